/*
 * Calls CarActivity.onCreate on entry and leaves for ActivityStateStarted on the first show or
 * focus event.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Activity state after {@link CarActivity#onCreate()} but before
 * {@link CarActivity#onStart(android.os.Bundle)}.
 * 
 */
class ActivityStateCreated extends ActivityState {

    protected ActivityStateCreated(ActivityStatemachine carActivityStatemachine) {
        super(carActivityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onCreate();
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
        // Re-dispatches the focus event to the new Started state, which moves on to Resumed, so
        // one focus event yields onStart and then onResume; onShow stops at Started.
        mCarActivityStatemachine.onFocus();
    }

}
