// Stand-in for the AMap search SDK's RegeocodeQuery (the SDK is not available here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A reverse geocoding request: the point and the search radius in metres (the coordinate type
 * is taken to be AMap's own).
 */
public class RegeocodeQuery {

    private final LatLonPoint mPoint;
    private final float mRadius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
        mRadius = radius;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    public float getRadius() {
        return mRadius;
    }
}
