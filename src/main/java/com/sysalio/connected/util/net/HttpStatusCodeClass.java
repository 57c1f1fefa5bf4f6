package com.sysalio.connected.util.net;

/**
 * The classes of HTTP status codes.
 */
public final class HttpStatusCodeClass {

    private static final int SUCCESS_CLASS = 2;
    private static final int CODES_PER_CLASS = 100;

    private HttpStatusCodeClass() {
    }

    /**
     * @return whether the status code is of the success class, 2xx
     */
    public static boolean isSuccess(int statusCode) {
        return statusCode / CODES_PER_CLASS == SUCCESS_CLASS;
    }
}
