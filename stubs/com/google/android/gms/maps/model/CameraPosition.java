// Stand-in for Google Maps' CameraPosition (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Where the camera of a map looks, and its zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
