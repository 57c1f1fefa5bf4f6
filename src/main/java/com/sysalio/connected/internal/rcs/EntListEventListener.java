package com.sysalio.connected.internal.rcs;

/**
 * Receives the entertainment sources the head unit offers.
 */
public interface EntListEventListener {

    /**
     * @param entId id of the entertainment source
     * @param entName name of the entertainment source
     * @param playable true if the source can play
     * @param upnp true for a UPnP source
     */
    void onEntListEvent(int entId, String entName, boolean playable, boolean upnp);
}
