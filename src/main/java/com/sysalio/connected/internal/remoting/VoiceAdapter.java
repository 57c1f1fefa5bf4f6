package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.VoicePriorityType;

import java.util.Map;

/**
 * Voice sessions of the car.
 */
public interface VoiceAdapter {

    /** Sets the callback. */
    void setVoiceAdapterCallback(int virtualHandle, VoiceAdapterCallback callback);

    /** @return the callback */
    VoiceAdapterCallback getVoiceAdapterCallback(int virtualHandle);

    /** Ends the session. */
    void stopSession(int virtualHandle);

    /** Requests a session. */
    void requestSession(int virtualHandle, VoicePriorityType amVoicePriorityType,
            Map filterHintValue);

    /** Disposes the handle. */
    void dispose(int virtualHandle);

    /** @return a new voice handle */
    int create(String appId, byte[] cert);
}
