// Stand-in for the AMap search SDK's GeocodeResult (the SDK is not available here).
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The result of a geocoding request.
 */
public class GeocodeResult {

    private final List<GeocodeAddress> mAddresses;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        mAddresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mAddresses;
    }
}
