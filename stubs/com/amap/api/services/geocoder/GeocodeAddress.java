// Stand-in for the AMap search SDK's GeocodeAddress (the SDK is not available here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One result of a geocoding: its position.
 */
public class GeocodeAddress {

    private LatLonPoint mLatLonPoint;

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public void setLatLonPoint(LatLonPoint point) {
        mLatLonPoint = point;
    }

    /**
     * Nothing reads the address of a result, so it is not kept.
     */
    public void setFormatAddress(String address) {
    }
}
