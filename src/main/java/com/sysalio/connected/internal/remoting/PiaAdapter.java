package com.sysalio.connected.internal.remoting;

/**
 * Personal information access of the car.
 */
public interface PiaAdapter {

    /** Requests data. */
    void request(int handle, byte[] token) throws ConnectionException, PermissionDeniedException;

    /** Reports the export result. */
    void exportResult(int handle, boolean isSuccess)
            throws ConnectionException, PermissionDeniedException;

    /** Imports data. */
    void doImport(int handle, byte[] token) throws ConnectionException, PermissionDeniedException;

    /** Disposes the handle. */
    void dispose(int handle) throws ConnectionException, PermissionDeniedException;

    /** @return a new PIA handle */
    int create(String appId, String cert) throws ConnectionException, PermissionDeniedException;

    /** Sets the callback. */
    void setPiaAdapterCallback(int handle, PiaAdapterCallback callback);

    /** @return the callback */
    PiaAdapterCallback getPiaAdapterCallback(int handle);
}
