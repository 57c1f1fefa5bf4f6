// Stand-in for the AMap maps SDK's AMapUtils (the SDK is not available here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Distances and areas on the earth's surface, taken as a sphere.
 */
public final class AMapUtils {

    private static final double EARTH_RADIUS_M = 6371008.8;

    private AMapUtils() {
    }

    /**
     * @return the great-circle distance between the points in metres
     */
    public static float calculateLineDistance(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    /**
     * @return the area in square metres of the box with these opposite corners
     */
    public static float calculateArea(LatLng leftTop, LatLng rightBottom) {
        double lat1 = Math.toRadians(leftTop.latitude);
        double lat2 = Math.toRadians(rightBottom.latitude);
        double dLng = Math.toRadians(Math.abs(rightBottom.longitude - leftTop.longitude));
        return (float) (EARTH_RADIUS_M * EARTH_RADIUS_M * dLng * Math.abs(Math.sin(lat1) - Math.sin(lat2)));
    }
}
