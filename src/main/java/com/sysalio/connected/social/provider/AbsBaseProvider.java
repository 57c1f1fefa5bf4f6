/*
 * Base class for providers that fetch data off the UI thread, plus static helpers for map URLs and
 * coordinates. Subclasses call loadData, which queues an OTGInteractive task on one static thread
 * pool shared by every provider. The task runs the DataContext's dataInteraction and, if that
 * throws, logs the error and calls the registered IRequestListener's onServerError. The static
 * helpers stand apart from that flow: they build restapi.amap.com static-map URLs, measure
 * distance, geocode an address, and convert a coordinate through the Baidu geoconv service over
 * HTTP.
 */
package com.sysalio.connected.social.provider;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.ui.CarActivity;
import com.velmeto.api.maps.VelmeToUtil;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.services.GeoCoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.URIException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseProvider {
    private static final Logger sLogger = Logger.getLogger("AbsBaseProvider");

    protected final CarActivity mActivity;
    protected static final String AUTONAVI_STATIC_MAP_KEY = "YOUR_AMAP_KEY";

    private static final double EARTH_RADIUS = 6378.137;
    /**
     * Because this queue is unbounded, the executor never grows past its five core threads, so at
     * most five requests run at once and the rest wait here in order.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(5, 20, 20, TimeUnit.SECONDS,
            workQueue);
    /**
     * Read by pool threads when a request fails, so onServerError fires on a worker thread, not
     * the UI thread; while null, failures are only logged.
     */
    private IRequestListener mListener;

    public CarActivity getmActivity() {
        return mActivity;
    }

    public AbsBaseProvider(CarActivity activity) {
        this(activity, null);
    }

    public AbsBaseProvider(CarActivity activity, LatLng latlnt) {
        mActivity = activity;
    }

    /**
     * Returns at once and the request runs later on a pool thread; only failures are reported back
     * through mListener here.
     */
    protected synchronized void loadData(final DataContext dc, String url) {
        mThreadPool.execute(new OTGInteractive(dc, url));
    }

    private class OTGInteractive implements Runnable {
        private final DataContext dc;
        private final String url;

        public OTGInteractive(DataContext dc, String url) {
            this.dc = dc;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                dc.dataInteraction(url);
            } catch (Exception e) {
                // AppException and other exceptions differ only in the log tag; both reach the
                // same listener call.
                if (e instanceof AppException) {
                    sLogger.e(e, "AppException");
                } else {
                    sLogger.e(e, "Exception");
                }
                if (mListener != null) {
                    mListener.onServerError();
                }
            }
        }
    }

    public IRequestListener getmListener() {
        return mListener;
    }

    public void setmListener(IRequestListener mListener) {
        this.mListener = mListener;
    }

    public static String GenerateMapUrl(LatLng myLoc, LatLng desLoc, int zoom) {
        // Locale.US keeps the decimal point a dot on any device, and longitude comes first; %f
        // prints six decimals, so longitude 116.4 and latitude 39.9 become 116.400000,39.900000.
        String coordinate = String.format(Locale.US, "%f,%f", desLoc.longitude, desLoc.latitude);
        // The location parameter and marker A both use the destination, the current position is
        // appended after a pipe as marker N with colour 0x2599C8, and the image size is fixed at
        // 462*430.
        String mapUrl = String.format(
                "http://restapi.amap.com/v3/staticmap?location=%s&size=462*430&markers=mid,,A:%s", coordinate,
                coordinate)
                + String.format(Locale.US, "|mid,0x2599C8,N:%f,%f", myLoc.longitude, myLoc.latitude);
        mapUrl += String.format(Locale.US, "&key=%s&zoom=%d", AUTONAVI_STATIC_MAP_KEY, zoom);

        return mapUrl;

    }

    /**
     * Builds the same URL as the overload above, except that width and height replace the fixed
     * 462*430 size.
     */
    public static String GenerateMapUrl(LatLng myLoc, LatLng desLoc, int zoom, int width, int height) {
        String coordinate = String.format(Locale.US, "%f,%f", desLoc.longitude, desLoc.latitude);
        String mapUrl = String.format(Locale.US,
                "http://restapi.amap.com/v3/staticmap?location=%s&size=%d*%d&markers=mid,,A:%s", coordinate, width,
                height, coordinate)
                + String.format(Locale.US, "|mid,0x2599C8,N:%f,%f", myLoc.longitude, myLoc.latitude);
        mapUrl += String.format(Locale.US, "&key=%s&zoom=%d", AUTONAVI_STATIC_MAP_KEY, zoom);

        return mapUrl;

    }

    /**
     * Distance in meters between two points.
     */
    public static float GetDistanceMeter(double lat1, double lng1, double lat2, double lng2) {
        return VelmeToUtil.distanceBetween(lat1, lng1, lat2, lng2);
    }

    public static LatLng convertBaiduCoordination2AutoNaviGPS(String address, Context context) {
        GeoCoder coder = new GeoCoder(context);
        try {
            // Asks for at most one match; a null or empty list, or an AMapException, yields null.
            List<GeocodeAddress> list = coder.getFromLocationName(address, 1);
            if (list != null && list.size() > 0) {
                GeocodeAddress ga = list.get(0);
                return new LatLng(ga.getLatLonPoint().getLatitude(), ga.getLatLonPoint().getLongitude());
            }
        } catch (AMapException e) {
            sLogger.e("convertBaiduCoordination2AutoNaviGPS  :%s", e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a coordinate between coordinate systems with the Baidu geoconv service.
     */
    public static LatLng convertAutoNaviGPSAndBaiduCoordination(LatLng srcLatlng, String ak, int fromType, int toType) {
        // Longitude goes first; with longitude 116.4, latitude 39.9, ak k, from 1 and to 5, the
        // query reads coords=116.400000,39.900000&ak=k&from=1&to=5.
        String bUrl = "http://api.map.baidu.com/geoconv/v1/?coords=%f,%f&ak=%s&from=%d&to=%d";
        String s = String.format(Locale.US, bUrl, srcLatlng.longitude, srcLatlng.latitude, ak, fromType, toType);
        InputStream is;
        try {
            is = CustomerHttpClient.get(s);
            String json = DataContext.readStream(is);
            JSONObject jb = new JSONObject(json);
            // optInt gives 0 when status is absent, so a reply without it is read as success; any
            // other status logs the message and returns null.
            if (jb.optInt("status") == 0) {
                JSONArray ja = jb.optJSONArray("result");
                if (ja.length() > 0) {
                    JSONObject jbResult = ja.getJSONObject(0);
                    // The reply's y field is read as latitude and x as longitude, mirroring the
                    // longitude-first order of the request.
                    double lat = jbResult.optDouble("y");
                    double lng = jbResult.optDouble("x");
                    return new LatLng(lat, lng);
                }
                return null;
            } else {
                sLogger.e("message  :%s", jb.optString("message"));
                return null;
            }
        } catch (URIException e) {
            e.printStackTrace();
            sLogger.e("URIException  :%s", e.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
            sLogger.e("NullPointerException  :%s", e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            sLogger.e("IOException  :%s", e.toString());
        } catch (AppException e) {
            e.printStackTrace();
            sLogger.e("AppException  :%s", e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            sLogger.e("JSONException  :%s", e.toString());
        }
        return null;

    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

}
