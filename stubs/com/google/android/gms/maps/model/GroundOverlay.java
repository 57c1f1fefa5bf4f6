// Stand-in for Google Maps' GroundOverlay (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A GroundOverlay added to a map; the stand-in map draws nothing.
 */
public final class GroundOverlay {
}
