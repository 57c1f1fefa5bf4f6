/*
 * Checks that LocalizationManager formats the same values in the vehicle's units. It first uses
 * the default units, then miles, Fahrenheit, US gallons, month-first dates and 12-hour time. The
 * units are set through a static call, so the @After method puts the defaults back.
 */
package com.sysalio.connected.util.localization;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sysalio.connected.car.data.VehicleUnits;
import com.sysalio.connected.internal.car.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Temperatures, distances, fuel, dates and times are shown in the units the vehicle reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationManagerTest {

    /** The units are static: later tests in this JVM expect the default ones. */
    @After
    public void restoreDefaultUnits() {
        LocalizationManager.setVehicleUnits(RuntimeEnvironment.getApplication(), VehicleUnits.DEFAULT);
    }

    @Test
    public void formatsInTheUnitsOfTheVehicle() {
        Application app = RuntimeEnvironment.getApplication();
        // Calendar months are zero-based, hence the MARCH constant: 7 March 2015, 14:05 local
        // time.
        Date date = new GregorianCalendar(2015, Calendar.MARCH, 7, 14, 5).getTime();

        LocalizationManager.setVehicleUnits(app, VehicleUnits.DEFAULT);
        // 21.6 °C rounds to a whole degree and is shown with an explicit sign.
        assertEquals("+22 °C", LocalizationManager.getTemperature(21.6, app));
        // 12345 m is 12.345 km, shown with one decimal.
        assertEquals("12.3 km", LocalizationManager.getLocationBasedDistance(12345, 4, app));
        assertEquals("500m", LocalizationManager.getShortLocationBasedDistance(500, app));
        assertEquals("50 l", LocalizationManager.getLocationBasedTankRange(app, 50));
        assertEquals("07.03.2015", LocalizationManager.getFormattedDate(app, date));
        assertEquals("14:05", LocalizationManager.getFormattedTime(app, date));

        LocalizationManager.setVehicleUnits(app, new VehicleUnits(Unit.Distance.MILES,
                Unit.Temperature.FAHRENHEIT, Unit.Fuel.GALONS_US, Unit.Consumption.MPG_US, null,
                VehicleUnits.DateUnit.FORMAT_SLASHED_MM_DD_YYYY_US, VehicleUnits.TimeUnit.FORMAT_12h));
        // 21.6 × 9/5 + 32 = 70.88, which rounds to +71 °F.
        assertEquals("+71 °F", LocalizationManager.getTemperature(21.6, app));
        // 12345 m ÷ 1609.344 m per mile = 7.67 mi, shown as 7.7.
        assertEquals("7.7 mi", LocalizationManager.getLocationBasedDistance(12345, 4, app));
        // 100 m is 328.08 ft, shown as whole feet with no space.
        assertEquals("328ft", LocalizationManager.getShortLocationBasedDistance(100, app));
        // 50 litres ÷ 3.785 litres per US gallon = 13.2, shown as 13.
        assertEquals("13 gal", LocalizationManager.getLocationBasedTankRange(app, 50));
        assertEquals("03/07/2015", LocalizationManager.getFormattedDate(app, date));
        assertEquals("2:05 pm", LocalizationManager.getFormattedTime(app, date));
        assertEquals("15 minutes", DateTimeHelper.buildUpdateIntervalText(app, 15));
    }
}
