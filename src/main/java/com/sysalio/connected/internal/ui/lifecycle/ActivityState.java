/*
 * Base class for the lifecycle states, of which ActivityStatemachine holds one at a time. Each
 * event method here (onShow, onHide, onFocus, onFocusLost, onWaitForResult, onStarted,
 * onSettingResult) only logs, so a subclass that does not override one ignores that event.
 * Subclasses react to an event by calling setState, which runs the old state's onExit and then the
 * new state's onEntry, where the matching CarActivity callback is made. onDestroy is the one
 * default that changes state. reportResult and copyResult reach the per-application
 * ActivityManager through Services.
 */
package com.sysalio.connected.internal.ui.lifecycle;

import com.sysalio.connected.internal.ui.ActivityManager;
import com.sysalio.connected.internal.ui.ResultData;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.util.Logger;

/**
 * Base class representing an activity state.
 * 
 */
abstract class ActivityState {

    /**
     * Shared by all subclasses; ActivityStateWaitingForResultStopped declares its own field of the
     * same name, which hides this one.
     */
    protected static final Logger sLogger = Logger
            .getLogger("connected.library.ui.lifecycle");

    /**
     * Simple class name of the activity, cached once so every log line reads as
     * Activity.State.event().
     */
    protected final String mActivityName;

    final ActivityStatemachine mCarActivityStatemachine;

    /**
     * Constructor with reference to activity statemachine.
     * 
     * @param activityStatemachine
     *            The statemachine for the activity.
     */
    protected ActivityState(final ActivityStatemachine activityStatemachine) {
        mCarActivityStatemachine = activityStatemachine;
        // The statemachine must already hold its CarActivity here; ActivityStatemachine assigns it
        // before it creates the initial ActivityStateUndef.
        mActivityName = mCarActivityStatemachine.getCarActivity().getClass()
                .getSimpleName();
    }

    void onEntry() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onEntry()");
    }

    void onExit() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onExit()");
    }

    void onShow() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onShow()");
    }

    void onHide() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onHide()");
    }

    void onFocus() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onFocus()");
    }

    void onFocusLost() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onFocusLost()");
    }

    void onWaitForResult() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onWaitForResult()");
    }

    void onStarted() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onStarted()");
    }

    void onSettingResult() {
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onSettingResult()");
    }

    void onDestroy() {
        // The transition runs before the log line, so the Destroyed state's entry and
        // CarActivity.onDestroy come first. Subclasses that must pass through intermediate states
        // override this method instead.
        mCarActivityStatemachine.setState(new ActivityStateDestroyed(
                mCarActivityStatemachine));
        sLogger.d(mActivityName + "." + this.getClass().getSimpleName()
                + ".onDestroy()");
    }

    void reportResult() {
        ActivityManager activityManager = (ActivityManager) Services
                .getInstance(mCarActivityStatemachine.getCarActivity()
                        .getCarApplication().getApplicationName(),
                        "ActivityManager");
        final ResultData rd = activityManager.popResultDataFromStack(
                mCarActivityStatemachine.getCarActivity().getStateId());
        // The entry is popped whatever it holds, but only a non-null, ready result reaches
        // onCarActivityResult.
        if (rd != null && rd.isReady()) {
            mCarActivityStatemachine.getCarActivity().onCarActivityResult(
                    rd.getRequestCode(), rd.getResultCode(), rd.getData());
        }
    }

    void copyResult() {
        int stateId = mCarActivityStatemachine.getCarActivity().getStateId();
        ActivityManager activityManager = (ActivityManager) Services
                .getInstance(mCarActivityStatemachine.getCarActivity()
                        .getCarApplication().getApplicationName(),
                        "ActivityManager");
        activityManager.copyResultDataForStateId(stateId);
    }
}
