// Stand-in for Google Maps' TileOverlay (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A TileOverlay added to a map, with the options it was added with.
 */
public final class TileOverlay {

    private final TileOverlayOptions mOptions;

    public TileOverlay(TileOverlayOptions options) {
        mOptions = options;
    }
}
