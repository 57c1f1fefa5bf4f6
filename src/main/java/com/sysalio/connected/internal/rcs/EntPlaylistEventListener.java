package com.sysalio.connected.internal.rcs;

/**
 * Receives pages of the playlist of the entertainment source.
 */
public interface EntPlaylistEventListener {

    /**
     * @param index index of the first title
     * @param count number of titles in the playlist
     * @param titles the titles of this page
     */
    void onEntPlaylistEvent(int index, int count, String[] titles);
}
