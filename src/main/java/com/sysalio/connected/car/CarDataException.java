package com.sysalio.connected.car;

import com.sysalio.connected.CarException;

/**
 * Thrown when a car data value cannot be read, written or observed.
 */
public class CarDataException extends CarException {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public CarDataException(String message) {
        super(message);
    }

    /** @param cause the cause */
    public CarDataException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message the detail message
     * @param cause the cause
     */
    public CarDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
