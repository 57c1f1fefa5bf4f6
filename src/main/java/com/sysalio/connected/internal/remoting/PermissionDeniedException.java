package com.sysalio.connected.internal.remoting;

/**
 * Thrown when the car refuses a call for lack of permission.
 */
public class PermissionDeniedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param cause the cause */
    public PermissionDeniedException(Throwable cause) {
        super(cause);
    }
}
