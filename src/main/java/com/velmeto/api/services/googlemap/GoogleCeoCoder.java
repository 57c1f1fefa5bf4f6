/*
 * Geocodes with Android's Geocoder and reports its results as AMap GeocodeAddress objects, with
 * rCode 0 for success and 1 for failure. Each asynchronous call starts its own thread, which
 * blocks on the Geocoder and then calls the listener from that same thread.
 * getFromLocationNameAsyn reuses the synchronous getFromLocationName, and both lookups build their
 * address text with formatAddress.
 */
package com.velmeto.api.services.googlemap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.velmeto.api.services.IGeoCoder;
import com.velmeto.api.services.OnGeoCoderListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Geocoder on Android's own {@link Geocoder}; results are handed out in the AMap types the
 * geocoder contract uses. The asynchronous calls run on a worker thread.
 */
public class GoogleCeoCoder implements IGeoCoder {

    /**
     * A reverse lookup asks for a single address and formats only that first one.
     */
    private static final int MAX_REGEO_RESULTS = 1;
    private static final int RCODE_SUCCESS = 0;
    private static final int RCODE_FAILED = 1;

    private final Geocoder mGeocoder;
    private OnGeoCoderListener mListener;

    public GoogleCeoCoder(Context context) {
        mGeocoder = new Geocoder(context);
    }

    @Override
    public void getFromLocationAsyn(final double latitude, final double longitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = null;
                // Starts as a failure, and only a non-empty list turns it into success, so an
                // empty list or an IOException gives a null address with code 1.
                int rCode = RCODE_FAILED;
                try {
                    List<Address> list = mGeocoder.getFromLocation(latitude, longitude, MAX_REGEO_RESULTS);
                    if (list != null && !list.isEmpty()) {
                        address = formatAddress(list.get(0));
                        rCode = RCODE_SUCCESS;
                    }
                } catch (IOException e) {
                    // reported as failed
                }
                if (mListener != null) {
                    mListener.onRegeocodeSearched(address, rCode);
                }
            }
        }).start();
    }

    @Override
    public void getFromLocationNameAsyn(final String address, final int maxResults) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> list = null;
                // Counts as success unless getFromLocationName throws, so an empty list is still
                // reported with code 0.
                int rCode = RCODE_SUCCESS;
                try {
                    list = getFromLocationName(address, maxResults);
                } catch (AMapException e) {
                    rCode = RCODE_FAILED;
                }
                if (mListener != null) {
                    mListener.onGeocodeSearched(list, rCode);
                }
            }
        }).start();
    }

    @Override
    public List<GeocodeAddress> getFromLocationName(String address, int range) throws AMapException {
        List<Address> found;
        try {
            found = mGeocoder.getFromLocationName(address, range);
        } catch (IOException e) {
            // The IOException is rewrapped as the interface's checked AMapException, which the
            // asynchronous caller turns into code 1.
            throw new AMapException(e.getMessage());
        }
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        // A null answer from the Geocoder gives an empty list rather than null.
        if (found != null) {
            for (Address a : found) {
                GeocodeAddress ga = new GeocodeAddress();
                ga.setLatLonPoint(new LatLonPoint(a.getLatitude(), a.getLongitude()));
                ga.setFormatAddress(formatAddress(a));
                list.add(ga);
            }
        }
        return list;
    }

    @Override
    public void setOnGeoCoderListener(OnGeoCoderListener listener) {
        mListener = listener;
    }

    private static String formatAddress(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }
}
