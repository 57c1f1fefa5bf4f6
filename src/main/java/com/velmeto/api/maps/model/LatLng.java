package com.velmeto.api.maps.model;

import java.io.Serializable;

/**
 * A position in degrees, with the name of its city when known. Venues keep it and travel in
 * Bundles and in the store, so it is Serializable.
 */
public class LatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public String city;

    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, null);
    }

    public LatLng(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }
}
