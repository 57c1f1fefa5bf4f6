package com.sysalio.connected.car.data;

/**
 * State of the park distance control.
 */
public class SensorPdc {

    /** True while the park distance control is active, null if the vehicle did not tell. */
    public final Boolean isEnabled;

    /**
     * Creates the value.
     */
    public SensorPdc(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
