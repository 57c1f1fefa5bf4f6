// Stand-in for Google Maps' CircleOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a Circle to add to a map; the stand-in map draws nothing.
 */
public final class CircleOptions {

    public CircleOptions() {
    }
}
