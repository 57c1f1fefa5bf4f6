package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.MapEvent;

/**
 * Receives map import events (on the car thread).
 */
public interface MapAdapterCallback {

    /** An import event. */
    void onEvent(int handle, int transferId, MapEvent event);
}
