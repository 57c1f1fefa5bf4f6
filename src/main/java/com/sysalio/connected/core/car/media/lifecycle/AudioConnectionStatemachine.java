package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.internal.media.AudioFocusHolder;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.media.CarAudioManager;

/**
 * Statemachine for a single connection type like NAVI, A2DP
 */
public class AudioConnectionStatemachine {

    private static final Logger sLogger = Logger.getLogger("connected.library.audio");

    private AudioConnectionState mCurrentState;

    private AudioFocusHolder mFocusHolder;

    /**
     * Constructor and starting point for this statemachine.
     * 
     * @param connectionType
     *            the connection type handled by this statemachine
     */
    public AudioConnectionStatemachine(
            CarAudioManager.StreamType connectionType) {
        sLogger.d("AudioConnectionStatemachine(%s)",
                connectionType);
        // Assigned directly rather than through setState, so no onExit or onEntry runs and no
        // focus is notified at construction.
        mCurrentState = new StateInitialized(this);
        mFocusHolder = new AudioFocusHolder();
        mFocusHolder.setConnectionType(connectionType);
    }

    /**
     * Sets the current state for this statemachine.
     * 
     * @param newState
     *            the new state to set
     */
    synchronized void setState(AudioConnectionState newState) {
        // Order matters. The old state exits before the swap, and the new state's onEntry runs
        // after mCurrentState is replaced. Focus notifications sent from onEntry therefore already
        // see the new state. Handlers call this from inside the synchronized event methods;
        // reentrant locking on the same thread allows that.
        mCurrentState.onExit();
        mCurrentState = newState;
        mCurrentState.onEntry();
    }

    public synchronized void onFocusRequestEvent(String appID, int streamType) {
        sLogger.d("onFocusRequestEvent(%s, %s)", appID, streamType);
        mCurrentState.onRequestAudioFocus(appID, streamType);
    }

    public synchronized void onFocusReleaseEvent(String appID, int streamType) {
        sLogger.d("onFocusReleaseEvent(%s, %s)", appID, streamType);
        mCurrentState.onReleaseAudioFocus(appID, streamType);
    }

    public synchronized void onConnectionGrantedEvent(String appID,
                                                      int streamType) {
        sLogger.d("onConnectionGrantedEvent(%s, %s)", appID, streamType);
        mCurrentState.onConnectionGranted(appID, streamType);
    }

    public synchronized void onConnectionDeactivatedEvent(String appID,
                                                          int streamType) {
        sLogger.d("onConnectionDeactivatedEvent(%s, %s)", appID, streamType);
        mCurrentState.onConnectionDeactivated(appID, streamType);
    }

    public synchronized void onConnectionDeniedEvent(String appID,
                                                     int streamType) {
        sLogger.d("onConnectionDenied(%s, %s)", appID, streamType);
        mCurrentState.onConnectionDenied(appID, streamType);
    }

    /**
     * Only PLAY (0), PAUSE (1) and STOP (2) are handled.
     * 
     * @param appID
     *            the application id
     * @param streamType
     *            the stream type
     * @param playerState
     *            the state of the player
     */
    public synchronized void onPlayerStatusEvent(String appID, int streamType,
                                                 int playerState) {
        // Values other than 0, 1 and 2 reach the default branch and change nothing.
        sLogger.d("onPlayerStatusEvent(%s, %s)", appID, streamType);
        switch (playerState) {
            case 0:
                mCurrentState.onPlayerStatusPlay(appID, streamType);
                break;
            case 1:
                mCurrentState.onPlayerStatusPause(appID, streamType);
                break;
            case 2:
                mCurrentState.onPlayerStatusStop(appID, streamType);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the state machine to its initial state.
     */
    public synchronized void reset() {
        // No focus is notified, because StateInitialized does not override onEntry. The focus
        // holder keeps its last value.
        setState(new StateInitialized(this));
    }

    void updateFocus(CarAudioManager.AudioFocus newFocus) {
        sLogger.d("updateFocus(%s, %s)", newFocus, mFocusHolder.getConnectionType());
        // The same holder object is mutated and passed on each notification.
        mFocusHolder.setFocus(newFocus);
        InternalCarAudioManager.INSTANCE.notifyAudioFocusChanged(mFocusHolder);
    }

    /**
     * The holder is replaced with GAIN and the new app id before setState. This way
     * StateFocusGranted.onEntry notifies GAIN for the app that triggered the grant.
     */
    void transitionGoToFocusGranted(String appID, int streamType) {
        // synchronize focus holder with current data
        mFocusHolder = new AudioFocusHolder(appID,
                CarAudioManager.StreamType.toEnum(streamType),
                CarAudioManager.AudioFocus.GAIN);

        setState(new StateFocusGranted(this));
    }

    AudioFocusHolder getFocusHolder() {
        return mFocusHolder;
    }

    /**
     * Switches the audio focus to the given app. If the app already holds the
     * focus, a GAIN is notified again; otherwise focus is requested for the new
     * app and the state changes to focus requested.
     * 
     * @param appId
     *            the new app to get an audio focus gain
     * @param streamType
     *            the type of stream
     */
    public void switchAudioFocus(String appId, CarAudioManager.StreamType streamType) {
        // App ids are compared case-insensitively. This method is not synchronized itself and is
        // reached from the synchronized event handlers.
        String currAppId = mFocusHolder.getAppId();
        // A different app, or a current focus of LOSS or UNKNOWN, triggers a new request. The same
        // app with LOSS_TRANSIENT matches neither branch, so nothing is sent and the state is
        // kept.
        if (!currAppId.equalsIgnoreCase(appId)
                || mFocusHolder.getFocus().equals(CarAudioManager.AudioFocus.LOSS)
                || mFocusHolder.getFocus().equals(
                        CarAudioManager.AudioFocus.UNKNOWN)) {
            // new app to get focus - request focus for new app
            InternalCarAudioManager.INSTANCE.handleOnAudioFocusRequest(appId, streamType);
            // StateFocusRequested sends no notification on entry. Listeners learn the outcome only
            // on grant, play, pause, stop or denial.
            setState(new StateFocusRequested(this));
        } else if (mFocusHolder.getFocus().equals(CarAudioManager.AudioFocus.GAIN)) {
            // same app still gets focus
            InternalCarAudioManager.INSTANCE.notifyAudioFocusChanged(mFocusHolder);
        }
    }
}
