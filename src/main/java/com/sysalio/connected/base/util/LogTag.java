package com.sysalio.connected.base.util;

/**
 * The class defines Log Tags used for logging in the BaseLibrary.<br>
 *
 */
public final class LogTag {

    /**
     * Suppresses default constructor, ensuring non-instantiability.
     */
    private LogTag() {
    }

    /** General Log Tag for the app package. */
    public static final String MAIN_APPLICATION = "connected.base.main";
   
    /** Log Tag for classes in the UI package. */
    public static final String UI = "connected.base.ui";
}
