package com.sysalio.connected.internal.ui;

/**
 * Creates the {@link ActivityManager} of an application for {@link Services}.
 */
public class ActivityManagerProvider implements Services.Provider {

    @Override
    public Object newInstance(String appName) {
        return new ActivityManager(appName);
    }
}
