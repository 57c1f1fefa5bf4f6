package com.sysalio.connected.internal.rcs;

/**
 * Receives the headphone state of the head unit.
 */
public interface HeadphoneEventListener {

    /**
     * @param headphoneEnabled true if the headphone output is on
     */
    void onHeadphoneEvent(boolean headphoneEnabled);
}
