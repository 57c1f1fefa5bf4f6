package com.sysalio.connected;

/**
 * Thrown when a car call is made from another thread than the car application's own.
 */
public class CalledFromWrongCarThreadException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public CalledFromWrongCarThreadException(String message) {
        super(message);
    }
}
