// Stand-in for the Sina Weibo SDK's WeiboException (the SDK is not available here).
package com.sina.weibo.sdk.exception;

/**
 * A failure of a Weibo login or open API call.
 */
public class WeiboException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }

    public WeiboException(Throwable cause) {
        super(cause);
    }
}
