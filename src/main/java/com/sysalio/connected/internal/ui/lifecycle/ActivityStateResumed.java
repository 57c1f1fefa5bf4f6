/*
 * Calls CarActivity.onResume on entry. Losing focus or being hidden leads to pause, and
 * onWaitForResult switches to ActivityStateWaitingForResultResumed, which makes no activity
 * callback on entry.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Activity state after {@link CarActivity#onResume()} but before
 * {@link CarActivity#onPause()}.
 * 
 */
class ActivityStateResumed extends ActivityState {

    ActivityStateResumed(final ActivityStatemachine carActivityStatmachine) {
        super(carActivityStatmachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onResume();
    }

    @Override
    void onFocusLost() {
        super.onFocusLost();
        mCarActivityStatemachine
                .setState(new ActivityStatePaused(mCarActivityStatemachine));
    }

    @Override
    void onHide() {
        super.onHide();
        mCarActivityStatemachine
                .setState(new ActivityStatePaused(mCarActivityStatemachine));
        // Re-dispatching hide to the new Paused state moves on to Stopped, so a hide yields
        // onPause then onStop, while a focus loss stops at Paused.
        mCarActivityStatemachine.onHide();
    }

    @Override
    void onWaitForResult() {
        super.onWaitForResult();
        mCarActivityStatemachine
                .setState(new ActivityStateWaitingForResultResumed(
                        mCarActivityStatemachine));
    }

    @Override
    void onDestroy() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
        // Full chain: Resumed to Paused to Stopped to Destroyed, giving onPause, onStop and
        // onDestroy in that order.
        mCarActivityStatemachine
                .setState(new ActivityStatePaused(mCarActivityStatemachine));
        // Override to avoid transition from super class
        mCarActivityStatemachine.onDestroy();
    }

}
