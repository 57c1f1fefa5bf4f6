/*
 * Represents one app's audio channel to the car for a single stream type, holding a car-side
 * handle. The handle is created lazily through the adapter on the first requestAudioFocus or
 * startObservingLUM call, and -1 means none exists. Callbacks from the adapter are filtered by
 * that handle and forwarded to the state machine that InternalCarAudioManager returns for the
 * event's stream type and this app ID. Multimedia button events skip the handle check and go
 * straight to the manager. destroy resets the handle, so a later request creates a fresh one.
 */
package com.sysalio.connected.core.av;

import com.sysalio.connected.core.car.media.lifecycle.AudioConnectionStatemachine;
import com.sysalio.connected.internal.remoting.AudioAdapter;
import com.sysalio.connected.internal.remoting.AudioAdapterCallback;
import com.sysalio.connected.internal.remoting.etch.EtchCarConnection;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.media.CarAudioManager;

public class AudioConnection {

    /**
     * Public player-state codes; inside this class player states travel as plain ints between the
     * adapter and the state machine.
     */
    public static final int AV_PLAYERSTATE_PLAY = 0;

    public static final int AV_PLAYERSTATE_PAUSE = 1;

    public static final int AV_PLAYERSTATE_STOP = 2;

    private static final Logger sLogger = Logger
            .getLogger("connected.library.audio");

    /**
     * Sentinel meaning no car-side handle exists; requestAudioFocus, releaseAudioFocus and
     * startObservingLUM test against it.
     */
    private static final int NO_CAR_AV_CONNECTION = -1;

    private final String mAppId;

    /**
     * Ordinal of the StreamType, the int form passed to the adapter and compared in
     * onRequestPlayerState; the callbacks convert ints back with StreamType.toEnum.
     */
    private final int mConnectionType;

    /**
     * The manager passes its single adapter to every connection it creates; createAVConnection
     * needs it to be an EtchCarConnection.InternalAudioAdapter.
     */
    public AudioAdapter mCarAudioAdapter;

    private int mCarAVHandle = NO_CAR_AV_CONNECTION;

    /**
     * Registered both as the per-handle callback and as the adapter's media button listener in
     * createAVConnection.
     */
    private final AudioAdapterCallback mAudioAdapterCallback = new AudioAdapterCallback() {

        @Override
        public void onConnectionGranted(final int handle,
                                        final int connectionType) {
            // Events for other handles are dropped; the state machine is picked from the event's
            // connectionType, so an INTERRUPT event reaches the shared interrupt machine and other
            // types reach this app's own machine.
            if (handle == mCarAVHandle) {
                sLogger.d(
                        "onConnectionGranted handle=%d, conntype=%d",
                        mCarAVHandle, connectionType);
                final AudioConnectionStatemachine mAudioConnectionStateMachine = InternalCarAudioManager.INSTANCE
                        .getStateMachine(
                                CarAudioManager.StreamType
                                        .toEnum(connectionType),
                                mAppId);
                mAudioConnectionStateMachine.onConnectionGrantedEvent(
                        mAppId,
                        connectionType);
            }
        }

        @Override
        public void onConnectionDenied(final int handle,
                final int connectionType) {
            // Same handle filter and per-event lookup as onConnectionGranted.
            if (handle == mCarAVHandle) {
                sLogger.d(
                        "onConnectionDenied handle=%d, connType=%d",
                        mCarAVHandle, connectionType);
                final AudioConnectionStatemachine mAudioConnectionStateMachine = InternalCarAudioManager.INSTANCE
                        .getStateMachine(
                                CarAudioManager.StreamType
                                        .toEnum(connectionType),
                                mAppId);
                mAudioConnectionStateMachine.onConnectionDeniedEvent(
                        mAppId,
                        connectionType);
            }
        }

        @Override
        public void onConnectionDeactivated(final int handle,
                final int connectionType) {
            // Same handle filter; the lookup again uses the event's connectionType.
            if (handle == mCarAVHandle) {
                sLogger.d(
                        "onConnectionDeactivated handle=%d, conntype=%d",
                        mCarAVHandle, mConnectionType);
                final AudioConnectionStatemachine mAudioConnectionStateMachine = InternalCarAudioManager.INSTANCE
                        .getStateMachine(
                                CarAudioManager.StreamType
                                        .toEnum(connectionType),
                                mAppId);
                mAudioConnectionStateMachine
                        .onConnectionDeactivatedEvent(
                                mAppId,
                                connectionType);
            }
        }

        @Override
        public void onRequestPlayerState(final int handle,
                final int connectionType, final int playerState) {
            // Unlike the other handlers, this one also requires the event's stream type to equal
            // this connection's.
            if (handle == mCarAVHandle
                    && connectionType == mConnectionType) {
                sLogger.d("onRequestPlayerState attempt handle=%d, conntype=%d, playerstate=%d",
                        mCarAVHandle,
                        connectionType,
                        playerState);

                final AudioConnectionStatemachine mAudioConnectionStateMachine = InternalCarAudioManager.INSTANCE
                        .getStateMachine(
                                CarAudioManager.StreamType
                                        .toEnum(connectionType),
                                mAppId);
                mAudioConnectionStateMachine.onPlayerStatusEvent(
                        mAppId,
                        connectionType,
                        playerState);

                // After the state machine has seen the event, the same state is echoed back to the
                // adapter for this handle and type.
                mCarAudioAdapter.setPlayerState(
                        handle,
                        connectionType,
                        playerState);
            }
        }

        @Override
        public void onMultimediaButtonClicked(final int handle,
                                              final int buttonEvent) {
            // No handle check: the button code is broadcast by the manager to the Android side.
            InternalCarAudioManager.INSTANCE.notifyMultimediaButtonEvent(buttonEvent);
        }
    };

