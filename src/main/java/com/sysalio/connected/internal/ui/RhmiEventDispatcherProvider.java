package com.sysalio.connected.internal.ui;

/**
 * Creates the {@link RhmiEventDispatcher} of an application for {@link Services}.
 */
public class RhmiEventDispatcherProvider implements Services.Provider {

    @Override
    public Object newInstance(String appName) {
        return new RhmiEventDispatcher(appName);
    }
}
