package com.sysalio.connected.internal.ui;

import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.ui.util.RhmiHelper;
import com.sysalio.connected.ui.NavigationManager;

/**
 * Starts route guidance through the application's navigate action event.
 */
public class InternalNavigationManager implements NavigationManager {

    private final InternalApplication mInternalApplication;

    /**
     * @param application the UI of the application
     */
    public InternalNavigationManager(InternalApplication application) {
        mInternalApplication = application;
    }

    @Override
    public void navigateToLocation(double latitude, double longitude, String name) {
        mInternalApplication.triggerActionEvent(ActionType.NAVIGATE,
                RhmiHelper.locationToString(latitude, longitude, name));
    }
}
