package com.sysalio.connected.car.data;

/**
 * Electric range shown in the vehicle, in kilometers.
 */
public class DrivingDisplayedElectricVehicleRange {

    /** Electric range in kilometers. */
    public final int range;

    /**
     * Creates the value.
     */
    public DrivingDisplayedElectricVehicleRange(int range) {
        this.range = range;
    }
}
