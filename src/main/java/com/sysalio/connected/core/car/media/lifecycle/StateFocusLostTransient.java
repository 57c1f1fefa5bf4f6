package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.media.CarAudioManager;

/**
 * State FocusLostTransient is entered when an audio focus was lost temporarily for a single
 * connection type.
 */

public class StateFocusLostTransient extends AudioConnectionState {

    /**
     * Constructor.
     * 
     * @param stateMachine
     *            the associated state machine
     */
    public StateFocusLostTransient(AudioConnectionStatemachine stateMachine) {
        super(stateMachine);
    }

    @Override
    void onEntry() {
        // On entry the holder becomes LOSS_TRANSIENT, and that is notified.
        super.onEntry();
        // Event: ON ENTER
        // Notified: AudioFocusLOSS_TRANSIENT
        mStateMachine.updateFocus(CarAudioManager.AudioFocus.LOSS_TRANSIENT);
    }

    @Override
    public void onRequestAudioFocus(String appId, int streamType) {
        // A request from the holding app matches neither branch of switchAudioFocus, because focus
        // is LOSS_TRANSIENT, and is a no-op. A different app moves to StateFocusRequested.
        super.onRequestAudioFocus(appId, streamType);
        // Event: REQUEST FOCUS
        mStateMachine.switchAudioFocus(appId, CarAudioManager.StreamType.toEnum(streamType));
    }
    
	@Override
    public void onConnectionGranted(String appId, int streamType) {
        // Grant or play resume with GAIN for the incoming app id.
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
    public void onPlayerStatusStop(String appId, int streamType) {
        // Stop here deactivates and notifies LOSS. Coming from StateFocusGranted, it takes two
        // STOP events to reach StateDeactivated. Pause is not overridden and keeps this state.
        super.onPlayerStatusStop(appId, streamType);
		// Event: STOP
        // Notified: AudioFocusLOSS
        mStateMachine.setState(
                new StateDeactivated(
                this.mStateMachine));
    }

    @Override
    public void onReleaseAudioFocus(String appId, int streamType) {
        // Release is forwarded without a transition.
        super.onReleaseAudioFocus(appId, streamType);
	    // Event: AUDIO FOCUS RELEASE
        InternalCarAudioManager.INSTANCE.handleOnAudioFocusRelease(appId,
                CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onConnectionDeactivated(String appId, int streamType) {
        super.onConnectionDeactivated(appId, streamType);
	    // Event: CONNECTION DEACTIVATED
        mStateMachine.setState(
                new StateDeactivated(
                this.mStateMachine));
    }

}
