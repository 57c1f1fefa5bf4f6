// Stand-in for Google Maps' CameraUpdate (the SDK is not available here).
package com.google.android.gms.maps;

/**
 * A camera move; nothing makes one with a position, so the stand-in map's camera does not move.
 */
public final class CameraUpdate {
}
