// Stand-in for Google Maps' Circle (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Circle added to a map, with the options it was added with.
 */
public final class Circle {

    private final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }
}
