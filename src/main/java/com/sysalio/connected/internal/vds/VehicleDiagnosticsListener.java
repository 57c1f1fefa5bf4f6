package com.sysalio.connected.internal.vds;

import de.torvatec.idrive.BMWRemoting;

/**
 * Receives the diagnostic requests of the vehicle.
 */
public interface VehicleDiagnosticsListener {

    /**
     * @param type the type of the request
     * @param data the request data
     */
    void onDiagnosticHandler(BMWRemoting.VDSDiagnosticsType type, byte[] data);
}
