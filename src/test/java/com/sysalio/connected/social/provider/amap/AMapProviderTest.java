/*
 * Checks AMapProvider's reverse geocoding against a WebStub started once for the class, under a
 * German default locale that is restored in finally. The city helper requests AMAP_CITY for a
 * position and returns the list delivered to a RecordingListener. The test then requests
 * AMAP_ADDRESS and reads the province and formatted address from the first AMapReGeocode the
 * listener receives.
 */
package com.sysalio.connected.social.provider.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.social.provider.RecordingListener;
import com.sysalio.connected.social.provider.net.amap.AMapDataContext;
import com.velmeto.api.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.Locale;

import webstub.WebStub;

/**
 * Reverse geocoding of the car's position (AMap, web-API stand-in) names its city and address,
 * whatever the default locale.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class AMapProviderTest {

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
    public void namesTheCityAndAddressOfThePosition() throws Exception {
        // The default locale is process-wide, so it is saved here and reset in finally even when
        // an assertion fails.
        Locale saved = Locale.getDefault();
        // decimal commas must not reach the request
        Locale.setDefault(Locale.GERMANY);
        try {
            // a municipality is its own province; elsewhere the city is named
            assertEquals(Arrays.asList("北京"), city(new LatLng(39.9150, 116.4110)));
            assertEquals(Arrays.asList("杭州"), city(new LatLng(30.2590, 120.1510)));

            AMapProvider provider = new AMapProvider(null, new LatLng(39.9150, 116.4110));
            RecordingListener<AMapReGeocode> listener = new RecordingListener<AMapReGeocode>();
            provider.setmListener(listener);
            provider.getReGeocode(AMapDataContext.AMAP_ADDRESS);
            // awaitSuccess fails unless the first callback, within 30 seconds, was onSuccess;
            // get(0) takes the first element of its list.
            AMapReGeocode regeo = listener.awaitSuccess().get(0);
            assertEquals("北京市", regeo.regeocode.addressComponent.province);
            // The formatted address is also the assertion message, so a mismatch prints what was
            // received.
            assertTrue(regeo.regeocode.formatted_address, regeo.regeocode.formatted_address.startsWith("北京市东城区"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    private static java.util.List<String> city(LatLng position) throws Exception {
        // A new provider and listener on every call, because a RecordingListener reports only its
        // first callback.
        AMapProvider provider = new AMapProvider(null, position);
        RecordingListener<String> listener = new RecordingListener<String>();
        provider.setmListener(listener);
        provider.getReGeocode(AMapDataContext.AMAP_CITY);
        return listener.awaitSuccess();
    }
}
