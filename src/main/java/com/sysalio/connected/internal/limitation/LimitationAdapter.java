package com.sysalio.connected.internal.limitation;

import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;

/**
 * The head unit's resource monitor (memory and time summary).
 */
public interface LimitationAdapter {

    /** @return the summary as JSON */
    String getSummary(int virtualHandle) throws ConnectionException;

    /** Disposes the handle. */
    void dispose(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** @return a new handle */
    int create() throws ConnectionException, PermissionDeniedException;
}
