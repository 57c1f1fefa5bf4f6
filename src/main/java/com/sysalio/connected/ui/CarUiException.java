package com.sysalio.connected.ui;

/**
 * Thrown when the car UI can't be set up or used.
 */
public class CarUiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message the detail message */
    public CarUiException(String message) {
        super(message);
    }
}
