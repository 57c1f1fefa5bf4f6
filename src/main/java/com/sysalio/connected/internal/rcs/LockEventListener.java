package com.sysalio.connected.internal.rcs;

import de.torvatec.idrive.BMWRemoting;

/**
 * Receives the lock events of the remote control service.
 */
public interface LockEventListener {

    /**
     * @param event the lock event
     */
    void onLockEvent(BMWRemoting.LockEvent event);
}
