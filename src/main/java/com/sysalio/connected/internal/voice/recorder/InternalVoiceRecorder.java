package com.sysalio.connected.internal.voice.recorder;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.VRSAdapter;
import com.sysalio.connected.internal.remoting.VRSAdapterCallback;
import com.sysalio.connected.internal.ui.InternalApplication;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.adapter.TextCarListAdapter;
import com.sysalio.connected.voice.recorder.VoiceRecorder;
import com.sysalio.connected.voice.recorder.VoiceRecorderListener;

import de.torvatec.idrive.BMWRemoting;

import java.io.IOException;

/**
 * State machine around one voice recording session. Public calls and adapter callbacks are
 * forwarded to mCurrentState, and each state overrides only the events it reacts to. The machine
 * starts and ends in VoiceRecorderStateInactive.
 */
public class InternalVoiceRecorder implements VoiceRecorder {

    /**
     * Abstract class for the voice recorder states. Works like a state machine interface. All cube callbacks should be interpreted
     * with respect to the current state.
     */
    abstract class VoiceRecorderState {

        /**
         * Called automatically every time a new state is entered.
         */
        void onEntry() {
            sLogger.d(getClass().getName() + ".onEntry()");
        }

        /**
         * Called automatically every time the internal state machine switched to a new state.
         */
        void onExit() {
            sLogger.d(getClass().getName() + ".onExit()");
        }

        /**
         * Called by the client application through the public interface of the VoiceRecorder.
         */
        void onSessionCreating() {
            sLogger.d(getClass().getName() + ".onSessionCreating()");
        }

        /**
         * Called when the session has been destroyed.
         */
        void onSessionDestroyed() {
            sLogger.d(getClass().getName() + ".onSessionDestroyed()");
        }

        /**
         * Called by the cube to confirm that the session is established.
         * 
         * @param event The VRSEvent.
         * @param sessionId The session ID of the established session.
         */
        void onSessionEstablished(BMWRemoting.VRSEvent event, int sessionId) {
            sLogger.d(getClass().getName() + ".onSessionEstablished(%s, %d)", event, sessionId);
        }

        /**
         * Called by the client application through the public interface of the VoiceRecorder.
         */
        public void onStartRecording() {
            sLogger.d(getClass().getName() + ".onStartRecording()");
        }

        /**
         * Called by the client application through the public interface of the VoiceRecorder.
         */
        public void onCancelRecording() {
            sLogger.d(getClass().getName() + ".onStopRecording()");
            // Default for every state: cancelling returns to Inactive, whose onEntry releases the
            // VRS handle.
            goToState(new VoiceRecorderStateInactive());
        }

        /**
         * Called by the cube when a chunk of audio is ready for transfer.
         * 
         * @param event The VRSEvent.
         * @param dataLength The sequence number of the audio data chunk.
         * @param data The actual buffer holding the audio data.
         */
        void onExportArrived(BMWRemoting.VRSEvent event, int dataLength, byte[] data) {
            sLogger.d(getClass().getName() + ".onExportArrived(%s, %d)", event, dataLength);
        }

        /**
         * Called by the cube if the export of audio data was aborted.
         */
        void onExportAbort() {
            sLogger.d(getClass().getName() + ".onExportAbort()");
        }

        /**
         * Called by the cube if the export of audio data was finished.
         */
        void onExportDone() {
            sLogger.d(getClass().getName() + ".onExportDone()");
        }
    }

    /**
     * This state is set when the first chunk of exported audio data arrives while recording.
     */
    class VoiceRecorderStateDataExporting extends VoiceRecorderState {

        @Override
        void onExportArrived(BMWRemoting.VRSEvent event, int dataLength, byte[] data) {
            super.onExportArrived(event, dataLength, data);
            // A null chunk is neither buffered nor acknowledged.
            if (data != null) {
                try {
                    RecordingManager.INSTANCE.record(data);
                    if (mListener != null) {
                        mListener.onTransferringData(dataLength, data);
                    }
                } catch (IOException e) {
                    sLogger.d("Recording data chunck failed.");
                }
                // The chunk is acknowledged as successful even if buffering it threw, so the
                // export continues.
                acknowledgeExportArrived(dataLength, true);
            }
        }

        @Override
        void onExportAbort() {
            super.onExportAbort();
            if (mListener != null) {
                mListener.onTransferringDone(false);
            }
            goToState(new VoiceRecorderStateInactive());
        }

        @Override
        void onExportDone() {
            super.onExportDone();
            if (mListener != null) {
                mListener.onTransferringDone(true);
            }
            goToState(new VoiceRecorderStateInactive());
        }

        @Override
        public void onCancelRecording() {
            super.onCancelRecording();
            if (mListener != null) {
                mListener.onTransferringDone(false);
            }
            goToState(new VoiceRecorderStateInactive());
        }
    }

    /**
     * This state is set as soon as the recording actually starts.
     */
    class VoiceRecorderStateRecording extends VoiceRecorderState {

