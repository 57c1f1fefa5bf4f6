package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.LockEvent;
import de.torvatec.idrive.BMWRemoting.PlaybackState;

/**
 * Receives remote control events (on the car thread).
 */
public interface RemoteControlAdapterCallback {

    /** Lock state. */
    void onLockEvent(int handle, LockEvent event);

    /** Control state. */
    void onControl(int handle, boolean accelOn, boolean reset);

    /** Mute state. */
    void onMuteEvent(int handle, boolean mute);

    /** An entertainment source list entry. */
    void onEntListEvent(int handle, int entId, String entName, boolean playable, boolean upnp);

    /** The active entertainment source. */
    void onEntSourceEvent(int handle, int entId);

    /** A window of the playlist. */
    void onEntPlaylistEvent(int handle, int index, int count, String[] titles);

    /** Playback state. */
    void onPlaybackEvent(int handle, PlaybackState state);

    /** Headphone state. */
    void onHeadphoneEvent(int handle, boolean headphoneEnabled);
}
