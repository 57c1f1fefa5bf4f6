package com.sysalio.connected.internal.remoting;

import java.util.Map;

/**
 * Reads the capabilities of the head unit.
 */
public interface CapabilityAdapter {

    /**
     * @param iHUAppName the component asked for ("" for all)
     * @return capability names to values
     */
    Map<Object, Object> getCapabilities(String iHUAppName)
            throws ConnectionException, PermissionDeniedException;
}
