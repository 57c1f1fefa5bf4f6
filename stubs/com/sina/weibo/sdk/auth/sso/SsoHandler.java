// Stand-in for the Sina Weibo SDK's SsoHandler (the SDK is not available here). Authorization
// completes at once for the local test user, without the Weibo app or a web page.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Single sign-on with Weibo.
 */
public class SsoHandler {

    /** The uid of the local test user that every authorization signs in. */
    public static final String TEST_USER_UID = "1000000001";
    /** The lifetime of an authorization, in seconds (30 days). */
    static final String TOKEN_LIFETIME_SECONDS = "2592000";

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    /**
     * Authorizes the local test user and reports {@code uid}, {@code access_token} and
     * {@code expires_in} to the listener on the main thread.
     *
     * @param listener
     *            receives the result.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", TEST_USER_UID);
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", TOKEN_LIFETIME_SECONDS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * Hands an activity result of the Weibo app to the pending authorization; the stand-in starts
     * no activity, so there is never one pending.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
