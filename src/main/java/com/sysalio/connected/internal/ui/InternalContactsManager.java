package com.sysalio.connected.internal.ui;

import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.ui.ContactsManager;

/**
 * Dials numbers through the application's call action event.
 */
public class InternalContactsManager implements ContactsManager {

    private final InternalApplication mInternalApplication;

    /**
     * @param application the UI of the application
     */
    public InternalContactsManager(InternalApplication application) {
        mInternalApplication = application;
    }

    @Override
    public void callNumber(String number) {
        mInternalApplication.triggerActionEvent(ActionType.CALL, number);
    }
}
