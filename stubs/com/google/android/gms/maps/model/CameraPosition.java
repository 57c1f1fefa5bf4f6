// Stand-in for Google Maps' CameraPosition (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Where the camera of a map looks; the stand-in map's camera does not move.
 */
public final class CameraPosition {
}
