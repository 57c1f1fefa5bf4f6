package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.PIAEvent;

/**
 * Receives personal information access events (on the car thread).
 */
public interface PiaAdapterCallback {

    /** An event with its data. */
    void onEvent(int handle, PIAEvent event, byte[] data);
}
