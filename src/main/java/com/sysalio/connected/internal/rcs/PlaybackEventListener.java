package com.sysalio.connected.internal.rcs;

import de.torvatec.idrive.BMWRemoting;

/**
 * Receives the playback state of the entertainment source.
 */
public interface PlaybackEventListener {

    /**
     * @param state the playback state
     */
    void onPlaybackEvent(BMWRemoting.PlaybackState state);
}
