package com.sysalio.connected.internal.speech;

/**
 * Reads texts aloud with the car's text-to-speech engine, paragraph by paragraph.
 */
public interface SpeechManager {

    /**
     * States of the speech engine as seen by the application.
     */
    enum SpeechEngineState {
        /** Reading aloud. */
        ACTIVE,
        /** Reading paused. */
        PAUSED,
        /** Nothing being read. */
        IDLE,
        /** The engine is used by someone else. */
        BUSY,
        /** The state is not known. */
        UNDEFINED
    }

    /**
     * Receives the changes of the engine state.
     */
    interface TtsEventListener {
        /** Reading started. */
        void onStarted();

        /**
         * Reading moved to another paragraph.
         *
         * @param currentBlock the index of the paragraph being read
         * @param blockCount the number of paragraphs
         */
        void onBlockChanged(int currentBlock, int blockCount);

        /** Reading was paused. */
        void onPaused();

        /** Nothing is being read any more. */
        void onIdle();

        /** Reading was stopped. */
        void onStopped();

        /** The engine is used by someone else. */
        void onBusy();
    }

    /** @return the engine state */
    SpeechEngineState getState();

    /**
     * @param listener the listener for state changes, replacing any earlier one
     */
    void setTtsEventListener(TtsEventListener listener);

    /**
     * Removes the listener.
     */
    void removeTtsEventListener();

    /**
     * Sets the text to read; paragraphs are separated by new lines. Reading starts at its first
     * paragraph.
     *
     * @param text the text
     */
    void setReadoutText(String text);

    /**
     * @param context the name of the application the text belongs to
     */
    void setReadoutContext(String context);

    /** Starts or resumes reading the current paragraph. */
    void start();

    /** Stops reading. */
    void stop();

    /** Pauses reading. */
    void pause();

    /** Moves to the next paragraph. */
    void nextParagraph();

    /** Moves to the previous paragraph. */
    void previousParagraph();

    /** Starts reading again from the first paragraph. */
    void jumpToBeginning();

    /** @return whether the current paragraph is the first one */
    boolean isReadingFirstBlock();

    /** @return whether the current paragraph is the last one */
    boolean isReadingLastBlock();
}
