/*
 * Geocodes through AMap's GeocodeSearch, and its constructor registers one search listener that
 * turns AMap results into OnGeoCoderListener calls. Forward lookups cap their result lists with
 * limit. On the asynchronous path the cap is held in mMaxResults, so that field links each request
 * to its later callback.
 */
package com.velmeto.api.services.autonavimap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velmeto.api.services.IGeoCoder;
import com.velmeto.api.services.OnGeoCoderListener;

import java.util.List;

/**
 * Geocoder on the AMap search services.
 */
public class AutoNaviGeoCoder implements IGeoCoder {

    private static final float REGEO_RADIUS = 1000f;

    private final GeocodeSearch mGeocodeSearch;
    private int mMaxResults;
    private OnGeoCoderListener mListener;

    public AutoNaviGeoCoder(Context context) {
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // When no listener is set at the time the answer arrives, the answer is dropped.
                if (mListener != null) {
                    // A null result or a missing address gives a null address, which is still
                    // reported with AMap's rCode.
                    String address = (result == null || result.getRegeocodeAddress() == null) ? null
                            : result.getRegeocodeAddress().getFormatAddress();
                    mListener.onRegeocodeSearched(address, rCode);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                if (mListener != null) {
                    // The cap comes from the mMaxResults of the latest request and is read only
                    // when the answer arrives.
                    List<GeocodeAddress> list = result == null ? null
                            : limit(result.getGeocodeAddressList(), mMaxResults);
                    mListener.onGeocodeSearched(list, rCode);
                }
            }
        });
    }

    @Override
    public void getFromLocationAsyn(double latitude, double longitude) {
        mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude),
                REGEO_RADIUS, GeocodeSearch.AMAP));
    }

    @Override
    public void getFromLocationNameAsyn(String address, int maxResults) {
        // Kept so that the search listener can trim the answer of this request.
        mMaxResults = maxResults;
        mGeocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, ""));
    }

    @Override
    public List<GeocodeAddress> getFromLocationName(String address, int range) throws AMapException {
        // Synchronous lookup: an AMapException from the search passes to the caller, and the list
        // is trimmed to range.
        return limit(mGeocodeSearch.getFromLocationName(new GeocodeQuery(address, "")), range);
    }

    @Override
    public void setOnGeoCoderListener(OnGeoCoderListener listener) {
        mListener = listener;
    }

    /**
     * Returns the first max entries as a subList view; a null list, a max of zero or less, or a
     * list that is already short enough comes back unchanged. For example, 5 results with max 3
     * give entries 0 to 2.
     */
    private static List<GeocodeAddress> limit(List<GeocodeAddress> list, int max) {
        if (list != null && max > 0 && list.size() > max) {
            return list.subList(0, max);
        }
        return list;
    }
}
