package com.sysalio.connected.internal.ui;

/**
 * Creates the {@link RhmiActionDispatcher} of an application for {@link Services}.
 */
public class RhmiActionDispatcherProvider implements Services.Provider {

    @Override
    public Object newInstance(String appName) {
        return new RhmiActionDispatcher(appName);
    }
}
