package com.sysalio.connected.car.data;

/**
 * Distance and time left to the destination of the route guidance.
 */
public class NavigationDestinationCountDown {

    /** Distance left in kilometers. */
    public final double distance;

    /** Time left in minutes. */
    public final int remainingTime;

    /**
     * Creates the value.
     */
    public NavigationDestinationCountDown(double distance, int remainingTime) {
        this.distance = distance;
        this.remainingTime = remainingTime;
    }
}
