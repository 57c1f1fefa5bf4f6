// Stand-in for Google Maps' Polygon (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Polygon added to a map; the stand-in map draws nothing.
 */
public final class Polygon {
}
