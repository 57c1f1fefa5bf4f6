// Stand-in for Google Maps' Marker (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Marker added to a map; the stand-in map draws nothing.
 */
public final class Marker {
}
