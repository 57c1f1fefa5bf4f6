package com.sysalio.connected.car.data;

/**
 * Fuel in the tank: level in liters and the remaining range in kilometers.
 */
public class SensorFuel {

    /** Fuel level in liters. */
    public final int level;

    /** Remaining range in kilometers. */
    public final int remainingRange;

    /**
     * Creates the value.
     */
    public SensorFuel(int level, int remainingRange) {
        this.level = level;
        this.remainingRange = remainingRange;
    }
}
