// Stand-in for Google Maps' Polygon (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Polygon added to a map, with the options it was added with.
 */
public final class Polygon {

    private final PolygonOptions mOptions;

    public Polygon(PolygonOptions options) {
        mOptions = options;
    }
}
