/*
 * Tests DianPingProvider against a local WebStub that lives for the whole class. The businesses
 * helper builds a new provider and listener for each search and blocks until success. The names
 * helper reduces the results to names in order, so the assertions also check ranking. One found
 * business is mapped through DianPingBusinessConverter, and the hotel search is run twice on one
 * provider with a new listener each time.
 */
package com.sysalio.connected.social.provider.dianping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.provider.RecordingListener;
import com.velmeto.api.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webstub.WebStub;

/**
 * Restaurants and hotels near the car come from the DianPing business search (web-API stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class DianPingProviderTest {

    /** Wangfujing, Beijing. */
    private static final LatLng CAR = new LatLng(39.9150, 116.4110);
    /**
     * Shared by every test; it is static because the class-level start and stop hooks are static.
     */
    private static WebStub sWebStub;

    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Test
    public void findsTheRestaurantsOfACategoryWithinTheRadius() throws Exception {
        // the car screens search 2 km round a slow car and 4 km round a fast one
        List<DianPingBusiness> slow = businesses(2000, "火锅");
        assertEquals(Arrays.asList("东来顺(王府井店)"), names(slow));
        List<DianPingBusiness> fast = businesses(4000, "火锅");
        // The farther place comes first in the 4 km results, so the provider's order is not by
        // distance.
        assertEquals(Arrays.asList("海底捞(西单店)", "东来顺(王府井店)"), names(fast));
        for (DianPingBusiness b : fast) {
            assertTrue(b.getDistance() <= 4000);
        }
        assertEquals(Arrays.asList("大董烤鸭(金宝汇店)", "全聚德(王府井店)"), names(businesses(2000, "中餐")));

        // fast.get(1) is the nearer place, at about 136 m; the converter singleton maps its fields
        // into a Restaurant.
        Restaurant r = DianPingBusinessConverter.getInstance().convert2Restaurant(fast.get(1));
        assertEquals("10002", r.getId());
        assertEquals(39.9142, r.getsLocation().latitude, 1e-6);
        // The distance is compared with a delta of 1 metre.
        assertEquals(136, r.getDistance(), 1);
        assertEquals(4.5f, r.getRating(), 0);
        assertEquals(150f, r.getmAvg_price(), 0);
        assertEquals("火锅", r.getCategories()[0]);
        assertEquals("http://i1.dpfile.com/pc/10002.jpg", r.getsImage().getUrl());
    }

    @Test
    public void findsTheTwoNearestHotelsOfAKindWithin2Km() throws Exception {
        // One provider serves both hotel searches; a new listener is set before each, so the
        // results of the second call are not mixed with those of the first.
        DianPingProvider provider = new DianPingProvider(null);
        RecordingListener<DianPingBusiness> listener = new RecordingListener<DianPingBusiness>();
        provider.setmListener(listener);
        provider.getHotel(CAR, "星级酒店");
        assertEquals(Arrays.asList("王府井希尔顿酒店", "北京饭店"), names(listener.awaitSuccess()));

        listener = new RecordingListener<DianPingBusiness>();
        provider.setmListener(listener);
        provider.getHotel(CAR, "客栈");
        // A kind with no match still reports success, with an empty list rather than an error.
        assertTrue(listener.awaitSuccess().isEmpty());
    }

    /**
     * Returns the businesses of one search within the given radius in metres, blocking until the
     * listener records success.
     */
    private static List<DianPingBusiness> businesses(int radius, String category) throws Exception {
        DianPingProvider provider = new DianPingProvider(null);
        RecordingListener<DianPingBusiness> listener = new RecordingListener<DianPingBusiness>();
        provider.setmListener(listener);
        provider.getBusinesses(CAR, radius, category);
        return listener.awaitSuccess();
    }

    /**
     * Keeps the list order, so the equality checks on the result also check ranking.
     */
    private static List<String> names(List<DianPingBusiness> list) {
        List<String> names = new ArrayList<String>();
        for (DianPingBusiness b : list) {
            names.add(b.getName());
        }
        return names;
    }
}
