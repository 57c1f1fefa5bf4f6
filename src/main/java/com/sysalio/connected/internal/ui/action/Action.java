package com.sysalio.connected.internal.ui.action;

/**
 * An action of the UI description. A plain action (raAction) is sent to the app when the user
 * triggers it; an hmiAction changes the car's screen.
 */
public class Action {

    private final int mId;

    /**
     * @param id the action id of the UI description
     */
    public Action(int id) {
        mId = id;
    }

    /** @return the action id */
    public int getId() {
        return mId;
    }
}
