// Stand-in for the Sina Weibo SDK's WeiboHttpException (the SDK is not available here).
package com.sina.weibo.sdk.exception;

/**
 * An open API call that the server answered with an HTTP error status.
 */
public class WeiboHttpException extends WeiboException {

    private static final long serialVersionUID = 1L;
    private final int mStatusCode;

    public WeiboHttpException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
