// Stand-in for Google Maps' MarkerOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a Marker to add to a map; the stand-in map draws nothing.
 */
public final class MarkerOptions {

    public MarkerOptions() {
    }
}
