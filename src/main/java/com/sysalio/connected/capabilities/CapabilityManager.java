package com.sysalio.connected.capabilities;

/**
 * Tells what the connected vehicle and its head unit offer, from the capabilities the head unit
 * reports.
 */
public interface CapabilityManager {

    /** @return true if the vehicle has a navigation system */
    boolean isNavigationAvailable();

    /** @return true if the head unit can read text aloud */
    boolean isTTSAvailable();

    /** @return true if the head unit offers speech to text */
    boolean isSTTAvailable();

    /** @return true if the head unit locks screens while driving */
    boolean isSpeedlockAvailable();

    /** @return the head unit type */
    String getHmiType();

    /** @return the head unit version */
    String getHmiVersion();

    /** @return the vehicle type, e.g. "F30" */
    String getVehicleType();

    /** @return the production date as "MM.YY" */
    String getVehicleProductionDate();

    /** @return the two-digit production year, or -1 */
    int getVehicleProductionYear();

    /** @return the production month, or -1 */
    int getVehicleProductionMonth();

    /** @return the country the vehicle is set up for */
    String getVehicleCountry();

    /** @return true for a vehicle of an Asian market */
    boolean isAsiaVehicle();

    /** @return true if the head unit uses the matrix speller */
    boolean isMatrixSpeller();

    /** @return true if the head unit offers the large application screen */
    boolean isA4AXL();

    /** @return true if PIA is available */
    boolean isPIAAvailable();

    /** @return true if the map service is available */
    boolean isMAPAvailable();

    /**
     * @param capabilityString the capability key
     * @return the capability value, or null if the head unit did not report it
     */
    String getCapability(String capabilityString);

    /** @return the on-board network of the vehicle */
    String getBordnet();

    /** @return the product line of the vehicle */
    String getProductline();

    /** @return true for an ID5 head unit */
    boolean isID5();
}
