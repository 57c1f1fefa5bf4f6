package com.sysalio.connected.voice.recorder;

/**
 * Follows a recording made with the car microphone.
 */
public interface VoiceRecorderListener {

    /** The recording session is being prepared. */
    void onPrepareRecording();

    /** The car is ready and recording starts. */
    void onReadyToRecord();

    /** The car has stopped recording. */
    void onRecordingFinished();

    /**
     * A chunk of the recorded audio has arrived.
     *
     * @param sequence the sequence number of the chunk
     * @param data the audio data of the chunk
     */
    void onTransferringData(int sequence, byte[] data);

    /**
     * The transfer of the recorded audio has ended.
     *
     * @param success true if all audio arrived, false if it was aborted or cancelled
     */
    void onTransferringDone(boolean success);
}
