// Stand-in for Google Maps' GroundOverlay (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A GroundOverlay added to a map, with the options it was added with.
 */
public final class GroundOverlay {

    private final GroundOverlayOptions mOptions;

    public GroundOverlay(GroundOverlayOptions options) {
        mOptions = options;
    }
}
