package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.VoiceSessionStateType;

/**
 * Receives voice session changes (on the car thread).
 */
public interface VoiceAdapterCallback {

    /** The session changed state. */
    void sessionStateChanged(int handle, VoiceSessionStateType state);
}