        @Override
        void onEntry() {
            super.onEntry();
            // Clear the shared buffer before announcing readiness, so a new recording never
            // appends to the previous one.
            RecordingManager.INSTANCE.initRecording();

            if (mListener != null) {
                mListener.onReadyToRecord();
            }

            // request recording
            startRecording();
        }

        /**
         * This fires on every exit from Recording, including the switch to DataExporting when the
         * first chunk arrives, not only on cancel.
         */
        @Override
        void onExit() {
            super.onExit();
            if (mListener != null) {
                mListener.onRecordingFinished();
            }
        }

        @Override
        void onExportArrived(BMWRemoting.VRSEvent event, int dataLength, byte[] data) {
            super.onExportArrived(event, dataLength, data);
            // check if this is the first call of the method, if so start reading the data
            if (dataLength == 0) {
                sLogger.d("Initializing fresh export");
                // Switch states and then replay this chunk in the new state, so chunk 0 is
                // buffered and acknowledged there.
                goToState(new VoiceRecorderStateDataExporting(), event, data);
            } else {
                sLogger.d("First export call shouldn't be here");
            }
        }

    }

    /**
     * This state is set when the session is established before recording was requested.
     */
    class VoiceRecorderStateSessionOpen extends VoiceRecorderState {
        @Override
        public void onStartRecording() {
            super.onStartRecording();
            goToState(new VoiceRecorderStateRecording());
        }
    }

    /**
     * This state is set when recording is requested before the session is established.
     */
    class VoiceRecorderStateStartPending extends VoiceRecorderState {
        @Override
        void onSessionEstablished(BMWRemoting.VRSEvent event, int sessionId) {
            super.onSessionEstablished(event, sessionId);
            goToState(new VoiceRecorderStateRecording());
        }
    }

    /**
     * This state is set when a session is requested. It creates the VRS on entry.
     */
    class VoiceRecorderStateCreating extends VoiceRecorderState {
        @Override
        void onEntry() {
            super.onEntry();
            if (mListener != null) {
                mListener.onPrepareRecording();
            }
            // If creation fails, the machine returns to Inactive and no session event follows.
            createVRS();
        }

        @Override
        void onSessionEstablished(BMWRemoting.VRSEvent event, int sessionId) {
            super.onSessionEstablished(event, sessionId);
            goToState(new VoiceRecorderStateSessionOpen());
        }

        @Override
        public void onStartRecording() {
            super.onStartRecording();
            goToState(new VoiceRecorderStateStartPending());
        }
    }

    /**
     * This state is set when no VRS handle is allocated and no session was created. This is the starting default state.
     */
    class VoiceRecorderStateInactive extends VoiceRecorderState {

        @Override
        void onEntry() {
            super.onEntry();
            // Entering Inactive always drops any allocated handle. Because resetVRS checks for -1,
            // repeated entries are harmless.
            resetVRS();
        }

        @Override
        void onSessionCreating() {
            super.onSessionCreating();
            goToState(new VoiceRecorderStateCreating());
        }
    }

    private static final Logger sLogger = Logger.getLogger("connected.library.voice");

    private final CarContext mCarContext;

    private final VRSAdapter mVRSAdapter;

    /**
     * -1 means no VRS handle is allocated.
     */
    private int mHandler = -1;

    /**
     * -1 until VRS_SESSION_ESTABLISH arrives; it is reset together with the handle.
     */
    private int mSessionId = -1;

    private int mMaxDuration = -1;

    private final TextCarListAdapter mAdapter;

    /**
     * Callbacks for the internal voice recorder.
     **/
    private VoiceRecorderListener mListener;

    /**
     * The Current state of the InternalVoiceRecorder
     **/
    private VoiceRecorderState mCurrentState;

