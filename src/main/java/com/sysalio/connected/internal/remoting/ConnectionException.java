package com.sysalio.connected.internal.remoting;

/**
 * Thrown when the connection to the car fails or is lost.
 */
public class ConnectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public ConnectionException(String message) {
        super(message);
    }

    /** @param cause the cause */
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
