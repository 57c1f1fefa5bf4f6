package com.sysalio.connected.car.data;

/**
 * The party of the current or last phone call.
 */
public class CommunicationCallInfo {

    /** Name (or number) of the caller. */
    public final String name;

    /**
     * Creates the value.
     */
    public CommunicationCallInfo(String name) {
        this.name = name;
    }
}
