package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.core.av.InternalCarAudioManager;
import com.sysalio.connected.media.CarAudioManager;

/**
 * State FocusGranted is entered when an audio focus was granted for a single
 * connection type.
 */
public class StateFocusGranted extends AudioConnectionState {

    /**
     * Constructor.
     * 
     * @param stateMachine
     *            the associated state machine
     */
    public StateFocusGranted(AudioConnectionStatemachine stateMachine) {
        super(stateMachine);
    }

    @Override
    void onEntry() {
        // transitionGoToFocusGranted has already set GAIN on the holder. This call sets it again
        // and sends the notification.
        super.onEntry();
        // Event: ON ENTER
        // Notified: AudioFocusGAIN
        mStateMachine.updateFocus(CarAudioManager.AudioFocus.GAIN);
    }

    @Override
    public void onRequestAudioFocus(String appId, int streamType) {
        // The same app re-requesting gets GAIN re-notified and the state stays. A different app
        // moves the machine to StateFocusRequested.
        super.onRequestAudioFocus(appId, streamType);
        // Event: REQUEST FOCUS
        mStateMachine.switchAudioFocus(appId, CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onPlayerStatusPlay(String appId, int streamType) {
        // The holder is not refreshed, so the app id stays the one recorded at grant.
        super.onPlayerStatusPlay(appId, streamType);
        // Event: PLAY
        // stay in state, don't do anything
    }

    @Override
    public void onPlayerStatusPause(String appId, int streamType) {
        // Pause and stop both lead only to a transient loss. Only connection deactivation takes
        // this state to StateDeactivated.
        super.onPlayerStatusPause(appId, streamType);
        // Event: PAUSE
        mStateMachine
                .setState(
                new StateFocusLostTransient(
                        this.mStateMachine));
    }

    @Override
    public void onPlayerStatusStop(String appId, int streamType) {
        super.onPlayerStatusStop(appId, streamType);
        // Event: STOP
        mStateMachine
                .setState(
                new StateFocusLostTransient(
                        this.mStateMachine));
    }

    @Override
    public void onReleaseAudioFocus(String appId, int streamType) {
        // Release is forwarded to the manager, but the state does not change. A later event
        // decides the transition.
        super.onReleaseAudioFocus(appId, streamType);
        // Event: AUDIO FOCUS RELEASE
        InternalCarAudioManager.INSTANCE.handleOnAudioFocusRelease(appId,
                CarAudioManager.StreamType.toEnum(streamType));
    }

    @Override
    public void onConnectionDeactivated(String appId, int streamType) {
        super.onConnectionDeactivated(appId, streamType);
        // Event: CONNECTION DEACTIVATED
        mStateMachine.setState(new StateDeactivated(mStateMachine));
    }
}
