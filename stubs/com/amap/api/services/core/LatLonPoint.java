// Stand-in for the AMap search SDK's LatLonPoint (the SDK is not available here).
package com.amap.api.services.core;

/**
 * A position in degrees.
 */
public class LatLonPoint {

    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
