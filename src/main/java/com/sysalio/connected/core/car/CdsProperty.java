package com.sysalio.connected.core.car;

/**
 * A car data type observed by the CDS hub: its update interval and the last value the car sent.
 */
public class CdsProperty {

    /** The car data type. */
    public final int type;

    /** The update interval in milliseconds. */
    public final int interval;

    /** The last JSON text received for the type, or null while none was received. */
    public String lastKnownValue;

    /**
     * @param type the car data type
     * @param interval the update interval in milliseconds
     */
    public CdsProperty(int type, int interval) {
        this.type = type;
        this.interval = interval;
    }
}
