// Stand-in for the Sina Weibo SDK's WeiboAuthListener (the SDK is not available here).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the result of an authorization.
 */
public interface WeiboAuthListener {

    /**
     * @param values
     *            {@code uid}, {@code access_token}, {@code expires_in}.
     */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
