package com.sysalio.connected.internal.ui.lifecycle;

import com.sysalio.connected.ui.CarActivity;

/**
 * Statemachine that handles lifecycle states of an activity.
 * 
 */
public class ActivityStatemachine {

    private final CarActivity mCarActivity;
    /**
     * This field changes only through setState, which exits the old state before entering the new
     * one. An onEntry may call setState again, as ResumedWithResult does, so the nested change is
     * the one that stays.
     */
    private ActivityState mCurrentState;

    /**
     * Constructor.
     * 
     * @param activity
     *            The corresponding CarActivity.
     */
    public ActivityStatemachine(CarActivity activity) {
        mCarActivity = activity;
        // Every machine starts in Undef, and no activity callback runs on construction.
        mCurrentState = new ActivityStateUndef(this);
    }

    /**
     * Get the CarActivity which corresponds to this statemachine.
     * 
     * @return The CarActivity.
     */
    public CarActivity getCarActivity() {
        return mCarActivity;
    }

    /**
     * Set a new state to the statemachine.
     * 
     * @param newState
     *            The state to set.
     */
    public void setState(ActivityState newState) {
        // States can call this method indirectly via transitions (onShow,
        // onHide, ...)
        // Exit the current state
        mCurrentState.onExit();
        // Set the new state
        mCurrentState = newState;
        // Entry the current state
        mCurrentState.onEntry();
    }

    /**
     * Indicate that the activity should be shown.
     */
    public void onShow() {
        // Events go to whichever state is current. A state that changes state and dispatches the
        // event again, such as Resumed.onHide, lets one event pass through several states.
        mCurrentState.onShow();
    }

    /**
     * Indicate that the activity should get the focus.
     */
    public void onFocus() {
        mCurrentState.onFocus();
    }

    /**
     * Indicate that the activity should be hidden
     */
    public void onHide() {
        mCurrentState.onHide();
    }

    /**
     * Indicate that the activity should lost the focus.
     */
    public void onFocusLost() {
        mCurrentState.onFocusLost();
    }

    /**
     * Indicate that the activity waits for a result.
     */
    public void onWaitForResult() {
        mCurrentState.onWaitForResult();
    }

    /**
     * Indicate that the activity was started to set a result.
     */
    public void onStarted() {
        mCurrentState.onStarted();
    }

    /**
     * Indicate that the activity sets a result.
     */
    public void onSettingResult() {
        mCurrentState.onSettingResult();
    }

    /**
     * Indicate that the activity should be destroyed.
     */
    public void onDestroy() {
        // Every path ends in ActivityStateDestroyed, entering the paused and stopped states on the
        // way so their callbacks run first.
        mCurrentState.onDestroy();
    }

}
