package com.sysalio.connected.internal.voice.recorder;

import com.sysalio.connected.internal.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The RecordingManager is using a ByteArrayOutputStream for storing the data read from the VRSAdapter and is exporting this data to the
 * public VoiceRecorder at the end of the recording.
 */
public enum RecordingManager {
    /**
     * Enum singleton: one buffer is shared by every recorder in the process.
     */
    INSTANCE;

    private static final Logger sLogger = Logger.getLogger("connected.library.voice");

    private ByteArrayOutputStream mBaosRecordingData;

    /**
     * Initializes the buffer to be sure that we can start recording new data.
     */
    public void initRecording() {
        sLogger.d("initialize()");
        // Must be called before record, since the buffer is created lazily in reset.
        reset();
    }

    /**
     * Collect a chunk of data arrived from the VRSAdapter.
     * 
     * @param chunk The byte buffer to collect.
     * @throws IOException If an I/O error occurs.
     */
    public void record(byte[] chunk) throws IOException {
        // Appends the chunk after everything buffered since the last reset.
        mBaosRecordingData.write(chunk);
    }

    /**
     * Get the collected data.
     * 
     * @return An byte[] with the collected data.
     */
    public byte[] getRecord() {
        return mBaosRecordingData.toByteArray();
    }

    /**
     * Reset the buffer to be sure that we can recording new data.
     */
    public void reset() {
        // The buffer is created once and afterwards only emptied on each reset.
        if (mBaosRecordingData == null) {
            mBaosRecordingData = new ByteArrayOutputStream();
        }
        mBaosRecordingData.reset();
    }

}
