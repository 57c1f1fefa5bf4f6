package com.sysalio.connected.social.common.exception;

/**
 * A failure of the application's own logic while talking to a web API, e.g. an unexpected answer.
 */
public class AppException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            what went wrong.
     */
    public AppException(String message) {
        super(message);
    }
}
