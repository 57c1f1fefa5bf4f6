package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.media.CarAudioManager;

/**
 * State Deactivated is entered when the channel is deactivated. 
 * 
 */
public class StateDeactivated extends AudioConnectionState {

    /**
     * Constructor.
     * 
     * @param stateMachine
     *            the associated state machine
     */
    public StateDeactivated(AudioConnectionStatemachine stateMachine) {
        super(stateMachine);
    }

    @Override
    void onEntry() {
        // Every path into this state notifies LOSS exactly once here. This includes stop, denial
        // and connection deactivation.
        super.onEntry();
        // Event: ON ENTER
        // Notified: AudioFocusLOSS
        mStateMachine.updateFocus(CarAudioManager.AudioFocus.LOSS);
    }

    @Override
    public void onRequestAudioFocus(String appId, int streamType) {
        super.onRequestAudioFocus(appId, streamType);
        // Event: REQUEST FOCUS
        // The holder is LOSS in this state, set on entry, so switchAudioFocus always takes its
        // request branch and moves to StateFocusRequested.
        mStateMachine.switchAudioFocus(appId, CarAudioManager.StreamType.toEnum(streamType));
    }
    
    @Override
    public void onPlayerStatusPlay(String appId, int streamType) {
        // Play or grant skip the request phase. The holder is replaced with the incoming app id
        // and GAIN is notified.
        super.onPlayerStatusPlay(appId, streamType);
        // Event: PLAY
        // Notified: AudioFocusGAIN
        mStateMachine.transitionGoToFocusGranted(appId, streamType);
    }

    @Override
    public void onConnectionGranted(String appId, int streamType) {
        super.onConnectionGranted(appId, streamType);
        // Event: CONNECTION GRANTED
        // Notified: AudioFocusGAIN
        mStateMachine.transitionGoToFocusGranted(appId, streamType);
    }
}
