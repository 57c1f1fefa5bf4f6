package com.sysalio.connected.ui.model;

/**
 * An address entered on the car's location input.
 */
public class AddressInfo {

    /**
     * The kind of speller the address was entered with; it decides which fields are filled.
     */
    public enum SpellerType {
        /** Asian matrix speller (area levels). */
        ASIA_MATRIX,
        /** Asian round speller (province, district, special city). */
        ASIA_ROUND,
        /** Standard speller (street, town, country). */
        NORMAL
    }

    /** Last name of a contact. */
    public String lastName;

    /** First name of a contact. */
    public String firstName;

    /** Street. */
    public String street;

    /** House number. */
    public String houseNumber;

    /** Postal code. */
    public String zipCode;

    /** City or town. */
    public String city;

    /** Country. */
    public String country;

    /** Crossing street. */
    public String crossWay;

    /** District. */
    public String district;

    /** Province. */
    public String province;

    /** Special city. */
    public String specialcity;

    /** Latitude in degrees, null if unknown. */
    public Double latitude;

    /** Longitude in degrees, null if unknown. */
    public Double longitude;
}
