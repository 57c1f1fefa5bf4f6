/*
 * Reached from ActivityStateWaitingForResultStopped when onStarted arrives. It makes no activity
 * callback on entry, and on show or focus it takes the normal ActivityStateStarted path rather
 * than ActivityStateResumedWithResult.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * State indicates that logic for old CarActivity broke (does not receive
 * result).
 * 
 */
public class ActivityStateWaitingForResultBroken extends ActivityState {

    protected ActivityStateWaitingForResultBroken(
            ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateStarted(mCarActivityStatemachine));
    }

    @Override
    void onFocus() {
        super.onFocus();
        mCarActivityStatemachine
                .setState(new ActivityStateStarted(mCarActivityStatemachine));
    }

}