    public AudioConnection(final String appId,
            final AudioAdapter audioAdapter,
            final CarAudioManager.StreamType connectionType) {
        sLogger.d("AudioConnection(%s, %s)", appId, connectionType);

        mAppId = appId;
        mConnectionType = connectionType.ordinal();
        mCarAudioAdapter = audioAdapter;
    }

    public void requestAudioFocus() {
        sLogger.d("requestAudioFocus(%s) mCarAVHandle = %s, mConnectionType = %s",
                mAppId, mCarAVHandle, mConnectionType);
        // Creates the handle on demand; if creation fails, the handle stays -1 and the request is
        // dropped without error.
        if (mCarAVHandle == NO_CAR_AV_CONNECTION) {
            createAVConnection();
            if (mCarAVHandle == NO_CAR_AV_CONNECTION) {
                return;
            }
        }
        mCarAudioAdapter.requestConnection(mCarAVHandle, mConnectionType);
    }

    public void releaseAudioFocus() {
        sLogger.d("releaseAudioFocus() mCarAVHandle = %s, mConnectionType = %s",
                mCarAVHandle, mConnectionType);
        // With no handle, nothing was ever requested, so there is nothing to close.
        if (mCarAVHandle != NO_CAR_AV_CONNECTION) {
            mCarAudioAdapter.closeConnection(mCarAVHandle, mConnectionType);
        }
    }

    public void startObservingLUM() {
        sLogger.d("startObservingLUM(%s)", mAppId);
        // Only ensures a handle exists and callbacks are registered, so car events can arrive
        // before any focus request.
        if (mCarAVHandle == NO_CAR_AV_CONNECTION) {
            createAVConnection();
        }
    }

    public void destroy() {
        sLogger.d("destroy()");
        if (mCarAudioAdapter != null) {
            try {
                // The current handle is passed even when it is -1; adapter errors are caught so
                // the manager's loop over all connections continues.
                mCarAudioAdapter.destroy(mCarAVHandle);
            } catch (final Exception e) {
                sLogger.d("Error on destroying AudioConnection mCarAVHandle = %s", mCarAVHandle);
            }
            // Resetting to the sentinel makes the next request or observe call create a new
            // handle.
            mCarAVHandle = NO_CAR_AV_CONNECTION;
        }
    }

    private void createAVConnection() {
        try {
            sLogger.d("createAVConnection(%s)", mAppId);
            // If the adapter is not an InternalAudioAdapter, or create throws, the exception is
            // caught below and the handle keeps its previous value.
            mCarAVHandle = ((EtchCarConnection.InternalAudioAdapter) mCarAudioAdapter)
                    .create(mAppId);
            sLogger.d("mCarAVHandle = %s", mCarAVHandle);
            // Registration follows handle assignment because the callback is keyed by the new
            // handle.
            mCarAudioAdapter.setAudioAdapterCallback(mCarAVHandle,
                    mAudioAdapterCallback);
            mCarAudioAdapter.setMediaButtonListener(mAudioAdapterCallback);
        } catch (final Exception e) {
            // Failure is only logged at debug level; callers detect it through the sentinel
            // handle.
            sLogger.d("Error on creating AudioConnection: %s", e);
        }
    }
}
