// Stand-in for Google Maps' Marker (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Marker added to a map, with the options it was added with.
 */
public final class Marker {

    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }
}
