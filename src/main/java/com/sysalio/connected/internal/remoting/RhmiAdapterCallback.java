package com.sysalio.connected.internal.remoting;

import java.util.Map;

/**
 * Receives the RHMI events of the car (on the car thread).
 */
public interface RhmiAdapterCallback {

    /**
     * An action was triggered.
     *
     * @param args parameters by parameter id
     */
    void onAction(int appHandle, String identifier, int id, Map<Byte, Object> args);

    /**
     * An HMI event (focus, visible, request data ...) happened.
     *
     * @param args parameters by parameter id
     */
    void onHmiEvent(Integer appHandle, String identifier, Integer id, Integer event,
            Map<Byte, Object> args);
}
