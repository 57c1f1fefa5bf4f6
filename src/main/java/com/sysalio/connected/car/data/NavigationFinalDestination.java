package com.sysalio.connected.car.data;

/**
 * Final destination of the route guidance in degrees (WGS84).
 */
public class NavigationFinalDestination {

    /** Latitude in degrees. */
    public final double latitude;

    /** Longitude in degrees. */
    public final double longitude;

    /**
     * Creates the value.
     */
    public NavigationFinalDestination(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
