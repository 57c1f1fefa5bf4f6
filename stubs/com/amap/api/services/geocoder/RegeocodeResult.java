// Stand-in for the AMap search SDK's RegeocodeResult (the SDK is not available here).
package com.amap.api.services.geocoder;

/**
 * The result of a reverse geocoding request.
 */
public class RegeocodeResult {

    private final RegeocodeAddress mAddress;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        mAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
