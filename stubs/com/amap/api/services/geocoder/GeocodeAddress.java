// Stand-in for the AMap search SDK's GeocodeAddress (the SDK is not available here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One result of a geocoding: the position and the full address.
 */
public class GeocodeAddress {

    private LatLonPoint mLatLonPoint;
    private String mFormatAddress;

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }

    public void setLatLonPoint(LatLonPoint point) {
        mLatLonPoint = point;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public void setFormatAddress(String address) {
        mFormatAddress = address;
    }
}
