/*
 * Stopped while waiting for a result; entry calls CarActivity.onStop. Show or focus restarts
 * through ActivityStateWaitingForResultStarted, and onStarted moves to
 * ActivityStateWaitingForResultBroken.
 */
package com.sysalio.connected.internal.ui.lifecycle;

import com.sysalio.connected.internal.util.Logger;

/**
 * CarActivity was stopped and waits for a result.
 * 
 */
public class ActivityStateWaitingForResultStopped extends ActivityState {

    /**
     * Hides the inherited logger of the same name; both use the same logger tag.
     */
    private static final Logger sLogger = Logger
            .getLogger("connected.library.ui.lifecycle");

    ActivityStateWaitingForResultStopped(
            ActivityStatemachine carActivityStatemachine) {
        super(carActivityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onStop();
    }

    @Override
    void onExit() {
        super.onExit();
        // Adds a second log line after the generic onExit message from the base class.
        sLogger.d("Exit " + "ActivityStateWaitingForResultStopped");
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStarted(
                        mCarActivityStatemachine));
    }

    @Override
    void onFocus() {
        super.onFocus();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStarted(
                        mCarActivityStatemachine));
    }

    @Override
    void onStarted() {
        super.onStarted();
        // Broken has no entry step, so no activity callback runs on this move; a later show or
        // focus goes through ActivityStateStarted.
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultBroken(
                        mCarActivityStatemachine));
    }

}
