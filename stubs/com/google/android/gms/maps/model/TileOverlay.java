// Stand-in for Google Maps' TileOverlay (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A TileOverlay added to a map; the stand-in map draws nothing.
 */
public final class TileOverlay {
}
