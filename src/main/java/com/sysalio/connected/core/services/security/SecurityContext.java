package com.sysalio.connected.core.services.security;

/**
 * A security context of the security service: the package it was created for and the handle of
 * its native counterpart in the security module.
 */
public class SecurityContext {

    private final String mPackageName;

    private int mNativeHandle;

    /**
     * @param packageName the package the context is created for
     */
    public SecurityContext(String packageName) {
        mPackageName = packageName;
    }

    /**
     * @return the package the context was created for
     */
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * @param nativeHandle the handle of the native security context
     */
    public void setmNativeHandle(int nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    /**
     * @return the handle of the native security context
     */
    public int getmNativeHandle() {
        return mNativeHandle;
    }
}
