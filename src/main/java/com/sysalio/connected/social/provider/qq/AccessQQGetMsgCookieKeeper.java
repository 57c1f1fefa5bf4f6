package com.sysalio.connected.social.provider.qq;

import android.content.Context;

/**
 * The cookie of the QQ message session, kept in the preferences, which a read receipt quotes.
 */
public class AccessQQGetMsgCookieKeeper {

    private static final String PREFERENCES_NAME = "com_sysalio_qq_getmsg_cookie";
    private static final String KEY_COOKIE = "cookie";

    private final String mCookie;

    private AccessQQGetMsgCookieKeeper(String cookie) {
        mCookie = cookie;
    }

    /**
     * @return the stored cookie; its value is "" when none is stored
     */
    public static AccessQQGetMsgCookieKeeper readAccessCookie(Context context) {
        return new AccessQQGetMsgCookieKeeper(context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).getString(KEY_COOKIE, ""));
    }

    public String getmCookie() {
        return mCookie;
    }
}
