package com.sysalio.connected.core;

/**
 * Tells whether the user accepted the legal disclaimer.
 */
public interface DisclaimerCheck {

    /**
     * @return true when the legal disclaimer was accepted
     */
    boolean isLegalDisclaimerAccepted();
}
