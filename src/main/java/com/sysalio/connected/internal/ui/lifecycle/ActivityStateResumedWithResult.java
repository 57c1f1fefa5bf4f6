package com.sysalio.connected.internal.ui.lifecycle;

/**
 * Activity state after {@link CarActivity#onResume()} but before
 * {@link CarActivity#onPause()}.<br>
 * A pending result will be delivered to the CarActivity.
 * 
 */
public class ActivityStateResumedWithResult extends ActivityState {

    protected ActivityStateResumedWithResult(
            ActivityStatemachine activityStatemachine) {
        super(activityStatemachine);
    }

    @Override
    void onEntry() {
        super.onEntry();
        // The result is reported before onResume runs, because this state moves straight on to
        // Resumed inside its own entry.
        reportResult();
        mCarActivityStatemachine
                .setState(new ActivityStateResumed(mCarActivityStatemachine));
    }

}
