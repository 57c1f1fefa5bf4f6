package com.sysalio.connected.internal.rcs;

/**
 * Receives the control state of the remote control service.
 */
public interface ControlListener {

    /**
     * @param accelOn true if rotary acceleration is on
     * @param reset true if the controller state was reset
     */
    void onControl(boolean accelOn, boolean reset);
}
