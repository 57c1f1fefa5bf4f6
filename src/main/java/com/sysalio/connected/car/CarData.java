package com.sysalio.connected.car;

import java.util.HashMap;
import java.util.Map;

/**
 * The car data types: each type id stands for one property of the Car Data Server (CDS). The
 * property's value is a JSON object whose single key is the last part of the property name, e.g.
 * type 54 is "entertainment.multimedia" with values like {"multimedia":{"title":..}}.
 */
public final class CarData {

    /** Type id to {constant name, CDS property name}. */
    private static final Map<Integer, String[]> TYPES = new HashMap<Integer, String[]>();

    static {
        // replaying state of the CDS recorder/replayer, seeded by the CDS hub
        add(0, "CDS_REPLAYING", "cds.replaying");
        add(11, "COMMUNICATION_CALL_INFO", "communication.callInfo");
        add(39, "DRIVING_ODOMETER", "driving.odometer");
        add(42, "DRIVING_ACTUAL_SPEED", "driving.actualSpeed");
        add(54, "ENTERTAINMENT_MULTIMEDIA", "entertainment.multimedia");
        add(57, "NAVIGATION_CURRENT_POSITION_DESCRIPTION", "navigation.currentPositionDescription");
        add(59, "NAVIGATION_FINAL_DESTINATION", "navigation.finalDestination");
        add(62, "NAVIGATION_CURRENT_POSITION", "navigation.currentPosition");
        add(65, "NAVIGATION_DESTINATION_COUNT_DOWN", "navigation.destinationCountDown");
        add(67, "NAVIGATION_FINAL_DESTINATION_DESCRIPTION",
                "navigation.finalDestinationDescription");
        add(71, "SENSOR_FUEL", "sensor.fuel");
        add(74, "SENSOR_PDC", "sensor.pdc");
        add(78, "SENSOR_OUTSIDE_TEMPERATURE", "sensor.outsideTemperature");
        add(83, "VEHICLE_LANGUAGE", "vehicle.language");
        add(84, "VEHICLE_TYPE", "vehicle.type");
        add(86, "VEHICLE_UNITS", "vehicle.units");
        add(92, "DRIVING_DISPLAYED_ELECTRIC_VEHICLE_RANGE",
                "driving.displayedElectricVehicleRange");
        add(93, "SENSOR_SOC_BATTERY_HYBRID", "sensor.SOCBatteryHybrid");
        // written by the touch command manager: {"iDrive":{"instance":..,"command":..,"value":..}}
        add(95, "HMI_IDRIVE", "hmi.iDrive");
        // Kept observed by the application manager for other car applications; nothing in this
        // program reads their values, which are passed on as their JSON text.
        add(45, "DRIVING_PROPERTY_45", "driving.property45");
        add(47, "DRIVING_PROPERTY_47", "driving.property47");
        add(60, "NAVIGATION_PROPERTY_60", "navigation.property60");
        add(82, "VEHICLE_PROPERTY_82", "vehicle.property82");
        add(110, "VEHICLE_PROPERTY_110", "vehicle.property110");
    }

    private CarData() {
    }

    private static void add(int type, String constantName, String propertyName) {
        TYPES.put(type, new String[] {constantName, propertyName});
    }

    /**
     * Returns the CDS property name of a type.
     *
     * @param type the car data type
     * @return the property name, or null for an unknown type
     */
    public static String toName(int type) {
        final String[] entry = TYPES.get(type);
        return entry == null ? null : entry[1];
    }

    /**
     * Returns the constant name of a type, for messages.
     *
     * @param type the car data type
     * @return the constant name, or null for an unknown type
     */
    public static String toConstantName(int type) {
        final String[] entry = TYPES.get(type);
        return entry == null ? null : entry[0];
    }
}
