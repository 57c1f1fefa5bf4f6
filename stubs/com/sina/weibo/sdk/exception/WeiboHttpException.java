// Stand-in for the Sina Weibo SDK's WeiboHttpException (the SDK is not available here).
package com.sina.weibo.sdk.exception;

/**
 * An open API call that the server answered with an HTTP error status.
 */
public class WeiboHttpException extends WeiboException {

    private static final long serialVersionUID = 1L;

    public WeiboHttpException(String message) {
        super(message);
    }
}
