/*
 * Checks the location clients with Robolectric's LocationManager. A simulated GPS fix must reach
 * the two-argument onLocationChanged of a Recorder, which requests updates from its onConnected
 * callback. The Google client reports a null city. The AMap client is chosen after
 * VelmeToAPIManager is initialised and reports a city through the WebStub started for the class.
 * The disconnect tests connect and disconnect in different orders, simulate a fix and require that
 * no new fix is recorded.
 */
package com.velmeto.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationListener.LocationListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import webstub.WebStub;

/**
 * The location clients relay the device's fixes through the two-argument callback, the AMap one
 * with the city (reverse geocoded by the web-API stand-in), and stop on disconnect.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class LocationClientTest {

    /**
     * Upper bound for the AMap fix, whose city is looked up before it is reported.
     */
    private static final long TIMEOUT_MS = 30000;
    private static WebStub sWebStub;
    private Application mApp;
    private LocationManager mLocationManager;

    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Before
    public void grantLocation() {
        mApp = RuntimeEnvironment.getApplication();
        // Runs before each test, before any client is made, so the clients find both location
        // permissions granted.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void googleClientReportsFixesThroughTheCityCallback() {
        Recorder recorder = new Recorder();
        final LocationClientGoogle client = new LocationClientGoogle(mApp, recorder, recorder);
        // Set before connect so that onConnected takes the ILocationClient branch.
        recorder.client = client;
        client.connect();
        fix(39.9150, 116.4110);
        // Runs the main looper's queued work once, which must be enough for the Google client's
        // fix to arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.fixes.size());
        assertEquals(39.9150, recorder.fixes.get(0).getLatitude(), 1e-9);
        assertNull(recorder.cities.get(0));
    }

    @Test
    public void amapClientAddsTheCityAndStopsOnDisconnect() throws Exception {
        // the manifest's AMap key meta-data selects the AMap backend
        VelmeToAPIManager.INSTANCE.initVelmeToAPIManager(mApp);
        assertEquals(1, VelmeToAPIManager.INSTANCE.getVelmeToAPIType());
        Recorder recorder = new Recorder();
        LocationClient client = new LocationClient(mApp, recorder, recorder);
        recorder.facade = client;
        client.connect();
        fix(39.9150, 116.4110);
        // The main looper is run repeatedly here rather than idled once, for up to TIMEOUT_MS,
        // until the fix arrives.
        settle(recorder, TIMEOUT_MS);
        assertEquals(1, recorder.fixes.size());
        assertEquals("北京市", recorder.cities.get(0));
        assertTrue(client.isConnected());

        // a screen that stops and starts again must not get each fix twice
        client.disconnect();
        // Disconnect, connect and disconnect again imitate a screen stopping and restarting. The
        // count must stay at 1.
        client.connect();
        client.disconnect();
        // A second, different fix, recorded only if updates were still requested.
        fix(30.2590, 120.1510);
        // With a null recorder, settle never stops early and runs the looper for the whole 2
        // seconds.
        settle(null, 2000);
        assertEquals(1, recorder.fixes.size());
    }

    @Test
    public void amapClientConnectedTwiceStopsOnDisconnect() throws Exception {
        VelmeToAPIManager.INSTANCE.initVelmeToAPIManager(mApp);
        Recorder recorder = new Recorder();
        LocationClient client = new LocationClient(mApp, recorder, recorder);
        recorder.facade = client;
        // a second start without a stop between requests the updates again
        client.connect();
        // Each connect may lead to another onConnected and another update request. The single
        // disconnect must still end them all.
        client.connect();
        client.disconnect();
        fix(39.9150, 116.4110);
        settle(recorder, 2000);
        // No fix was simulated before the disconnect, so any recorded fix would have come from a
        // request that survived it.
        assertEquals(0, recorder.fixes.size());
    }

    /** Runs the main looper until the recorder has a fix, or for the whole time without one. */
    private static void settle(Recorder recorder, long millis) throws InterruptedException {
        // The 20 ms sleep between idles gives other threads time to post their results to the main
        // looper.
        long end = System.currentTimeMillis() + millis;
        while ((recorder == null || recorder.fixes.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void fix(double lat, double lng) {
        // A GPS-provider fix stamped with the current time. simulateLocation hands it to the
        // listeners registered on the shadow LocationManager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(location);
    }

    /** Requests updates on connect, as the car screens' location manager does, and records them. */
    private static class Recorder implements ConnectionCallbacks, OnConnectionFailedListener, LocationListener {
        /**
         * fixes and cities are appended in pairs, so the same index in both lists belongs to one
         * report.
         */
        final List<Location> fixes = new ArrayList<Location>();
        final List<String> cities = new ArrayList<String>();
        /**
         * Only one of client and facade is set per test, and onConnected uses whichever is set. If
         * neither is set, onConnected throws NullPointerException.
         */
        ILocationClient client;
        LocationClient facade;

        @Override
        public void onConnected(Bundle connectionHint) {
            if (client != null) {
                client.requestLocationUpdates(LocationRequest.create(), this);
            } else {
                facade.requestLocationUpdates(LocationRequest.create(), this);
            }
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }

        @Override
        public void onLocationChanged(Location location, String city) {
            fixes.add(location);
            cities.add(city);
        }

        /**
         * The one-argument callback records nothing, so only reports that come with a city
         * argument are counted.
         */
        @Override
        public void onLocationChanged(Location location) {
        }
    }
}
