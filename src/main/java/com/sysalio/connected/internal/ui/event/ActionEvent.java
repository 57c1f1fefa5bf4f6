package com.sysalio.connected.internal.ui.event;

import com.sysalio.connected.internal.ui.action.LinkAction;

/**
 * Runs its link action (call, navigate, open, ...) on the car.
 */
public class ActionEvent extends Event {

    private final LinkAction mLinkAction;

    /**
     * @param id the event id
     * @param linkAction the link action
     */
    public ActionEvent(int id, LinkAction linkAction) {
        super(id);
        mLinkAction = linkAction;
    }

    /** @return the link action */
    public LinkAction getLinkAction() {
        return mLinkAction;
    }
}
