// Stand-in for Google Maps' PolygonOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a Polygon to add to a map; the stand-in map draws nothing.
 */
public final class PolygonOptions {

    public PolygonOptions() {
    }
}
