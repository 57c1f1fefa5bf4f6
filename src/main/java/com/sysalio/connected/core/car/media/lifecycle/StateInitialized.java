/*
 * Starting state of the state machine, set by its constructor and by reset(). A grant or PLAY goes
 * straight to StateFocusGranted, and a deactivation goes to StateDeactivated. A focus request is
 * handed to the audio manager and to switchAudioFocus. PAUSE, STOP, release and denial are only
 * logged.
 */
package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.media.CarAudioManager;

/**
 * Start state for connections.
 */

public class StateInitialized extends AudioConnectionState {

    /**
     * Constructor.
     * 
     * @param statemachine
     *            the associated state machine
     */
    public StateInitialized(AudioConnectionStatemachine statemachine) {
        super(statemachine);
    }

    @Override
    public void onRequestAudioFocus(String appId, int streamType) {
        super.onRequestAudioFocus(appId, streamType);
        // Event: REQUEST FOCUS
        InternalCarAudioManager.INSTANCE.handleOnAudioFocusRequest(appId,
                CarAudioManager.StreamType.toEnum(streamType));
        // switchAudioFocus compares this request with the current focus holder: a different app,
        // or LOSS or UNKNOWN focus, leads to StateFocusRequested, while the same app holding GAIN
        // only re-notifies GAIN.
        mStateMachine.switchAudioFocus(appId, CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onConnectionGranted(String appId, int streamType) {
        // transitionGoToFocusGranted replaces the holder with this app, its stream type and GAIN,
        // then enters StateFocusGranted, which notifies GAIN on entry.
        super.onConnectionGranted(appId, streamType);
		// Event: CONNECTION GRANTED
		// Notified: AudioFocus GAIN
		mStateMachine.transitionGoToFocusGranted(appId, streamType);
	}

	@Override
    public void onPlayerStatusPlay(String appId, int streamType) {
        super.onPlayerStatusPlay(appId, streamType);
		// Event: PLAY
		// Notified: AudioFocusGAIN
		mStateMachine.transitionGoToFocusGranted(appId, streamType);
	}

	@Override
    public void onConnectionDeactivated(String appId, int streamType) {
        // StateDeactivated notifies LOSS for the current holder when it is entered.
        super.onConnectionDeactivated(appId, streamType);
        // Event: CONNECTION DEACTIVATED
        mStateMachine.setState(
                new StateDeactivated(mStateMachine));
    }
}
