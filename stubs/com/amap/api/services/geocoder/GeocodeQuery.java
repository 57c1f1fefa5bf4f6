// Stand-in for the AMap search SDK's GeocodeQuery (the SDK is not available here).
package com.amap.api.services.geocoder;

/**
 * A geocoding request: the address to find (the app names no city to search in).
 */
public class GeocodeQuery {

    private final String mLocationName;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
    }

    public String getLocationName() {
        return mLocationName;
    }
}
