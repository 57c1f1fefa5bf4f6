package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;

/**
 * Receives vehicle diagnostics requests (on the car thread).
 */
public interface VehicleDiagnosticsAdapterCallback {

    /** A diagnostics message. */
    void diagnosticHandler(int handle, VDSDiagnosticsType type, byte[] data);
}
