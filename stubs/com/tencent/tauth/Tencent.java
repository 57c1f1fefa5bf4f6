// Stand-in for the Tencent open SDK's Tencent (the SDK is not available here). Login completes
// at once for the local test user, without the QQ app or a web page.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Entry to the QQ open platform for one app: login, logout and the session (openid, access
 * token).
 */
public class Tencent {

    /** The openid of the local test user that every login signs in. */
    public static final String TEST_USER_OPENID = "QQTESTUSER0000000000000000000001";
    /** The lifetime of a login, in seconds (90 days). */
    static final String TOKEN_LIFETIME_SECONDS = "7776000";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    /**
     * @param appId
     *            the app id on the QQ open platform.
     * @param context
     *            the context.
     * @return a new instance without a session.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Signs in the local test user and reports {@code openid}, {@code access_token} and
     * {@code expires_in} to the listener on the main thread.
     *
     * @param activity
     *            the activity that asks.
     * @param scope
     *            the permissions asked for.
     * @param listener
     *            receives the result.
     * @return 0.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        mToken.setOpenId(TEST_USER_OPENID);
        mToken.setAccessToken(accessToken, TOKEN_LIFETIME_SECONDS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", TEST_USER_OPENID);
                    response.put("access_token", accessToken);
                    response.put("expires_in", TOKEN_LIFETIME_SECONDS);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * Ends the session.
     *
     * @param context
     *            the context.
     */
    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, "0");
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    /**
     * @param accessToken
     *            the token.
     * @param expiresIn
     *            its lifetime in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    /**
     * @return the expiry time of the session in milliseconds since the epoch.
     */
    public long getExpiresIn() {
        return mToken.getExpireTimeInMillis();
    }

    public String getAppId() {
        return mToken.getAppId();
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
