// Stand-in for Google Maps' Circle (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * A Circle added to a map; the stand-in map draws nothing.
 */
public final class Circle {
}
