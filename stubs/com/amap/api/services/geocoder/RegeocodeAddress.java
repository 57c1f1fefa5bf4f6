// Stand-in for the AMap search SDK's RegeocodeAddress (the SDK is not available here).
package com.amap.api.services.geocoder;

/**
 * The address found for a point.
 */
public class RegeocodeAddress {

    private final String mFormatAddress;
    private final String mProvince;
    private final String mCity;

    public RegeocodeAddress(String formatAddress, String province, String city) {
        mFormatAddress = formatAddress;
        mProvince = province;
        mCity = city;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }
}
