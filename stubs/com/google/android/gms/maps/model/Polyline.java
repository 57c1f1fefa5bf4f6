// Stand-in for Google Maps' Polyline (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Polyline added to a map, with the options it was added with.
 */
public final class Polyline {

    private final PolylineOptions mOptions;

    public Polyline(PolylineOptions options) {
        mOptions = options;
    }
}
