package com.sysalio.connected.car.data;

/**
 * Address of a navigation position: city and street.
 */
public class NavigationCurrentPositionDescription {

    /** City. */
    public final String city;

    /** Street. */
    public final String street;

    /**
     * Creates the value.
     */
    public NavigationCurrentPositionDescription(String city, String street) {
        this.city = city;
        this.street = street;
    }
}
