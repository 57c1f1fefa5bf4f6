// Stand-in for the AMap search SDK's GeocodeSearch (the SDK is not available here): it asks the
// AMap REST geocoding services.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.AMapRest;

import java.util.List;

/**
 * Geocoding and reverse geocoding. The asynchronous calls report to the listener on the main
 * thread; result code 0 is success.
 */
public class GeocodeSearch {

    /** Coordinates in the AMap (GCJ-02) system. */
    public static final String AMAP = "autonavi";

    /**
     * Runs each asynchronous search on a new thread that calls AMapRest, then posts the result and
     * code to the main thread for whichever listener is set by then.
     */
    private static final int RCODE_SUCCESS = 0;
    private static final int RCODE_FAILED = 1;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    /**
     * @throws AMapException when the service fails
     */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        return AMapRest.geo(mContext, query.getLocationName());
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> list = null;
                int code = RCODE_SUCCESS;
                try {
                    list = getFromLocationName(query);
                } catch (AMapException e) {
                    // Every failure gives this one code here, whatever its cause, with a null
                    // address list.
                    code = RCODE_FAILED;
                }
                final GeocodeResult result = new GeocodeResult(query, list);
                final int rCode = code;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onGeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                int code = RCODE_SUCCESS;
                try {
                    address = AMapRest.regeo(mContext, query.getPoint().getLatitude(),
                            query.getPoint().getLongitude(), query.getRadius());
                } catch (AMapException e) {
                    code = RCODE_FAILED;
                }
                final RegeocodeResult result = new RegeocodeResult(query, address);
                final int rCode = code;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Receives the results of the asynchronous searches.
     */
    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
