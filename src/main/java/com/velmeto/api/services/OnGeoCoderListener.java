package com.velmeto.api.services;

import com.amap.api.services.geocoder.GeocodeAddress;

import java.util.List;

/**
 * Receives the results of the asynchronous geocoder calls. A result code of 0 means success.
 */
public interface OnGeoCoderListener {

    /**
     * Result of {@link IGeoCoder#getFromLocationAsyn(double, double)}.
     *
     * @param address the formatted address of the point, null on failure
     */
    void onRegeocodeSearched(String address, int rCode);

    /**
     * Result of {@link IGeoCoder#getFromLocationNameAsyn(String, int)}.
     *
     * @param addresses the positions found, empty or null on failure
     */
    void onGeocodeSearched(List<GeocodeAddress> addresses, int rCode);
}
