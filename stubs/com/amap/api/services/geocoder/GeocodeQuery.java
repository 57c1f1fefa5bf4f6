// Stand-in for the AMap search SDK's GeocodeQuery (the SDK is not available here).
package com.amap.api.services.geocoder;

/**
 * A geocoding request: the address to find and, optionally, the city to search in.
 */
public class GeocodeQuery {

    private final String mLocationName;
    private final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getCity() {
        return mCity;
    }
}
