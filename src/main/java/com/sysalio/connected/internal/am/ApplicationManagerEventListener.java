package com.sysalio.connected.internal.am;

/**
 * Listener for the events of the car's application manager.
 */
public interface ApplicationManagerEventListener {

    /**
     * Called when the user picked an application in the car's menu.
     *
     * @param appId the id of the application
     */
    void onAppStarted(String appId);
}
