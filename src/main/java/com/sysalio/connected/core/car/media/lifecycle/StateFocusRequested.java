package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.media.CarAudioManager;

/**
 * State FocusRequested is entered when audio focus was requested but not yet
 * granted for a single connection type.<br/>
 * <br/>
 * <b>Note:</b> On a connection denied event the channel will be deactivated.
 */
public class StateFocusRequested extends AudioConnectionState {

    /**
     * Constructor.
     * 
     * @param stateMachine
     *            the associated state machine
     */
    public StateFocusRequested(AudioConnectionStatemachine stateMachine) {
        super(stateMachine);
    }

    @Override
    void onEntry() {
        // Only logs. The holder keeps its previous app id and focus until a grant, play, pause,
        // stop or denial arrives.
        super.onEntry();
    }

    
    @Override
    public void onRequestAudioFocus(String appId, int streamType) {
        // The holder still holds the earlier app and focus. A differing app, or a LOSS or UNKNOWN
        // focus, sends another request and re-enters this state, logging exit and entry.
        super.onRequestAudioFocus(appId, streamType);
        // Event: REQUEST FOCUS
        mStateMachine.switchAudioFocus(appId, CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onReleaseAudioFocus(String appId, int streamType) {
        // Release is forwarded, but the machine keeps waiting in this state.
        super.onReleaseAudioFocus(appId, streamType);
        // Event: AUDIO FOCUS RELEASE
        InternalCarAudioManager.INSTANCE.handleOnAudioFocusRelease(appId,
                CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onPlayerStatusPlay(String appId, int streamType) {
        super.onPlayerStatusPlay(appId, streamType);
        // Event: PLAY
        mStateMachine.transitionGoToFocusGranted(appId, streamType);
    }
    
    @Override
    public void onPlayerStatusPause(String appId, int streamType) {
        // Pause while waiting notifies LOSS_TRANSIENT without any GAIN first.
        super.onPlayerStatusPause(appId, streamType);
        // Event: PAUSE
        mStateMachine.setState(
                new StateFocusLostTransient(
                this.mStateMachine));
    }

    @Override
    public void onPlayerStatusStop(String appId, int streamType) {
        // Stop, denial and deactivation all end in StateDeactivated, whose entry notifies LOSS.
        super.onPlayerStatusStop(appId, streamType);
        // Event: STOP
        mStateMachine.setState(
                new StateDeactivated(
                this.mStateMachine));
    }

    /**
     * The holder is rebuilt from the grant's app id and stream type, not from the earlier request.
     */
    @Override
    public void onConnectionGranted(String appId, int streamType) {
        super.onConnectionGranted(appId, streamType);
        // Event: CONNECTION GRANTED
        mStateMachine.transitionGoToFocusGranted(appId, streamType);
    }

    @Override
    public void onConnectionDenied(String appId, int streamType) {
        super.onConnectionDenied(appId, streamType);
        // Event: CONNECTION DENIED
        // Notified: AudioFocusLOSS, to the denied app
        mStateMachine.getFocusHolder().setAppId(appId);
        mStateMachine.setState(
                new StateDeactivated(
                    this.mStateMachine));
        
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
