/*
 * Reads text aloud by splitting it into paragraph blocks and sending them to the car through the
 * application's readout action events. setReadoutText must come first; start then sends the
 * current block and sets the state to ACTIVE, pause and stop fire further readout events, and
 * paragraph navigation moves an index that is re-sent only while active. The state and listener
 * callbacks are kept here, and events reach the car only when the application has an RHMI adapter
 * wrapper.
 */
package com.sysalio.connected.internal.speech;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.internal.ui.InternalApplication;
import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.ui.event.ActionEvent;
import com.sysalio.connected.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads texts aloud through the application's readout action events of the UI description: the
 * first one in the UI description starts reading the text written into its link model, the second pauses and
 * the third stops the car's speech engine.
 */
public class InternalSpeechManager implements SpeechManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.speech");

    /**
     * Positions in the list of readout action events found in the UI description, used by trigger;
     * index 1 pauses and index 2 stops.
     */
    private static final int EVENT_PAUSE = 1;
    private static final int EVENT_STOP = 2;

    private final CarApplication mCarApplication;

    private final List<String> mBlocks = new ArrayList<String>();

    /**
     * Index into mBlocks; setReadoutText resets it to 0, and moveTo only accepts indexes inside
     * the list.
     */
    private int mCurrentBlock;

    private String mContext;

    private SpeechEngineState mState = SpeechEngineState.IDLE;

    private TtsEventListener mListener;

    /**
     * @param application the application whose readout events are used
     */
    public InternalSpeechManager(CarApplication application) {
        mCarApplication = application;
    }

    @Override
    public SpeechEngineState getState() {
        return mState;
    }

    @Override
    public void setTtsEventListener(TtsEventListener listener) {
        mListener = listener;
    }

    @Override
    public void removeTtsEventListener() {
        mListener = null;
    }

    @Override
    public void setReadoutText(String text) {
        // Each article from the helper is split on newlines, and blank paragraphs are dropped, so
        // "A\n\nB" gives two blocks. The state is left unchanged.
        mBlocks.clear();
        for (String article : SpeechHelper.splitReadoutText(text == null ? "" : text)) {
            for (String paragraph : article.split("\n")) {
                if (paragraph.trim().length() > 0) {
                    mBlocks.add(paragraph);
                }
            }
        }
        mCurrentBlock = 0;
    }

    @Override
    public void setReadoutContext(String context) {
        mContext = context;
    }

    @Override
    public void start() {
        // With no blocks the state stays as it was and no listener is called.
        if (mBlocks.isEmpty()) {
            sLogger.d("start(): no text to read");
            return;
        }
        // Called from PAUSED as well, so a paused reading restarts the current block from its
        // beginning.
        readCurrentBlock();
        mState = SpeechEngineState.ACTIVE;
        if (mListener != null) {
            mListener.onStarted();
        }
        notifyBlockChanged();
    }

    @Override
    public void pause() {
        if (mState == SpeechEngineState.ACTIVE) {
            trigger(EVENT_PAUSE);
            mState = SpeechEngineState.PAUSED;
            if (mListener != null) {
                mListener.onPaused();
            }
        }
    }

    @Override
    public void stop() {
        // An IDLE manager sends no stop event, and the listener gets onStopped followed by onIdle.
        if (mState == SpeechEngineState.ACTIVE || mState == SpeechEngineState.PAUSED) {
            trigger(EVENT_STOP);
            mState = SpeechEngineState.IDLE;
            if (mListener != null) {
                mListener.onStopped();
                mListener.onIdle();
            }
        }
    }

    @Override
    public void nextParagraph() {
        moveTo(mCurrentBlock + 1);
    }

    @Override
    public void previousParagraph() {
        // On the first block this gives -1, which moveTo ignores.
        moveTo(mCurrentBlock - 1);
    }

    @Override
    public void jumpToBeginning() {
        // With no blocks start returns at once, so only the index is reset.
        mCurrentBlock = 0;
        start();
    }

    @Override
    public boolean isReadingFirstBlock() {
        return mCurrentBlock == 0;
    }

    @Override
    public boolean isReadingLastBlock() {
        // Also true when there are no blocks, because 0 >= -1.
        return mCurrentBlock >= mBlocks.size() - 1;
    }

    private void moveTo(int block) {
        if (block < 0 || block >= mBlocks.size()) {
            return;
        }
        mCurrentBlock = block;
        // While PAUSED or IDLE only the index moves, and the listener still hears of the change.
        if (mState == SpeechEngineState.ACTIVE) {
            readCurrentBlock();
        }
        notifyBlockChanged();
    }

    private void notifyBlockChanged() {
        if (mListener != null) {
            mListener.onBlockChanged(mCurrentBlock, mBlocks.size());
        }
    }

    /** Writes the current paragraph into the readout link model and starts the engine on it. */
    private void readCurrentBlock() {
        sLogger.d("Reading block %d of %d for %s", mCurrentBlock, mBlocks.size(), mContext);
        InternalApplication internal = (InternalApplication) mCarApplication.getInternal();
        if (internal.mRhmiAdapterWrapper != null) {
            internal.triggerActionEvent(ActionType.READOUT, mBlocks.get(mCurrentBlock));
        }
    }

    private void trigger(int index) {
        InternalApplication internal = (InternalApplication) mCarApplication.getInternal();
        if (internal.mRhmiAdapterWrapper != null) {
            List<ActionEvent> events = internal.mWidgetManager.findActionEvents(ActionType.READOUT);
            // A UI description with fewer readout events only logs a warning, and the caller still
            // changes its state.
            if (index < events.size()) {
                internal.mRhmiAdapterWrapper.triggerEvent(events.get(index).getId(), null);
            } else {
                sLogger.w("No readout event %d in the UI description", index);
            }
        }
    }
}
