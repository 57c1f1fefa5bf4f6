package com.sysalio.connected.car.data;

/**
 * Total mileage of the vehicle in kilometers.
 */
public class DrivingOdometer {

    /** Mileage in kilometers. */
    public final int value;

    /**
     * Creates the value.
     */
    public DrivingOdometer(int value) {
        this.value = value;
    }
}
