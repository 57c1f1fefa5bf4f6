package com.sysalio.connected.car.data;

/**
 * Current position of the vehicle in degrees (WGS84).
 */
public class NavigationCurrentPosition {

    /** Latitude in degrees. */
    public final double latitude;

    /** Longitude in degrees. */
    public final double longitude;

    /**
     * Creates the value.
     */
    public NavigationCurrentPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
