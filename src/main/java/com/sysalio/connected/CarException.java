package com.sysalio.connected;

/**
 * Base class of the exceptions of the car API.
 */
public class CarException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public CarException(String message) {
        super(message);
    }

    /** @param cause the cause */
    public CarException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message the detail message
     * @param cause the cause
     */
    public CarException(String message, Throwable cause) {
        super(message, cause);
    }
}
