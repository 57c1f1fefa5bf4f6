/*
 * Started again while still waiting for a result; ActivityStateWaitingForResultStopped moves here
 * on show or focus. Entry calls CarActivity.onStart. Show or focus then goes to
 * ActivityStateResumedWithResult, so the pending result is reported before onResume. Hide, focus
 * loss or destroy go back to ActivityStateWaitingForResultStopped.
 */
package com.sysalio.connected.internal.ui.lifecycle;

public class ActivityStateWaitingForResultStarted extends ActivityState {

    protected ActivityStateWaitingForResultStarted(
            ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        // Passes null rather than popping the ActivityManager transfer stack as
        // ActivityStateStarted does, so this step consumes no transfer data.
        mCarActivityStatemachine.getCarActivity().onStart(null);
    }

    @Override
    void onShow() {
        super.onShow();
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
    void onDestroy() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
        // Destroy then continues from the Stopped state to ActivityStateDestroyed, so the activity
        // sees onStop and then onDestroy.
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultStopped(
                        mCarActivityStatemachine));
        // Override to avoid transition from super class
        mCarActivityStatemachine.onDestroy();
    }
}
