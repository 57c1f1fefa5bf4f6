package com.sysalio.connected.car.data;

/**
 * Outside temperature in degrees Celsius.
 */
public class SensorOutsideTemperature {

    /** Temperature in degrees Celsius. */
    public final double value;

    /**
     * Creates the value.
     */
    public SensorOutsideTemperature(double value) {
        this.value = value;
    }
}
