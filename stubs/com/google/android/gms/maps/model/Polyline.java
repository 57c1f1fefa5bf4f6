// Stand-in for Google Maps' Polyline (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Polyline added to a map; the stand-in map draws nothing.
 */
public final class Polyline {
}
