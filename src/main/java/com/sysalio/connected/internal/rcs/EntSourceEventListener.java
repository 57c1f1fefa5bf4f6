package com.sysalio.connected.internal.rcs;

/**
 * Receives the active entertainment source.
 */
public interface EntSourceEventListener {

    /**
     * @param entId id of the active entertainment source
     */
    void onEntSourceEvent(int entId);
}
