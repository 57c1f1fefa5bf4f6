/*
 * Paused while waiting for a result; entry calls CarActivity.onPause. Show or focus moves to
 * ActivityStateResumedWithResult, while hide, focus loss or destroy go through
 * ActivityStateWaitingForResultStopped. It is entered from ActivityStatePaused via onSettingResult
 * and from ActivityStateWaitingForResultResumed.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * CarActivity was paused and waits for a result.
 * 
 */
public class ActivityStateWaitingForResultPaused extends ActivityState {

    ActivityStateWaitingForResultPaused(
            ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onPause();
    }

    @Override
    void onShow() {
        super.onShow();
        // ResumedWithResult's entry calls reportResult and then sets ActivityStateResumed, so the
        // activity sees onCarActivityResult before onResume.
        mCarActivityStatemachine
                .setState(new ActivityStateResumedWithResult(
                        mCarActivityStatemachine));
    }

    @Override
    void onFocus() {
        super.onFocus();
        mCarActivityStatemachine
                .setState(new ActivityStateResumedWithResult(
                        mCarActivityStatemachine));
    }

    @Override
    void onHide() {
        super.onHide();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStopped(
                        mCarActivityStatemachine));
    }

    @Override
    void onFocusLost() {
        super.onFocusLost();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStopped(
                        mCarActivityStatemachine));
    }

    @Override
    void onStarted() {
        super.onStarted();
        // Stays in this state and asks ActivityManager to copy the result data for this activity's
        // state id. The stopped variant reacts to onStarted by moving to
        // ActivityStateWaitingForResultBroken instead.
        copyResult();
    }

    @Override
    void onDestroy() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
        // Chain: WaitingForResultStopped (onStop), then Destroyed through the inherited onDestroy.
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStopped(
                        mCarActivityStatemachine));
        // Override to avoid transition from super class
        mCarActivityStatemachine.onDestroy();
    }

}
