package com.sysalio.connected.util.conversion;

import com.sysalio.connected.car.data.VehicleLanguage;
import com.sysalio.connected.car.data.VehicleUnits;

import java.text.DateFormat;

/**
 * Gives the date and time formats that match the units and the language of the vehicle.
 */
public interface DateFormatHelper {

    /**
     * @param theVehicleUnit the vehicle units
     * @return true if the vehicle shows a 24 hour clock
     */
    boolean is24HourFormat(VehicleUnits theVehicleUnit);

    /**
     * @param theVehicleUnit the vehicle units
     * @return the time format of the vehicle
     */
    DateFormat getTimeFormat(VehicleUnits theVehicleUnit);

    /**
     * @param theVehicleUnit the vehicle units
     * @return the date format of the vehicle
     */
    DateFormat getDateFormat(VehicleUnits theVehicleUnit);

    /**
     * @param theVehicleUnit the vehicle units
     * @return the date format of the vehicle with a two-digit year
     */
    DateFormat getDateShortYearFormat(VehicleUnits theVehicleUnit);

    /**
     * @param theVehicleLanguage the vehicle language
     * @return the date format for reading a date aloud in that language
     */
    DateFormat getDateTTSFormat(VehicleLanguage theVehicleLanguage);
}
