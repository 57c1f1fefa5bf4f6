/*
 * Initial state, created by the ActivityStatemachine constructor without setState, so it has no
 * entry step; the first show event moves to ActivityStateCreated.
 */
package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Unknown state of activity.
 * 
 */
public class ActivityStateUndef extends ActivityState {

    ActivityStateUndef(ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onShow() {
        super.onShow();
        mCarActivityStatemachine
                .setState(new ActivityStateCreated(mCarActivityStatemachine));
    }

}
