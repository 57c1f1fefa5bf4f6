package com.sysalio.connected.social.common.util;

import android.util.Log;

/**
 * Wraps a throwable for logging: gives its stack trace as text.
 */
public class HashedThrowable {

    private final Throwable mThrowable;

    /**
     * @param throwable the throwable to wrap
     */
    public HashedThrowable(Throwable throwable) {
        mThrowable = throwable;
    }

    /**
     * @return the stack trace of the wrapped throwable, with its causes
     */
    public String getStackTraceString() {
        return Log.getStackTraceString(mThrowable);
    }
}
