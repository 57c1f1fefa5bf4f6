package com.sysalio.connected.car.data;

/**
 * Current speed of the vehicle in km/h.
 */
public class DrivingActualSpeed {

    /** Speed in km/h. */
    public final int value;

    /**
     * Creates the value.
     */
    public DrivingActualSpeed(int value) {
        this.value = value;
    }
}
