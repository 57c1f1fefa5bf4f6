/*
 * Checks SpeechManager's reading aloud against the social car app on RhmiDispatchTest's recording
 * RHMI adapter. The text is split into paragraph blocks, and the current block is written to the
 * model linked from the READOUT action event. Each start, pause and stop triggers a car event that
 * the adapter records. The listener's calls and the recorded event ids are both compared in order.
 */
package com.sysalio.connected.internal.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.internal.ui.InternalApplication;
import com.sysalio.connected.internal.ui.RhmiDispatchTest;
import com.sysalio.connected.internal.ui.action.ActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reading aloud on the car: the paragraphs go into the readout model and the start, pause and stop
 * events of the social app's description are triggered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InternalSpeechManagerTest {

    @Test
    public void paragraphsAreReadThroughTheReadoutEvents() {
        RhmiDispatchTest.TestCarApplication app = new RhmiDispatchTest.TestCarApplication();
        InternalApplication internal = (InternalApplication) app.getInternal();
        internal.initializeRhmi();
        // The readout text model is found through the widget manager rather than fixed, so it
        // follows the social app's description.
        int textModel = internal.mWidgetManager.findActionEvent(ActionType.READOUT)
                .getLinkAction().getLinkModel().getId();
        final List<String> calls = new ArrayList<String>();
        SpeechManager speech = app.getSpeechManager();
        speech.setTtsEventListener(new SpeechManager.TtsEventListener() {
            @Override
            public void onStarted() {
                calls.add("started");
            }

            @Override
            public void onBlockChanged(int currentBlock, int blockCount) {
                calls.add("block " + currentBlock + "/" + blockCount);
            }

            @Override
            public void onPaused() {
                calls.add("paused");
            }

            @Override
            public void onIdle() {
                calls.add("idle");
            }

            @Override
            public void onStopped() {
                calls.add("stopped");
            }

            @Override
            public void onBusy() {
                calls.add("busy");
            }
        });

        // The blank line after Title yields no block: the blocks are Title, First paragraph and
        // Last paragraph, as the counts 0/3 to 2/3 show.
        speech.setReadoutText("Title\n\nFirst paragraph\nLast paragraph");
        speech.start();
        // Starting writes the first block into the text model at once.
        assertEquals("Title", app.mAdapter.mData.get(textModel));
        assertTrue(speech.isReadingFirstBlock());
        // Each move writes the next block and triggers the start event again.
        speech.nextParagraph();
        speech.nextParagraph();
        assertEquals("Last paragraph", app.mAdapter.mData.get(textModel));
        assertTrue(speech.isReadingLastBlock());
        assertFalse(speech.isReadingFirstBlock());
        speech.pause();
        // Pausing reports PAUSED; stop then reports stopped followed by idle and leaves the state
        // IDLE.
        assertEquals(SpeechManager.SpeechEngineState.PAUSED, speech.getState());
        speech.stop();
        assertEquals(SpeechManager.SpeechEngineState.IDLE, speech.getState());

        // 712 start (three times: start and two paragraph moves), 713 pause, 714 stop
        List<String> events = new ArrayList<String>();
        for (String event : app.mAdapter.mEvents) {
            // The adapter records each event as its id, a space and the arguments, so the first
            // three characters are the id.
            events.add(event.substring(0, 3));
        }
        assertEquals(Arrays.asList("712", "712", "712", "713", "714"), events);
        assertEquals(Arrays.asList("started", "block 0/3", "block 1/3", "block 2/3", "paused",
                "stopped", "idle"), calls);
    }

    @Test
    public void aLongArticleWithoutFullStopAfterAnotherIsReadAsIs() {
        RhmiDispatchTest.TestCarApplication app = new RhmiDispatchTest.TestCarApplication();
        InternalApplication internal = (InternalApplication) app.getInternal();
        internal.initializeRhmi();
        int textModel = internal.mWidgetManager.findActionEvent(ActionType.READOUT)
                .getLinkAction().getLinkModel().getId();
        StringBuilder first = new StringBuilder();
        // 8899 letters a, then a full stop and a line break, then 10000 letters b.
        while (first.length() < 8899) {
            first.append('a');
        }
        StringBuilder second = new StringBuilder();
        while (second.length() < 10000) {
            second.append('b');
        }
        SpeechManager speech = app.getSpeechManager();

        // The text splits at the line break into two blocks, and the second, which has no full
        // stop, is written to the model whole.
        speech.setReadoutText(first + ".\n" + second);
        speech.start();
        speech.nextParagraph();
        // One move from the first block reaches the last, so the 10000-character paragraph was not
        // broken into further blocks.
        assertTrue(speech.isReadingLastBlock());
        assertEquals(second.toString(), app.mAdapter.mData.get(textModel));
    }
}
