package com.sysalio.connected.social.provider.qq;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalio.connected.social.common.constant.IMConstant;
import com.tencent.tauth.Tencent;

/**
 * Keeps the QQ session (openid, access token, expiry) and the signed-in user's nickname and avatar
 * URL in the preferences.
 */
public class AccessQQTokenKeeper {

    private static final String PREFERENCES_NAME = "com_sysalio_qq_token";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_IMAGE_URL = "image_url";
    private static final long MILLIS_PER_SECOND = 1000L;

    private AccessQQTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the session of the instance.
     */
    public static void writeAccessToken(Context context, Tencent tencent) {
        if (context == null || tencent == null) {
            return;
        }
        prefs(context).edit().putString(KEY_OPENID, tencent.getOpenId())
                .putString(KEY_ACCESS_TOKEN, tencent.getAccessToken())
                .putLong(KEY_EXPIRES_TIME, tencent.getExpiresIn()).commit();
    }

    /**
     * @return an instance for the app holding the stored session; without one its openid is
     *         empty
     */
    public static Tencent readAccessToken(Context context) {
        Tencent tencent = Tencent.createInstance(IMConstant.APP_ID, context);
        SharedPreferences p = prefs(context);
        tencent.setOpenId(p.getString(KEY_OPENID, ""));
        String token = p.getString(KEY_ACCESS_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            long secondsLeft = (p.getLong(KEY_EXPIRES_TIME, 0) - System.currentTimeMillis())
                    / MILLIS_PER_SECOND;
            tencent.setAccessToken(token, String.valueOf(secondsLeft));
        }
        return tencent;
    }

    /**
     * Forgets the session, the nickname and the avatar URL.
     */
    public static void clear(Context context) {
        if (context != null) {
            prefs(context).edit().clear().commit();
        }
    }

    public static void setNiceName(Context context, String nickname) {
        prefs(context).edit().putString(KEY_NICKNAME, nickname).commit();
    }

    /**
     * @return the stored nickname, or ""
     */
    public static String getNiceName(Context context) {
        return prefs(context).getString(KEY_NICKNAME, "");
    }

    public static void setImageUrl(Context context, String imageUrl) {
        prefs(context).edit().putString(KEY_IMAGE_URL, imageUrl).commit();
    }

    /**
     * @return the stored avatar URL, or ""
     */
    public static String getImageUrl(Context context) {
        return prefs(context).getString(KEY_IMAGE_URL, "");
    }
}
