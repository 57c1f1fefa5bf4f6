// Stand-in for Google Maps' LatLng (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A position in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
