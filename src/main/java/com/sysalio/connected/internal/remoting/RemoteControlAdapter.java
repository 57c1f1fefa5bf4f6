package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.ButtonState;
import de.torvatec.idrive.BMWRemoting.PlaybackState;
import de.torvatec.idrive.BMWRemoting.PlaylistCommand;
import de.torvatec.idrive.BMWRemoting.RotaryTilt;
import de.torvatec.idrive.BMWRemoting.SkipState;
import de.torvatec.idrive.BMWRemoting.VolumeState;

/**
 * Remote control of the head unit (controller, buttons, entertainment).
 */
public interface RemoteControlAdapter {

    /** Sends touch coordinates. */
    void sendCoords(int handle, int eventId1, int x1, int y1, int eventId2, int x2, int y2,
            int time) throws ConnectionException, PermissionDeniedException;

    /** @return a new handle */
    int create();

    /** Disposes the handle. */
    void dispose(int handle);

    /** Sets the callback of a handle. */
    void setRemoteControlAdapterCallback(int handle, RemoteControlAdapterCallback callback);

    /** @return the callback of a handle */
    RemoteControlAdapterCallback getRemoteControlAdapterCallback(int handle);

    /** Asks for the lock. */
    void lock(int handle);

    /** Sends a rotary controller state. */
    void rotary(int handle, int pos, boolean overflow, boolean underflow, RotaryTilt tilt,
            ButtonState push);

    /** Sends button states. */
    void button(int handle, ButtonState button1, ButtonState button2, ButtonState button3,
            ButtonState button4, ButtonState button5, ButtonState button6, ButtonState button7);

    /** Changes the volume. */
    void volume(int handle, VolumeState volumeState);

    /** Skips. */
    void skip(int handle, SkipState skipState);

    /** Mutes or unmutes. */
    void mute(int handle, boolean mute);

    /** Selects an entertainment source. */
    void entSourceControl(int handle, int contextId, String contextName, boolean playable,
            boolean upnp);

    /** Controls the playlist. */
    void playlistControl(int handle, PlaylistCommand playlistCommand, int index);

    /** Controls playback. */
    void playbackControl(int handle, PlaybackState playbackState);

    /** Switches headphones. */
    void headphoneControl(int handle, boolean headphoneOn);
}
