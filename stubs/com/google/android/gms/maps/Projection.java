// Stand-in for Google Maps' Projection (the SDK is not available here).
package com.google.android.gms.maps;

/**
 * Screen projection of a map; the stand-in map draws nothing, so it projects nothing.
 */
public final class Projection {
}
