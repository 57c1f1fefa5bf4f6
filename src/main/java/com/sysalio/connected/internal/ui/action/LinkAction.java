package com.sysalio.connected.internal.ui.action;

import com.sysalio.connected.internal.ui.model.Model;

/**
 * An action of the car itself (call, navigate, open, ...) whose argument the app writes into the
 * link model before it triggers the action event that runs it (linkAction).
 */
public class LinkAction extends Action {

    private final ActionType mActionType;

    private final Model mLinkModel;

    /**
     * @param id the action id
     * @param actionType what the car does
     * @param linkModel the model holding the argument
     */
    public LinkAction(int id, ActionType actionType, Model linkModel) {
        super(id);
        mActionType = actionType;
        mLinkModel = linkModel;
    }

    /** @return what the car does */
    public ActionType getActionType() {
        return mActionType;
    }

    /** @return the model holding the argument */
    public Model getLinkModel() {
        return mLinkModel;
    }
}