    /**
     * Cube callback for the VRSAdapter.
     */
    private final VRSAdapterCallback mVRSAdapterCallback = new VRSAdapterCallback() {

        @Override
        public void onEvent(final BMWRemoting.VRSEvent event, final Integer seq, final byte[] data) {
            sLogger.d("mVRSAdapterCallback.onEvent(%s, %d, %d)", event, seq, (data != null) ? data.length : 0);
            // seq is unboxed when passed on, so every handled event needs a non-null seq.
            switch (event) {
                case VRS_EXPORT:
                    mCurrentState.onExportArrived(event, seq, data);
                    break;
                case VRS_EXPORT_ABORT:
                    mCurrentState.onExportAbort();
                    break;
                case VRS_EXPORT_DONE:
                    mCurrentState.onExportDone();
                    break;
                case VRS_SESSION_ESTABLISH:
                    // Store the id before dispatching. The transition to Recording calls
                    // startRecording, which sends this id.
                    mSessionId = seq;
                    mCurrentState.onSessionEstablished(event, seq);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Instantiating the VoiceRecorder.
     * 
     * @param context The {@link CarContext} which provides the car connection and the application for the record event.
     */
    public InternalVoiceRecorder(CarContext context) {
        sLogger.d("Constructor()");
        mCarContext = context;
        // The callback is registered before the first state is entered, so no adapter event is
        // dispatched to a null state.
        mVRSAdapter = (VRSAdapter) mCarContext.getCarConnection().getService("VOICE_RECORDING_ADAPTER");
        mVRSAdapter.setCallback(mVRSAdapterCallback);
        mAdapter = new TextCarListAdapter();
        // There is no previous state here, and resetVRS does nothing because mHandler is still -1.
        goToState(new VoiceRecorderStateInactive());
    }

    /** @{inheritDoc */
    @Override
    public void start(int maxDuration) {
        sLogger.d("start(%d)", maxDuration);
        mMaxDuration = maxDuration;
        // Order matters. From Inactive this creates the VRS. If the session is not yet
        // established, the next call parks in StartPending. If it was established during create,
        // the next call goes from SessionOpen straight to Recording. In any state other than
        // Inactive, no new session is created.
        mCurrentState.onSessionCreating();
        mCurrentState.onStartRecording();
    }

    /** @{inheritDoc */
    @Override
    public void cancel() {
        sLogger.d("cancel()");
        mCurrentState.onCancelRecording();
    }

    @Override
    public byte[] readData() {
        return RecordingManager.INSTANCE.getRecord();
    }

    /**
     * Adds a {@link VoiceRecorderListener} to this external interface.
     * 
     * @param listener The VoiceRecorderListener ot use.
     */
    @Override
    public void setVoiceRecorderListener(VoiceRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Switches the state machine to a new state.
     * 
     * @param status The new VoiceRecorderStatus like {@link VoiceRecorderStateCreating}, {@link VoiceRecorderStateRecording} or
     *        {@link VoiceRecorderStateInactive}.
     */
    private void goToState(VoiceRecorderState status) {
        // Null only on the very first transition, from the constructor.
        if (mCurrentState != null) {
            mCurrentState.onExit();
        }
        // Assign before onEntry, so callbacks raised during entry, such as those from createVRS or
        // the record event, reach the new state.
        mCurrentState = status;
        mCurrentState.onEntry();
    }

    /**
     * Special version of the state transition for the corner case of export callback in the state {@link VoiceRecorderStateRecording}.
     * 
     * @param status The new VoiceRecorderStatus.
     * @param event The cube callback VRSEvent.
     * @param data The cube export data to transfer.
     */
    private void goToState(VoiceRecorderState status, BMWRemoting.VRSEvent event, byte[] data) {
        goToState(status);
        // Sequence 0 is hard-coded because this overload is only used for the first export chunk.
        mCurrentState.onExportArrived(event, 0, data);
    }

    /**
     * Internal creation of the connection to the cube.
     */
    private void createVRS() {
        try {
            mHandler = mVRSAdapter.create();
        } catch (PermissionDeniedException e) {
            sLogger.d("mVRSAdapter.create() failed: permission denied.");
            goToState(new VoiceRecorderStateInactive());
        } catch (ConnectionException e) {
            sLogger.d("mVRSAdapter.create() failed: connection error.");
            goToState(new VoiceRecorderStateInactive());
        }
    }

    /**
     * Internal release of the VRS handle and the session.
     */
    private void resetVRS() {
        // Only dispose a handle that was actually allocated. The session id belongs to that handle
        // and is cleared with it.
        if (mHandler != -1) {
            sLogger.d("mVRSAdapter.dispose(%d)", mHandler);
            mVRSAdapter.dispose(mHandler);
            mHandler = -1;
            mSessionId = -1;
        }
    }

    /**
     * Internal acknowledgment of the export.
     * 
     * @param dataLength The sequence number of the last read chunk.
     * @param success True if chunck transfer has finished successfully, false otherwise.
     */
    private void acknowledgeExportArrived(int dataLength, boolean success) {
        sLogger.d("mVRSAdapter.exportResult(%d, %d, %s)", mHandler, dataLength, success);
        try {
            mVRSAdapter.exportResult(mHandler, dataLength, success);
        } catch (PermissionDeniedException pex) {
            sLogger.d("Error calling mVRSAdapter.exportResult(%d, %d, %s). ", mHandler, dataLength, success);
        }
    }

    /**
     * The record event carries two string items: the session id, then the maximum duration. For
     * example, session 5 and maxDuration 30 give ["5", "30"]. Sending it requires mCarContext to
     * be a CarApplication.
     */
    private void startRecording() {
        sLogger.d("startRecording(%d, %d)", mSessionId, mMaxDuration);
        // The adapter is reused, so it is cleared to keep exactly those two items.
        mAdapter.clear();
        mAdapter.addItem("" + mSessionId);
        mAdapter.addItem("" + mMaxDuration);
        ((InternalApplication) ((CarApplication) mCarContext).getInternal()).triggerRecordEvent(mAdapter);
    }
}
