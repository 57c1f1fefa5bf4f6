/*
 * Terminal state reached through ActivityState.onDestroy; entry calls CarActivity.onDestroy, and a
 * later show event starts over at ActivityStateCreated, calling onCreate again.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Destroyed state of android lifecycle of {@link CarActivity}.
 * 
 */
class ActivityStateDestroyed extends ActivityState {

    ActivityStateDestroyed(ActivityStatemachine carActivityStatemachine) {
        super(carActivityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        mCarActivityStatemachine.getCarActivity().onDestroy();
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateCreated(mCarActivityStatemachine));
    }

}
