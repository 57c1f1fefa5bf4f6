// Stand-in for Google Maps' PolylineOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a Polyline to add to a map; the stand-in map draws nothing.
 */
public final class PolylineOptions {

    public PolylineOptions() {
    }
}
