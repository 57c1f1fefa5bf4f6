package com.sysalio.connected.car.data;

import com.sysalio.connected.internal.car.Unit;

import java.io.Serializable;

/**
 * The units the vehicle shows its values in. A unit the vehicle did not tell is null; readers
 * then fall back to {@link #DEFAULT}.
 */
public class VehicleUnits implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Date notations.
     */
    public enum DateUnit {
        FORMAT_DASHED_DD_MM_YYYY, FORMAT_DASHED_YYYY_MM_DD, FORMAT_DOTTED_DD_MM_YYYY_ECE,
        FORMAT_DOTTED_YYYY_MM_DD_ARABIC, FORMAT_SLASHED_DD_MM_YYYY, FORMAT_SLASHED_MM_DD_YYYY_US,
        FORMAT_SLASHED_YYYY_MM_DD_ASIA
    }

    /**
     * Clock notations.
     */
    public enum TimeUnit {
        FORMAT_12h, FORMAT_24h
    }

    /** Metric units, ECE date and 24 hour clock. */
    public static final VehicleUnits DEFAULT = new VehicleUnits(Unit.Distance.KILOMETERS,
            Unit.Temperature.CELSIUS, Unit.Fuel.LITERS, Unit.Consumption.L_PER_100KM,
            Unit.ElectricConsumption.KWH_100KM, DateUnit.FORMAT_DOTTED_DD_MM_YYYY_ECE,
            TimeUnit.FORMAT_24h);

    /** Distance unit. */
    public final Unit.Distance distance;

    /** Temperature unit. */
    public final Unit.Temperature temperature;

    /** Fuel volume unit. */
    public final Unit.Fuel fuel;

    /** Fuel consumption unit. */
    public final Unit.Consumption consumption;

    /** Electric consumption unit. */
    public final Unit.ElectricConsumption electricConsumption;

    /** Date notation. */
    public final DateUnit dateUnit;

    /** Clock notation. */
    public final TimeUnit timeUnit;

    /**
     * Creates the units; each may be null.
     */
    public VehicleUnits(Unit.Distance distance, Unit.Temperature temperature, Unit.Fuel fuel,
            Unit.Consumption consumption, Unit.ElectricConsumption electricConsumption,
            DateUnit dateUnit, TimeUnit timeUnit) {
        this.distance = distance;
        this.temperature = temperature;
        this.fuel = fuel;
        this.consumption = consumption;
        this.electricConsumption = electricConsumption;
        this.dateUnit = dateUnit;
        this.timeUnit = timeUnit;
    }
}
