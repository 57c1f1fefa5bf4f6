package com.sysalio.connected.internal.ui;

/**
 * Creates the {@link WidgetManager} of an application for {@link Services}.
 */
public class WidgetManagerProvider implements Services.Provider {

    @Override
    public Object newInstance(String appName) {
        return new WidgetManager(appName);
    }
}
