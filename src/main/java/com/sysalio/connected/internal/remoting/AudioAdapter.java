package com.sysalio.connected.internal.remoting;

/**
 * Audio connections of the car (entertainment and interrupt).
 */
public interface AudioAdapter {

    /** Sets the callback of an audio handle. */
    void setAudioAdapterCallback(int virtualHandle, AudioAdapterCallback callback)
            throws ConnectionException, PermissionDeniedException;

    /** Removes the callback of an audio handle. */
    void unsetAudioAdapterCallback(int virtualHandle);

    /** @return the callback of an audio handle */
    AudioAdapterCallback getAudioAdapterCallback(int virtualHandle);

    /** @return an audio handle for this application */
    int create() throws ConnectionException, PermissionDeniedException;

    /** Disposes an audio handle. */
    void destroy(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** Asks for an audio connection (ordinal of the connection type). */
    void requestConnection(int virtualHandle, int connectionType)
            throws ConnectionException, PermissionDeniedException;

    /** Ends an audio connection. */
    void closeConnection(int virtualHandle, int connectionType)
            throws ConnectionException, PermissionDeniedException;

    /** Reports the player state. */
    void setPlayerState(int virtualHandle, int connectionType, int playerState)
            throws ConnectionException, PermissionDeniedException;

    /** Sets the listener for multimedia buttons. */
    void setMediaButtonListener(AudioAdapterCallback mediaButtonListener);
}
