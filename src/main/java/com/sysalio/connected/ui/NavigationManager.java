package com.sysalio.connected.ui;

/**
 * Starts the car's route guidance.
 */
public interface NavigationManager {
    /**
     * Starts route guidance to a position.
     *
     * @param latitude latitude in degrees
     * @param longitude longitude in degrees
     * @param name the name of the destination
     */
    void navigateToLocation(double latitude, double longitude, String name);
}
