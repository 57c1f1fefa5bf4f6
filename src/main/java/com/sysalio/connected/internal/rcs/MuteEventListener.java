package com.sysalio.connected.internal.rcs;

/**
 * Receives the mute state of the head unit.
 */
public interface MuteEventListener {

    /**
     * @param mute true if the audio is muted
     */
    void onMuteEvent(boolean mute);
}
