/*
 * Calls CarActivity.onStart on entry, passing the Bundle popped from the ActivityManager transfer
 * stack. Show or focus then moves to ActivityStateResumed, and hide moves to ActivityStateStopped.
 */
package com.sysalio.connected.internal.ui.lifecycle;

import android.os.Bundle;

import com.sysalio.connected.internal.ui.ActivityManager;
import com.sysalio.connected.internal.ui.Services;

/**
 * Activity state after {@link CarActivity#onStart(Bundle)} but before
 * {@link CarActivity#onResume()}.
 * 
 */
public class ActivityStateStarted extends ActivityState {

    ActivityStateStarted(ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();

        ActivityManager manager = (ActivityManager) Services.getInstance(
                mCarActivityStatemachine.getCarActivity().getCarApplication()
                        .getApplicationName(),
                "ActivityManager");

        // Each entry pops one transfer entry, so the data goes to the first start that follows;
        // ActivityStateWaitingForResultStarted passes null instead of popping.
        final Bundle data = manager.popTransferDataFromStack();
        mCarActivityStatemachine.getCarActivity().onStart(data);
    }

    @Override
    void onFocus() {
        super.onFocus();
        mCarActivityStatemachine
                .setState(new ActivityStateResumed(mCarActivityStatemachine));
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateResumed(mCarActivityStatemachine));
    }

    @Override
    void onHide() {
        super.onHide();
        // There is no onDestroy override, so a destroy from here calls no onStop and goes straight
        // to ActivityStateDestroyed.
        mCarActivityStatemachine
                .setState(new ActivityStateStopped(mCarActivityStatemachine));
    }
}
