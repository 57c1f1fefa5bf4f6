package com.sysalio.connected.internal.remoting;

/**
 * Receives audio connection events (on the car thread); types and states are ordinals.
 */
public interface AudioAdapterCallback {

    /** The connection was granted. */
    void onConnectionGranted(int handle, int connectionType);

    /** The connection was refused. */
    void onConnectionDenied(int handle, int connectionType);

    /** The connection ended. */
    void onConnectionDeactivated(int handle, int connectionType);

    /** The car asks for a player state. */
    void onRequestPlayerState(int handle, int connectionType, int playerState);

    /** A multimedia button was used. */
    void onMultimediaButtonClicked(int handle, int buttonEvent);
}
