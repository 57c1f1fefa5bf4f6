// Stand-in part of the AMap SDK (not available here): the calls the SDK makes to the AMap REST
// services at restapi.amap.com, with the key from the app's manifest.
package com.amap.api.services.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocoding and reverse geocoding over the AMap REST services.
 */
public final class AMapRest {

    /** Manifest meta-data holding the AMap key. */
    public static final String KEY_META_DATA = "com.amap.api.v2.apikey";

    private static final String BASE = "http://restapi.amap.com/v3/geocode/";
    private static final int TIMEOUT_MS = 15000;

    private AMapRest() {
    }

    /**
     * @return the AMap key of the app, or "" when the manifest has none
     */
    private static String key(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.getString(KEY_META_DATA) != null) {
                return ai.metaData.getString(KEY_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no key
        }
        return "";
    }

    /**
     * Finds the address of a point.
     *
     * @throws AMapException when the service fails or refuses the request
     */
    public static RegeocodeAddress regeo(Context context, double latitude, double longitude,
            float radius) throws AMapException {
        JSONObject json = get(String.format(Locale.US, "%sregeo?location=%f,%f&radius=%d&key=%s",
                BASE, longitude, latitude, (int) radius, encode(key(context))));
        JSONObject regeo = json.optJSONObject("regeocode");
        if (regeo == null) {
            throw new AMapException("no regeocode");
        }
        JSONObject component = regeo.optJSONObject("addressComponent");
        String province = component == null ? null : component.optString("province", null);
        // Municipalities have no city of their own: the service gives an empty array.
        Object city = component == null ? null : component.opt("city");
        return new RegeocodeAddress(regeo.optString("formatted_address", null),
                city instanceof String ? (String) city : province);
    }

    /**
     * Finds the positions of an address.
     *
     * @throws AMapException when the service fails or refuses the request
     */
    public static List<GeocodeAddress> geo(Context context, String address) throws AMapException {
        String url = BASE + "geo?address=" + encode(address) + "&key=" + encode(key(context));
        JSONArray geocodes = get(url).optJSONArray("geocodes");
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        for (int i = 0; geocodes != null && i < geocodes.length(); i++) {
            JSONObject g = geocodes.optJSONObject(i);
            String[] lngLat = g.optString("location").split(",");
            if (lngLat.length != 2) {
                continue;
            }
            GeocodeAddress ga = new GeocodeAddress();
            ga.setLatLonPoint(new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
            list.add(ga);
        }
        return list;
    }

    private static JSONObject get(String url) throws AMapException {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            try {
                InputStream in = con.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                if (!"1".equals(json.optString("status"))) {
                    throw new AMapException(json.optString("info"));
                }
                return json;
            } finally {
                con.disconnect();
            }
        } catch (IOException e) {
            throw new AMapException("http error: " + e);
        } catch (JSONException e) {
            throw new AMapException("protocol error: " + e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
