package com.sysalio.connected.internal.ui;

import java.util.Map;

/**
 * Receives the RHMI actions dispatched for one action id.
 */
public interface OnActionListener {
    /**
     * Called when the car triggered the action.
     *
     * @param actionId the id the action was dispatched under
     * @param args the action arguments keyed by {@link RhmiParameterType#toByte()}
     */
    void onAction(int actionId, Map<Byte, Object> args);
}
