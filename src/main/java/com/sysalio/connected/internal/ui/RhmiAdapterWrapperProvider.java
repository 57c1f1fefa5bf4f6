package com.sysalio.connected.internal.ui;

/**
 * Creates the {@link RhmiAdapterWrapper} of an application for {@link Services}. The handle is 0
 * until the wrapper creates the RHMI application.
 */
public class RhmiAdapterWrapperProvider implements Services.Provider {

    @Override
    public Object newInstance(String appName) {
        return new RhmiAdapterWrapper(appName, 0);
    }
}
