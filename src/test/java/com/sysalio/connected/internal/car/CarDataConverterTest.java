/*
 * Checks that CarDataConverter.convert turns a numeric property type and that property's JSON text
 * into the value the type calls for, read from the key that type expects. The first test walks one
 * sample per type, covering absent fields that stay null and unknown enum names. The second covers
 * a type with no value class, whose text comes back unchanged, and inputs that yield null.
 */
package com.sysalio.connected.internal.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.sysalio.connected.car.data.CommunicationCallInfo;
import com.sysalio.connected.car.data.DrivingActualSpeed;
import com.sysalio.connected.car.data.DrivingDisplayedElectricVehicleRange;
import com.sysalio.connected.car.data.DrivingOdometer;
import com.sysalio.connected.car.data.EntertainmentMultimedia;
import com.sysalio.connected.car.data.NavigationCurrentPosition;
import com.sysalio.connected.car.data.NavigationCurrentPositionDescription;
import com.sysalio.connected.car.data.NavigationDestinationCountDown;
import com.sysalio.connected.car.data.NavigationFinalDestination;
import com.sysalio.connected.car.data.SensorFuel;
import com.sysalio.connected.car.data.SensorOutsideTemperature;
import com.sysalio.connected.car.data.SensorPdc;
import com.sysalio.connected.car.data.SensorSOCBatteryHybrid;
import com.sysalio.connected.car.data.VehicleLanguage;
import com.sysalio.connected.car.data.VehicleType;
import com.sysalio.connected.car.data.VehicleUnits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The CDS values (JSON text of each property) turned into the car data objects of their types.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDataConverterTest {

    /**
     * Returns Object, so callers cast it to the class they expect; a type mapped to the wrong
     * class then fails with a ClassCastException.
     */
    private static Object convert(int type, String json) {
        return CarDataConverter.convert(type, json);
    }

    @Test
    public void convertsEachTypeFromItsJsonShape() {
        // Type 0 yields a Boolean rather than a value object: the integer 1 under replaying
        // becomes TRUE and 0 becomes FALSE.
        assertEquals(Boolean.TRUE, convert(0, "{\"replaying\":1}"));
        assertEquals(Boolean.FALSE, convert(0, "{\"replaying\":0}"));
        assertEquals("Alice", ((CommunicationCallInfo) convert(11,
                "{\"callInfo\":{\"name\":\"Alice\"}}")).name);
        assertEquals(12345, ((DrivingOdometer) convert(39, "{\"odometer\":12345}")).value);
        assertEquals(88, ((DrivingActualSpeed) convert(42, "{\"actualSpeed\":88}")).value);
        EntertainmentMultimedia media = (EntertainmentMultimedia) convert(54,
                "{\"multimedia\":{\"title\":\"T\",\"artist\":\"A\",\"album\":\"B\",\"source\":61}}");
        assertEquals("T A B", media.title + " " + media.artist + " " + media.album);
        NavigationCurrentPositionDescription here = (NavigationCurrentPositionDescription) convert(
                57, "{\"currentPositionDescription\":{\"city\":\"Beijing\",\"street\":\"Main\"}}");
        assertEquals("Beijing Main", here.city + " " + here.street);
        // Type 67 reads the finalDestinationDescription key but yields the same
        // NavigationCurrentPositionDescription class as type 57.
        NavigationCurrentPositionDescription there = (NavigationCurrentPositionDescription) convert(
                67, "{\"finalDestinationDescription\":{\"city\":\"Xi'an\",\"street\":\"Ring\"}}");
        assertEquals("Xi'an Ring", there.city + " " + there.street);
        NavigationFinalDestination dest = (NavigationFinalDestination) convert(59,
                "{\"finalDestination\":{\"latitude\":34.26,\"longitude\":108.94}}");
        // Coordinates are doubles, so they are compared within 1e-9 rather than exactly.
        assertEquals(108.94, dest.longitude, 1e-9);
        NavigationCurrentPosition pos = (NavigationCurrentPosition) convert(62,
                "{\"currentPosition\":{\"latitude\":39.9,\"longitude\":116.4}}");
        assertEquals(39.9, pos.latitude, 1e-9);
        NavigationDestinationCountDown left = (NavigationDestinationCountDown) convert(65,
                "{\"destinationCountDown\":{\"distance\":12.5,\"remainingTime\":25}}");
        assertEquals(12.5, left.distance, 1e-9);
        assertEquals(25, left.remainingTime);
        SensorFuel fuel = (SensorFuel) convert(71,
                "{\"fuel\":{\"level\":40,\"remainingRange\":520}}");
        assertEquals(40, fuel.level);
        assertEquals(520, fuel.remainingRange);
        assertEquals(Boolean.TRUE, ((SensorPdc) convert(74, "{\"pdc\":{\"isEnabled\":true}}"))
                .isEnabled);
        // A pdc object without isEnabled leaves the Boolean field null rather than false.
        assertNull(((SensorPdc) convert(74, "{\"pdc\":{}}")).isEnabled);
        assertEquals(-3.5, ((SensorOutsideTemperature) convert(78,
                "{\"outsideTemperature\":-3.5}")).value, 1e-9);
        // Language and vehicle type come back as the enum constants themselves, hence assertSame.
        assertSame(VehicleLanguage.ZH_CN, convert(83, "{\"language\":\"ZH_CN\"}"));
        assertSame(VehicleType.I01, convert(84, "{\"type\":\"I01\"}"));
        // An unknown type name such as X99 falls back to UNSPECIFIED, while an unknown language
        // name gives null, as the second test shows.
        assertSame(VehicleType.UNSPECIFIED, convert(84, "{\"type\":\"X99\"}"));
        VehicleUnits units = (VehicleUnits) convert(86, "{\"units\":{\"distance\":\"MILES\","
                + "\"temperature\":\"FAHRENHEIT\",\"timeUnit\":\"FORMAT_12h\"}}");
        assertSame(Unit.Distance.MILES, units.distance);
        assertSame(Unit.Temperature.FAHRENHEIT, units.temperature);
        assertSame(VehicleUnits.TimeUnit.FORMAT_12h, units.timeUnit);
        // Units missing from the JSON, here fuel and dateUnit, stay null.
        assertNull(units.fuel);
        assertNull(units.dateUnit);
        assertEquals(150, ((DrivingDisplayedElectricVehicleRange) convert(92,
                "{\"displayedElectricVehicleRange\":150}")).range);
        assertEquals(80, ((SensorSOCBatteryHybrid) convert(93, "{\"SOCBatteryHybrid\":80}"))
                .socBattery);
    }

    @Test
    public void keepsTheTextOfTypesWithoutValueClassAndRejectsBrokenText() {
        // Type 110 has no value class, so its JSON text is returned as an equal string.
        assertEquals("{\"x\":1}", convert(110, "{\"x\":1}"));
        // Text that is not JSON gives null instead of throwing.
        assertNull(convert(71, "not json"));
        // Valid JSON under the wrong key gives null: type 71 reads fuel, not odometer.
        assertNull(convert(71, "{\"odometer\":1}"));
        // An unknown language name gives null, not a default constant.
        assertNull(convert(83, "{\"language\":\"XX\"}"));
    }
}
