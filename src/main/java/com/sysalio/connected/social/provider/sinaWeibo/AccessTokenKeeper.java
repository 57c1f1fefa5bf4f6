package com.sysalio.connected.social.provider.sinaWeibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo session and the signed-in user's nickname and avatar URL in the preferences.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_sysalio_weibo_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_IMAGE_URL = "image_url";

    private AccessTokenKeeper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the session.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        prefs(context).edit().putString(KEY_UID, token.getUid())
                .putString(KEY_ACCESS_TOKEN, token.getToken())
                .putLong(KEY_EXPIRES_TIME, token.getExpiresTime()).commit();
    }

    /**
     * @return the stored session; one with an empty token when none is stored
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences p = prefs(context);
        token.setUid(p.getString(KEY_UID, ""));
        token.setToken(p.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(p.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }

    /**
     * Forgets the session, the nickname and the avatar URL.
     */
    public static void clear(Context context) {
        if (context != null) {
            prefs(context).edit().clear().commit();
        }
    }

    public static void writeNickname(Context context, String nickname) {
        prefs(context).edit().putString(KEY_NICKNAME, nickname).commit();
    }

    /**
     * @return the stored nickname, or ""
     */
    public static String readNickname(Context context) {
        return prefs(context).getString(KEY_NICKNAME, "");
    }

    public static void writeImageUrl(Context context, String imageUrl) {
        prefs(context).edit().putString(KEY_IMAGE_URL, imageUrl).commit();
    }

    /**
     * @return the stored avatar URL, or ""
     */
    public static String readImageUrl(Context context) {
        return prefs(context).getString(KEY_IMAGE_URL, "");
    }
}
