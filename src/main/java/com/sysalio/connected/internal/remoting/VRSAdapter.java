package com.sysalio.connected.internal.remoting;

/**
 * Voice recording through the car's microphone.
 */
public interface VRSAdapter {

    /** @return a new handle */
    int create() throws ConnectionException, PermissionDeniedException;

    /** Disposes the handle. */
    void dispose(int handle) throws ConnectionException, PermissionDeniedException;

    /** Confirms a received block. */
    void exportResult(int handle, int seq, boolean isSuccess) throws ConnectionException;

    /** Sets the callback for recording events. */
    void setCallback(VRSAdapterCallback callback);
}
