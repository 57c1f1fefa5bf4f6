package com.sysalio.connected.internal.security;

/**
 * Thrown when the security service fails to authenticate the application.
 */
public class RemoteSecurityException extends Exception {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public RemoteSecurityException(String message) {
        super(message);
    }

    /**
     * @param message the detail message
     * @param cause the cause
     */
    public RemoteSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
