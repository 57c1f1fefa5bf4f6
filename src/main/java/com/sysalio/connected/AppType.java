package com.sysalio.connected;

/**
 * The market an application is built for.
 */
public enum AppType {
    /** No particular market. */
    UNKNOWN,
    /** The Chinese market. */
    CHINA;

    /**
     * @return the type name that app queries and app infos carry
     */
    public String getType() {
        return name();
    }
}
