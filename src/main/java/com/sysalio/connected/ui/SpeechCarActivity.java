package com.sysalio.connected.ui;

import android.os.Bundle;

import com.sysalio.connected.internal.speech.SpeechManager;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.ui.WidgetManager;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen that reads articles aloud with the Text to Speech Engine and offers
 * buttons to play or pause, to jump between paragraphs and between articles.
 * <p>
 * Within {@value #PREVIOUS_DELAY_TIME_MILLIS} milliseconds after an article
 * was started, the "Previous Article" button goes to the previous article;
 * afterwards it jumps to the beginning of the current article.
 */
public abstract class SpeechCarActivity extends CarActivity {

    /**
     * Log tag.
     */
    private static final Logger sLogger = Logger.getLogger("connected.library.speech");

    /**
     * Extra key for the text of the article read aloud.
     */
    public static final String READOUT_TEXT = "readout";

    /**
     * Time in milliseconds after starting a readout during which the
     * "previous article" button goes to the previous article.
     */
    protected static final int PREVIOUS_DELAY_TIME_MILLIS = 5000;
    
    /**
     * Update interval in milliseconds of the "previous article" button.
     */
    protected static final int PREVIOUS_DELAY_UPDATE_INTERVAL = 500;

    /**
     * Timer for the "previous article" button.
     */
    private Timer mTimer;

    /**
     * Task currently scheduled on {@link #mTimer}, or null when none runs.
     */
    private PreviousDelayTask mDelayTask;

    /**
     * Enable state last requested for the "previous article" button.
     */
    private boolean mPrevArticleEnableRequested;

    /**
     * {@link SpeechManager} for querying the Text-to-Speech Engine.
     */
    private SpeechManager mSpeechManager;

    /**
     * Internal counter for the "previous article" button.
     */
    private int mCountDown;

    /**
     * Flag if the current article was started recently.
     */
    private boolean isRecentlyStarted;

    /**
     * Flag for "previous article" button to check if it reads the first one.
     */
    private boolean mIsReadingFirstArticle;
    
    /**
     * Flag for "next article" button to check if it reads the last one.
     */
    private boolean mIsReadingLastArticle;

    /**
     * Flag that is set once the engine was active or paused since this screen
     * was started; controls the visibility of the status elements.
     */
    private boolean mWasActiveWorkaround;

    /**
     * Flag if this activity instance is started.
     */
    private boolean mIsStarted;

    /**
     * Wrapper for {@link CarToolbarButton} to restart or pause speech playback.
     */
    private CarToolbarButton mPlayPauseButton;

    /**
     * Wrapper for {@link CarToolbarButton} to jump to next paragraph.
     */
    private CarToolbarButton mNextParagraphButton;

    /**
     * Wrapper for {@link CarToolbarButton} to jump to previous paragraph.
     */
    private CarToolbarButton mPrevParagraphButton;

    /**
     * Wrapper for {@link CarToolbarButton} to jump to next article of current
     * feed.
     */
    private CarToolbarButton mNextArticleButton;

    /**
     * Wrapper for {@link CarToolbarButton} to jump to previous article of
     * current feed.
     */
    private CarToolbarButton mPrevArticleButton;

    /**
     * {@link WidgetManager} of this application.
     */
    public WidgetManager mWidgetManager;

    /**
     * Wrapper for {@link CarImage} for Running State.
     */
    private CarImage mStatusImage;

    /**
     * Wrapper for {@link CarLabel} for Running State.
     */
    private CarLabel mStatusLabel;

    /**
     * Listener that is dealing with the engine states.
     */
    private final SpeechManager.TtsEventListener mOnTtsStartedListener = new SpeechManager.TtsEventListener() {

        @Override
        public void onStarted() {
            sLogger.d("speech: onStarted()");
            updateButtons();
        }

        @Override
        public void onBlockChanged(int currentBlock, int blockCount) {
            sLogger.d("speech: onBlockChanged()");
            // Enable the paragraph buttons when a new block is read.
            enableButtons(true);
        }

        @Override
        public void onPaused() {
            sLogger.d("speech: onPaused()");
            updateButtons();
        }

        @Override
        public void onIdle() {
            sLogger.d("speech: onIdle()");
            // When the screen is not started, the listener removes itself so that later engine
            // events do not reach this instance; updateButtons still runs once afterwards.
            if (mIsStarted) {
                // Opens a new 5000 ms "previous article" window before the hook runs. The timer
                // itself is started only by setReadoutValues, play or jump-to-beginning.
                resetCountdown();
                onReadoutFinished();
            } else {
                // no open screen to begin with, so reset the listener
                mSpeechManager.removeTtsEventListener();
            }
            updateButtons();
        }

        @Override
        public void onStopped() {
            sLogger.d("speech: onStopped()");
            updateButtons();
        }

        @Override
        public void onBusy() {
            sLogger.d("speech: onBusy()");
            updateButtons();
        }
    };

    @Override
    public int getStateId() {
        return 4500;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWidgetManager =
                (WidgetManager) Services.getInstance(getCarApplication()
                        .getApplicationName(), "WidgetManager");
        // Must be assigned before the click listeners run and before onStart, which uses it
        // without a null check.
        mSpeechManager = getCarApplication().getSpeechManager();

        // Must run before the listeners are attached below; a missing widget makes these calls
        // throw NullPointerException.
        initWidgets();

        mPlayPauseButton.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(CarButton widget) {
                // Every state other than ACTIVE (PAUSED, IDLE, BUSY, UNDEFINED) starts playback.
                // Pausing stops the timer but keeps mCountDown, so after a pause at 2000 ms,
                // resuming continues with the remaining 3000 ms.
                if (mSpeechManager.getState().equals(SpeechManager.SpeechEngineState.ACTIVE)) {
                    mSpeechManager.pause();
                    stopCountdown();
                } else {
                    mSpeechManager.start();
                    startCountdown();
                }

                // The hook runs after the engine call has been issued.
                onPlayPauseClicked();
            }
        });

        mNextParagraphButton.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(CarButton widget) {
                mSpeechManager.nextParagraph();
            }
        });

        mPrevParagraphButton.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(CarButton widget) {
                mSpeechManager.previousParagraph();
            }
        });

        mNextArticleButton.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(CarButton widget) {
                // Both article buttons stay disabled until the next engine event runs
                // updateButtons, so a second click cannot arrive before that.
                updateNextArticleButton(false);
                updatePreviousArticleButton(false);
                onNextArticleClicked();
            }
        });

        mPrevArticleButton.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(CarButton widget) {
                handleOnPreviousArticleClicked();
            }
        });
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Status elements are hidden on every start until the engine reports ACTIVE or PAUSED.
        mWasActiveWorkaround = false;
        updateStatusVisibility(false);
        mIsStarted = true;
        mSpeechManager.setTtsEventListener(mOnTtsStartedListener);

        // reset the tool tip of the "previous article" button
        mPrevArticleButton.setToolTipText(59005);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared before the engine is stopped, so an onIdle that arrives afterwards removes the
        // listener instead of calling onReadoutFinished.
        mIsStarted = false;
        stopCountdown();

        // onDestroy sets the manager to null, so it may already be gone here.
        if (mSpeechManager != null) {
            mSpeechManager.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountdown();

        if (mSpeechManager != null) {
            // The listener is removed before stopping, so no callbacks reach this instance after
            // destruction.
            mSpeechManager.removeTtsEventListener();
            mSpeechManager.stop();
            mSpeechManager = null;
        }
    }

    /**
     * Gets called when the current readout finished.
     */
    protected void onReadoutFinished() {
        sLogger.d("onReadoutFinished");
    }

    /**
     * Gets called when the "next Article" button is clicked.
     */
    protected void onNextArticleClicked() {
        sLogger.d("onNextArticleClicked");
    }

    /**
     * Gets called when the readout jumps to the beginning of the article.
     */
    protected void onJumpingToBeginning() {
        sLogger.d("onJumpingToBeginning");
    }

    /**
     * Gets called when the "previous Article" button is clicked.
     */
    protected void onPreviousArticleClicked() {
        sLogger.d("onPreviousArticleClicked");
    }

    /**
     * Gets called when the "start" or "pause" button is clicked.
     */
    protected void onPlayPauseClicked() {
        sLogger.d("onPlayPauseClicked");
    }

    /**
     * Sets the readout values for this screen.
     * 
     * @param readoutText
     *            the readout text
     * @param currentIndex
     *            number of the article
     * @param size
     *            the amount of articles
     */
    protected final void setReadoutValues(String readoutText, int currentIndex,
            int size) {
        // The index is zero-based: with size 3, index 0 is the first article and index 2 the last.
        // With size 1, both flags are true.
        mIsReadingFirstArticle = currentIndex == 0;
        mIsReadingLastArticle = currentIndex == size - 1;
        // The readout context is set before the text for every new article.
        mSpeechManager.setReadoutContext(getCarApplication()
                .getApplicationName());
        mSpeechManager.setReadoutText(readoutText);
        // Restart the countdown for the new readout.
        resetCountdown();
        // Must follow resetCountdown: startCountdown schedules nothing while mCountDown is 0 or
        // less.
        startCountdown();
    }

    /**
     * Initializes all widgets that are available on this screen.
     */
    private void initWidgets() {
        mPlayPauseButton = (CarToolbarButton) findWidgetById(
                4501);
        mNextParagraphButton = (CarToolbarButton) findWidgetById(
                4503);
        mPrevParagraphButton = (CarToolbarButton) findWidgetById(
                4502);
        mNextArticleButton = (CarToolbarButton) findWidgetById(
                4505);
        mPrevArticleButton = (CarToolbarButton) findWidgetById(
                4504);

        mPlayPauseButton.setSelectable(true);
        mNextParagraphButton.setSelectable(true);
        mPrevParagraphButton.setSelectable(true);
        mNextArticleButton.setSelectable(true);
        mPrevArticleButton.setSelectable(true);

        mStatusLabel = (CarLabel) findWidgetById(4507);
        mStatusImage = (CarImage) findWidgetById(4506);
    }

    /**
     * Implements the behavior of the previous article button.
     */
    private void handleOnPreviousArticleClicked() {
        // Inside the window, the click moves to the previous article. Otherwise the readout
        // restarts at the beginning and a new 5000 ms window opens, so a second click within it
        // goes to the previous article.
        if (isRecentlyStarted) {
            updateNextArticleButton(false);
            updatePreviousArticleButton(false);
            onPreviousArticleClicked();
        } else {
            onJumpingToBeginning();
            mSpeechManager.jumpToBeginning();
            resetCountdown();
            startCountdown();
        }
    }

    /**
     * Update the visibility of running status elements.
     * 
     * @param visible
     *            true if status elements should be visible
     */
    private void updateStatusVisibility(boolean visible) {
        mStatusLabel.setVisible(visible);
        mStatusImage.setVisible(visible);
    }

    /**
     * Update the state of all buttons depending on the {@link SpeechManager}
     * state.
     */
    private void updateButtons() {
        sLogger.d("updateButtons(%d)", mSpeechManager.getState().ordinal());
        switch (mSpeechManager.getState()) {
        case ACTIVE:
            // Set only for ACTIVE and PAUSED and never cleared here. The status stays visible
            // through later IDLE, BUSY or UNDEFINED states until the next onStart.
            mWasActiveWorkaround = true;
            mPlayPauseButton.setImage(58002);
            mPlayPauseButton.setToolTipText(59002);
            mPlayPauseButton.setEnabled(true);
            enableButtons(true);
            updateNextArticleButton(true);
            updatePreviousArticleButton(true);
            mStatusImage.setImage(58007);
            mStatusLabel.setText(59007);
            break;
        case PAUSED:
            mWasActiveWorkaround = true;
            mPlayPauseButton.setImage(58001);
            mPlayPauseButton.setToolTipText(59001);
            mPlayPauseButton.setEnabled(true);
            enableButtons(false);
            updateNextArticleButton(true);
            updatePreviousArticleButton(true);
            mStatusImage.setImage(58008);
            mStatusLabel.setText(59008);
            break;
        case IDLE:
            mPlayPauseButton.setImage(58001);
            mPlayPauseButton.setToolTipText(59001);
            mPlayPauseButton.setEnabled(true);
            enableButtons(false);
            updateNextArticleButton(true);
            updatePreviousArticleButton(true);
            mStatusImage.setImage(58009);
            mStatusLabel.setText(59009);
            break;
        case BUSY:
        // Both states disable every control and leave the visibility flag unchanged.
        case UNDEFINED:
            mPlayPauseButton.setEnabled(false);
            enableButtons(false);
            updateNextArticleButton(false);
            updatePreviousArticleButton(false);
            mStatusImage.setImage(58009);
            mStatusLabel.setText(59009);
            break;
        default:
            break;
        }

        updateStatusVisibility(mWasActiveWorkaround);
    }

    /**
     * Update button states for "next Paragraph" button and "previous Paragraph"
     * button.
     * 
     * @param enable
     *            True if should be enabled.
     */
    private void enableButtons(boolean enable) {
        // disable previous button on first block
        mPrevParagraphButton.setEnabled(enable && !mSpeechManager
                .isReadingFirstBlock());

        // disable next button on last block
        if (enable && mSpeechManager.isReadingLastBlock()) {
            // On the last block, "next paragraph" stays disabled even when enabling is requested.
            mNextParagraphButton.setEnabled(false);
        } else {
            mNextParagraphButton.setEnabled(enable);
        }
    }

    /**
     * Update button state for "previous Article" button.
     * 
     * @param enable
     *            Requested enable state of the button.
     */
    private void updatePreviousArticleButton(boolean enable) {
        mPrevArticleEnableRequested = enable;
        
        // While recently started, the button keeps its previous-article tooltip and is disabled on
        // the first article. Afterwards it shows the other tooltip and is enabled even on the
        // first article, since it then jumps to the beginning.
        if (isRecentlyStarted) {
            mPrevArticleButton.setToolTipText(59005);
            mPrevArticleButton.setEnabled(enable && !mIsReadingFirstArticle);
        } else {
            mPrevArticleButton.setToolTipText(59011);
            mPrevArticleButton.setEnabled(enable);
        }
    }
    
    /**
     * Update button state for "next Article" button.
     * 
     * @param enable
     *            Requested enable state of the button.
     */
    private void updateNextArticleButton(boolean enable) {
        // Disabled on the last article regardless of the requested state.
        mNextArticleButton.setEnabled(enable && !mIsReadingLastArticle);
    }

    /**
     * Start timer for {@link #isRecentlyStarted} state.
     */
    private void startCountdown() {
        // Schedules only while time remains; after expiry, nothing runs until resetCountdown. A
        // cancelled Timer cannot be reused, so any existing one is cancelled and a new one
        // created, leaving one task decrementing at a time.
        if (mCountDown > 0) {
            PreviousDelayTask previousDelayTask = new PreviousDelayTask();
            
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }

            mTimer = new Timer();
            // The first tick comes after 500 ms and later ticks every 500 ms, so a full window
            // takes 5000 / 500 = 10 ticks.
            mTimer.scheduleAtFixedRate(previousDelayTask, PREVIOUS_DELAY_UPDATE_INTERVAL, PREVIOUS_DELAY_UPDATE_INTERVAL);
            mDelayTask = previousDelayTask;
        }
    }

    /**
     * Stop timer for {@link #isRecentlyStarted} state.
     */
    private void stopCountdown() {
        // mCountDown is kept, so a later startCountdown resumes from the remaining time.
        mDelayTask = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * Reset timer and {@link #isRecentlyStarted} state.
     */
    private void resetCountdown() {
        sLogger.d("resetCountdown()");
        // This only arms the window; the timer is not started here.
        mCountDown = PREVIOUS_DELAY_TIME_MILLIS;
        isRecentlyStarted = true;
        updatePreviousArticleButton(true);
    }

    /**
     * Timer for {@link SpeechCarActivity#isRecentlyStarted} state.
     */
    class PreviousDelayTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread; the countdown and the button changes are posted to
            // the car thread below.
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    // Ticks of a timer that was stopped or replaced meanwhile are ignored.
                    if (mDelayTask != PreviousDelayTask.this) {
                        return;
                    }
                    mCountDown -= PREVIOUS_DELAY_UPDATE_INTERVAL;
                    if (mCountDown <= 0) {
                        isRecentlyStarted = false;
                        updatePreviousArticleButton(mPrevArticleEnableRequested);
                        // The task cancels its own timer once the window has expired, so no
                        // further ticks follow.
                        mDelayTask = null;
                        mTimer.cancel();
                        mTimer.purge();
                    }
                }
            });
        }
    }

}
