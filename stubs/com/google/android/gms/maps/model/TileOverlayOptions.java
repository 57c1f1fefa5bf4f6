// Stand-in for Google Maps' TileOverlayOptions (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Options of a TileOverlay to add to a map; the stand-in map draws nothing.
 */
public final class TileOverlayOptions {

    public TileOverlayOptions() {
    }
}
