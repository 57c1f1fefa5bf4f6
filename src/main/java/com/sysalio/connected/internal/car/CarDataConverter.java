/*
 * Converts the JSON text the car sends for a CDS property into a typed value object, chosen by the
 * numeric car data type. convert switches on the type: single-value types read the property's key
 * straight from the top-level object, while compound types first take the nested object under that
 * key through getObject. Both paths get the key from CarData.toName through getKey. Enum-valued
 * fields pass through toEnum, which gives null instead of throwing, and any JSONException ends in
 * a logged null result.
 */
package com.sysalio.connected.internal.car;

import com.sysalio.connected.car.CarData;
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
import com.sysalio.connected.internal.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON text of a CDS property into the {@code car.data} object of its type. The text is
 * an object whose single key is the last part of the property name (see {@link CarData}), e.g.
 * {"fuel":{"level":40,"remainingRange":520}} for type 71 "sensor.fuel".
 */
public final class CarDataConverter {

    private static final Logger sLogger = Logger.getLogger("connected.library.cds");

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CarDataConverter() {
    }

    /**
     * Converts a property value.
     *
     * @param type the car data type
     * @param value the JSON text sent by the car
     * @return the value object of the type; the text itself for a type without a value class;
     *         null if the text does not have the shape of its type
     */
    public static Object convert(int type, String value) {
        // One try covers every case, so malformed text, a missing key or a wrongly typed field in
        // any type logs a warning and yields null instead of reaching the caller.
        try {
            switch (type) {
                case 0:
                    // An integer 0 gives FALSE and any other integer, such as 1 or 2, gives TRUE.
                    return Boolean.valueOf(new JSONObject(value).getInt(getKey(type)) != 0);
                case 11:
                    return new CommunicationCallInfo(getObject(type, value).getString("name"));
                case 39:
                    // Single-value types read an integer directly under the key, for example the
                    // odometer count.
                    return new DrivingOdometer(new JSONObject(value).getInt(getKey(type)));
                case 42:
                    return new DrivingActualSpeed(new JSONObject(value).getInt(getKey(type)));
                case 54: {
                    final JSONObject o = getObject(type, value);
                    return new EntertainmentMultimedia(o.getString("title"),
                            o.getString("artist"), o.getString("album"));
                }
                // Types 57 and 67 share one JSON shape, so both build a
                // NavigationCurrentPositionDescription from "city" and "street".
                case 57:
                case 67: {
                    final JSONObject o = getObject(type, value);
                    return new NavigationCurrentPositionDescription(o.getString("city"),
                            o.getString("street"));
                }
                case 59: {
                    final JSONObject o = getObject(type, value);
                    return new NavigationFinalDestination(o.getDouble("latitude"),
                            o.getDouble("longitude"));
                }
                case 62: {
                    final JSONObject o = getObject(type, value);
                    return new NavigationCurrentPosition(o.getDouble("latitude"),
                            o.getDouble("longitude"));
                }
                case 65: {
                    final JSONObject o = getObject(type, value);
                    return new NavigationDestinationCountDown(o.getDouble("distance"),
                            o.getInt("remainingTime"));
                }
                case 71: {
                    final JSONObject o = getObject(type, value);
                    return new SensorFuel(o.getInt("level"), o.getInt("remainingRange"));
                }
                case 74: {
                    final JSONObject o = getObject(type, value);
                    // A missing "isEnabled" field gives a null state rather than false, while a
                    // present non-boolean value throws and makes the whole result null.
                    return new SensorPdc(o.has("isEnabled")
                            ? Boolean.valueOf(o.getBoolean("isEnabled")) : null);
                }
                case 78:
                    return new SensorOutsideTemperature(
                            new JSONObject(value).getDouble(getKey(type)));
                case 83:
                    return toEnum(VehicleLanguage.class,
                            new JSONObject(value).getString(getKey(type)));
                case 84: {
                    final VehicleType vehicleType = toEnum(VehicleType.class,
                            new JSONObject(value).getString(getKey(type)));
                    // Unlike the language in case 83, which can come back null, an unknown vehicle
                    // type name falls back to UNSPECIFIED, so this case never returns null for
                    // well-formed JSON.
                    return vehicleType == null ? VehicleType.UNSPECIFIED : vehicleType;
                }
                case 86:
                    return toVehicleUnits(getObject(type, value));
                case 92:
                    return new DrivingDisplayedElectricVehicleRange(
                            new JSONObject(value).getInt(getKey(type)));
                case 93:
                    return new SensorSOCBatteryHybrid(new JSONObject(value).getInt(getKey(type)));
                default:
                    // Types with no value class return the JSON text unchanged, not null.
                    return value;
            }
        } catch (JSONException e) {
            sLogger.w(e, "Failed to convert CDS value '%s' of type %d", value, type);
            // Null here tells the caller that the text did not have the shape of its type.
            return null;
        }
    }

    /**
     * optString gives "" for a missing field, and toEnum turns that into null, so each missing or
     * unknown unit becomes null without failing the whole object.
     */
    private static VehicleUnits toVehicleUnits(JSONObject o) {
        return new VehicleUnits(
                toEnum(Unit.Distance.class, o.optString("distance")),
                toEnum(Unit.Temperature.class, o.optString("temperature")),
                toEnum(Unit.Fuel.class, o.optString("fuel")),
                toEnum(Unit.Consumption.class, o.optString("consumption")),
                toEnum(Unit.ElectricConsumption.class, o.optString("electricConsumption")),
                toEnum(VehicleUnits.DateUnit.class, o.optString("dateUnit")),
                toEnum(VehicleUnits.TimeUnit.class, o.optString("timeUnit")));
    }

    /** The key of the property's JSON object: the last part of its name. */
    private static String getKey(int type) {
        // Example: "sensor.fuel" has its last dot at index 6, so the key is "fuel". A name without
        // a dot gives lastIndexOf -1, so the key is the whole name.
        final String name = CarData.toName(type);
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static JSONObject getObject(int type, String value) throws JSONException {
        // getJSONObject throws if the value under the key is not an object, which sends compound
        // types to the null result.
        return new JSONObject(value).getJSONObject(getKey(type));
    }

    /** The enum constant of that name, or null for an empty or unknown name. */
    private static <E extends Enum<E>> E toEnum(Class<E> enumClass, String name) {
        try {
            // Enum.valueOf needs the exact, case-sensitive constant name. The empty string or an
            // unknown name throws IllegalArgumentException, which becomes null.
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
