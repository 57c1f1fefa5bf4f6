/*
 * Calls CarActivity.onStop on entry. A show event returns to ActivityStateStarted, which calls
 * onStart again; focus is ignored, and destroy uses the inherited move to ActivityStateDestroyed.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Activity state after {@link CarActivity#onStop()}.
 * 
 */
class ActivityStateStopped extends ActivityState {

    ActivityStateStopped(ActivityStatemachine carActivityStatemachine) {
        super(carActivityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onStop();
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateStarted(mCarActivityStatemachine));
    }

}
