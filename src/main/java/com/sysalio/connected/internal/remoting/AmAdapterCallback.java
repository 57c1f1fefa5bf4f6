package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.AMEvent;

/**
 * Receives application manager events (on the car thread).
 */
public interface AmAdapterCallback {

    /**
     * The user acted on an application entry.
     *
     * @param ident the handler ident
     * @param appId the entry
     */
    void onAppEvent(int handle, String ident, String appId, AMEvent event);
}
