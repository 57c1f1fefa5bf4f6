// Stand-in for Google Maps' GroundOverlayOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a GroundOverlay to add to a map; the stand-in map draws nothing.
 */
public final class GroundOverlayOptions {

    public GroundOverlayOptions() {
    }
}
