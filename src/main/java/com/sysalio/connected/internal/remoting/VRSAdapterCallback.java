package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.VRSEvent;

/**
 * Receives voice recording events (on the car thread).
 */
public interface VRSAdapterCallback {

    /** A recording event. */
    void onEvent(VRSEvent event, Integer seq, byte[] data);
}
