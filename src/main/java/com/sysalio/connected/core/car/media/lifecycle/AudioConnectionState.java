/*
 * Base state for the audio connection state machine: every event handler here only writes a debug
 * log line, so a concrete state overrides just the events it reacts to and ignores the rest.
 * Subclasses call super first to keep that log line, then act through mStateMachine, for example
 * by calling setState. The state machine calls these handlers from its synchronized event methods,
 * and on a change it calls onExit on the old state before onEntry on the new one.
 */
package com.sysalio.connected.core.car.media.lifecycle;

import com.sysalio.connected.internal.util.Logger;

/**
 * Default implementation for handling audio events. Just logs invocations for
 * all kind of events.
 */
public class AudioConnectionState {

    private static final Logger sLogger = Logger.getLogger("connected.library.audio");

    /**
     * Package-private so that subclasses in this package can reach setState, updateFocus and
     * transitionGoToFocusGranted.
     */
    final AudioConnectionStatemachine mStateMachine;

    /**
     * Constructor.
     * 
     * @param stateMachine
     *            the associated state machine
     */
    public AudioConnectionState(AudioConnectionStatemachine stateMachine) {
        mStateMachine = stateMachine;
    }

    /**
     * Will be invoked when new state goes active.
     */
    void onEntry() {
        // Only setState calls this, so the StateInitialized that the state machine's constructor
        // assigns directly never gets onEntry.
        sLogger.d(getClass().getName() + ".onEntry()");
    }

    /**
     * Will be invoked when old state goes deactivated.
     */
    void onExit() {
        sLogger.d(getClass().getName() + ".onExit()");
    }

    /**
     * getClass() gives the concrete subclass, so the log shows which state received the event.
     */
    public void onRequestAudioFocus(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onRequestAudioFocus(%s, %d)",
                appId, streamType);
    }

    public void onReleaseAudioFocus(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onReleaseAudioFocus(%s, %d)",
                appId, streamType);
    }

    public void onConnectionGranted(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onConnectionGranted(%s, %d)",
                appId, streamType);
    }

    public void onConnectionDeactivated(String appId, int streamType) {
        sLogger.d(getClass().getName()
                + ".onConnectionDeactivated(%s, %d)", appId, streamType);
    }

    public void onPlayerStatusPlay(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onPlayerStatusPlay(%s, %d)", appId,
                streamType);
    }

    public void onPlayerStatusPause(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onPlayerStatusPause(%s, %d)",
                appId, streamType);
    }

    public void onPlayerStatusStop(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onPlayerStatusStop(%s, %d)", appId,
                streamType);
    }

    public void onConnectionDenied(String appId, int streamType) {
        sLogger.d(getClass().getName() + ".onConnectionDenied(%s, %d)", appId,
                streamType);
    }
}
