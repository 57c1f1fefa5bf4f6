/*
 * Calls CarActivity.onPause on entry. Show or focus returns to ActivityStateResumed, hide goes to
 * ActivityStateStopped, and onSettingResult moves to ActivityStateWaitingForResultPaused.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Activity state after {@link CarActivity#onPause()} but before
 * {@link CarActivity#onStop()}.
 * 
 */
class ActivityStatePaused extends ActivityState {

    ActivityStatePaused(ActivityStatemachine carActivityStatemachine) {
        super(carActivityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onPause();
    }

    @Override
    void onHide() {
        super.onHide();
        mCarActivityStatemachine
                .setState(new ActivityStateStopped(mCarActivityStatemachine));
    }

    @Override
    void onSettingResult() {
        super.onSettingResult();
        // The target state's entry also calls CarActivity.onPause.
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultPaused(mCarActivityStatemachine));
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateResumed(mCarActivityStatemachine));
    }

    @Override
    void onFocus() {
        super.onFocus();
        mCarActivityStatemachine
                .setState(new ActivityStateResumed(mCarActivityStatemachine));
    }

    @Override
    void onDestroy() {
        // Logs here itself because super.onDestroy is not called.
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
        // Stopping first means the activity receives onStop before onDestroy; the re-dispatch
        // below then reaches ActivityStateStopped, whose inherited onDestroy moves to
        // ActivityStateDestroyed.
        mCarActivityStatemachine
                .setState(new ActivityStateStopped(mCarActivityStatemachine));
        // Override to avoid transition from super class
        mCarActivityStatemachine.onDestroy();
    }

}
