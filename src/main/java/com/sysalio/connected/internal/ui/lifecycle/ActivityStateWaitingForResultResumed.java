/*
 * Resumed activity that is waiting for a result. With no entry step, switching here from
 * ActivityStateResumed makes no activity callback. Hide or focus loss moves to
 * ActivityStateWaitingForResultPaused, which calls onPause; show and focus are ignored.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * CarActivity was resumed and waits for a result.
 * 
 */
public class ActivityStateWaitingForResultResumed extends ActivityState {

    protected ActivityStateWaitingForResultResumed(
            ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onHide() {
        super.onHide();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultPaused(
                        mCarActivityStatemachine));
    }

    @Override
    void onFocusLost() {
        super.onFocusLost();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultPaused(
                        mCarActivityStatemachine));
    }

    @Override
    void onDestroy() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
        // Chain: WaitingForResultPaused (onPause), then WaitingForResultStopped (onStop), then
        // Destroyed (onDestroy).
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultPaused(
                        mCarActivityStatemachine));
        // Override to avoid transition from super class
        mCarActivityStatemachine.onDestroy();
    }

}
