/*
 * Builds query parameters for the Dianping find-businesses endpoint around a location and passes
 * them to loadData. Each request goes through a new DianPingDataContext that carries a
 * DianPingNWStrategy and the app key and secret. There are two request shapes: a general business
 * search that takes the caller's radius, and a hotel search with a fixed result count, sort value
 * and radius. If the location is null, the method logs and returns without sending anything.
 */
package com.sysalio.connected.social.provider.dianping;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.net.dianping.DianPingDataContext;
import com.sysalio.connected.social.provider.net.dianping.DianPingNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.velmeto.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class DianPingProvider extends AbsBaseProvider {

    private final static String DP_EKY = "YOUR_DIANPING_APP_KEY";
    private final static String DP_SECRET = "YOUR_DIANPING_APP_SECRET";
    private final static String DP_FIND_BUSINESS_URL = "http://api.dianping.com/v1/business/find_businesses";
    private final static Logger sLogger = Logger
            .getLogger(DianPingProvider.class.getSimpleName());

    public DianPingProvider(CarActivity carActivity) {
        super(carActivity);
    }

    /**
     * Get businesses information list.
     *
     * @param latLng   Latlng information struct;
     * @param radius   Searching radius;
     * @param category Category to find.
     * @see #loadData(DataContext, String)
     */
    public void getBusinesses(LatLng latLng, int radius, String category) {

        // Without a location no request is made and the listener is not called, so the caller has
        // to ask again once a location is available.
        if (null == latLng) {
            sLogger.e("location is loading...");
            return;
        }

        sLogger.d("getBusinesses==============" + category);

        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("category", category);
        // String concatenation turns the coordinates into their default decimal text form.
        paramMap.put("latitude", latLng.latitude + "");
        paramMap.put("longitude", latLng.longitude + "");
        paramMap.put("sort", "1");
        // Every parameter value is sent as a string; this search asks for up to 40 results.
        paramMap.put("limit", "40");
        paramMap.put("offset_type", "1");
        paramMap.put("out_offset_type", "1");
        // The caller's radius is passed as text without any check, so 500 becomes "500".
        paramMap.put("radius", "" + radius);

        // A new strategy and data context are built for each call, so separate requests share no
        // objects here.
        NetWorkStrategy nwStrategy = new DianPingNWStrategy();

        DataContext dc = new DianPingDataContext(this, nwStrategy, DP_EKY,
                DP_SECRET, paramMap);

        loadData(dc, DP_FIND_BUSINESS_URL);
    }

    /**
     * Get hotel information list.
     *
     * @param location Location information struct;
     * @param category Category to find;
     * @see #loadData(DataContext, String)
     */
    public void getHotel(LatLng location, String category) {

        if (null == location) {
            sLogger.e("location is loading...");
            return;
        }

        // Uses the same log text as getBusinesses, so log lines alone do not show which search
        // ran.
        sLogger.d("getBusinesses==============" + category);

        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("category", category);
        paramMap.put("latitude", location.latitude + "");
        paramMap.put("longitude", location.longitude + "");
        paramMap.put("sort", "7");
        // Unlike getBusinesses, this asks for only 2 results, uses a different sort value, and
        // fixes the radius at 2000 instead of taking it from the caller.
        paramMap.put("limit", "2");
        paramMap.put("offset_type", "1");
        paramMap.put("out_offset_type", "1");
        paramMap.put("radius", "2000");

        NetWorkStrategy nwStrategy = new DianPingNWStrategy();

        DataContext dc = new DianPingDataContext(this, nwStrategy, DP_EKY,
                DP_SECRET, paramMap);

        loadData(dc, DP_FIND_BUSINESS_URL);
    }

}
