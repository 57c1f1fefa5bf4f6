package com.sysalio.connected.voice.recorder;

/**
 * Records audio with the car microphone.
 */
public interface VoiceRecorder {

    /**
     * Starts a recording.
     *
     * @param maxDuration the longest recording time the car allows
     */
    void start(int maxDuration);

    /**
     * Cancels the recording or the transfer that is running.
     */
    void cancel();

    /**
     * @return the audio of the last recording
     */
    byte[] readData();

    /**
     * @param listener the listener that follows the recording
     */
    void setVoiceRecorderListener(VoiceRecorderListener listener);
}
