package com.sysalio.connected.car.data;

/**
 * State of charge of the high-voltage battery in percent.
 */
public class SensorSOCBatteryHybrid {

    /** State of charge in percent. */
    public final int socBattery;

    /**
     * Creates the value.
     */
    public SensorSOCBatteryHybrid(int socBattery) {
        this.socBattery = socBattery;
    }
}
