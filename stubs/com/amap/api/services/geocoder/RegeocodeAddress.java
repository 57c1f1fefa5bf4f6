// Stand-in for the AMap search SDK's RegeocodeAddress (the SDK is not available here).
package com.amap.api.services.geocoder;

/**
 * The address found for a point, and its city.
 */
public class RegeocodeAddress {

    private final String mFormatAddress;
    private final String mCity;

    public RegeocodeAddress(String formatAddress, String city) {
        mFormatAddress = formatAddress;
        mCity = city;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getCity() {
        return mCity;
    }
}
