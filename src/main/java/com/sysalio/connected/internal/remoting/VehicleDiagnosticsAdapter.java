package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;

/**
 * Vehicle diagnostics requests and answers.
 */
public interface VehicleDiagnosticsAdapter {

    /** Sets the callback of a handle. */
    void setVehicleDiagnosticsAdapterCallback(int handle,
            VehicleDiagnosticsAdapterCallback callback);

    /** Answers a request. */
    void respond(int handle, VDSDiagnosticsType type, byte[] data)
            throws ConnectionException, PermissionDeniedException;

    /** @return the callback of a handle */
    VehicleDiagnosticsAdapterCallback getVehicleDiagnosticsAdapterCallback(int handle);

    /** Disposes the handle. */
    void dispose(int handle);

    /** @return a new handle */
    int create();
}
