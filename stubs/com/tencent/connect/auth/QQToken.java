// Stand-in for the Tencent open SDK's QQToken (the SDK is not available here).
package com.tencent.connect.auth;

/**
 * The session of a QQ account with one app: app id, openid, access token and its expiry.
 */
public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeInMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * @param accessToken
     *            the token.
     * @param expiresIn
     *            its lifetime in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpireTimeInMillis = accessToken == null ? 0
                : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    /**
     * @return the expiry time in milliseconds since the epoch.
     */
    public long getExpireTimeInMillis() {
        return mExpireTimeInMillis;
    }

    /**
     * @return true if there is an access token that has not expired.
     */
    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() < mExpireTimeInMillis;
    }
}
