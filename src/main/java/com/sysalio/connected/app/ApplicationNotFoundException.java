package com.sysalio.connected.app;

/**
 * Thrown when the car application named by an application id cannot be instantiated.
 */
public class ApplicationNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     * @param appId the id of the car application
     */
    public ApplicationNotFoundException(String message, String appId) {
        super(message + " (application id " + appId + ")");
    }
}
