// Stand-in for the Sina Weibo SDK's RequestListener (the SDK is not available here).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Receives the answer of an asynchronous open API call, on the main thread.
 */
public interface RequestListener {

    /**
     * @param response
     *            the JSON answer.
     */
    void onComplete(String response);

    /**
     * @param e
     *            what went wrong.
     */
    void onWeiboException(WeiboException e);
}
