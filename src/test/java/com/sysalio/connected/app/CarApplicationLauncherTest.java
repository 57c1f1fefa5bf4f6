/*
 * Runs the car-attach path end to end against a CarStub listening on the loopback address. Each
 * test sends the accessory-attached broadcast with the stub's port. The receiver registered in
 * setUp sorts the launcher's started, stopped and cannot-start broadcasts into three lists. Tests
 * poll those lists, or the stub's recorded state, with mHost.runUntil until they hold, then assert
 * on registered app ids, the manager hint and session counts. tearDown sends the detached
 * broadcast and waits for getSessionCounts()[1] to reach zero before stopping the stub.
 */
package com.sysalio.connected.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.util.DisclaimerCheckHelper;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.core.services.security.CarSecurityService;
import com.sysalio.connected.social.android.activity.StartupActivity;
import com.sysalio.connected.social.bmw.cn.AppHost;
import com.sysalio.connected.social.bmw.cn.ShadowAssetListing;

import carstub.CarStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A car attaches: the launcher starts the application manager, which connects to the head unit,
 * logs in and registers and starts the activated car applications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetListing.class)
public class CarApplicationLauncherTest {

    /**
     * Every broadcast in these tests is sent and received through mHost.app(), and every wait goes
     * through mHost.runUntil.
     */
    private AppHost mHost;
    private CarStub mCar;
    /**
     * Filled from broadcasts whose action ends in STARTED; pickingAStoppedAppOnTheCarStartsItAgain
     * clears it so that only the restart counts.
     */
    private final List<String> mStarted = new ArrayList<String>();
    private final List<String> mStopped = new ArrayList<String>();
    /**
     * Entries are "<id> <cause>", e.g. "applicationmanager CAUSE_CANNOT_AUTH", so one contains
     * call checks both the app and the cause.
     */
    private final List<String> mCannotStart = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        // Port 0 is passed in; attachCar reads the port actually in use back with mCar.getPort().
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        mHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String app = intent.getStringExtra("EXTRA_APPLICATION_ID");
                // Only three actions pass the filter, so anything that ends in neither STARTED nor
                // STOPPED is the CANNOT_START action.
                if (intent.getAction().endsWith("STARTED")) {
                    mStarted.add(app);
                } else if (intent.getAction().endsWith("STOPPED")) {
                    mStopped.add(app);
                } else {
                    mCannotStart.add(app + " " + intent.getStringExtra("EXTRA_APPLICATION_CAUSE"));
                }
            }
        }, filter("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED",
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED",
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_CANNOT_START"));
    }

    @After
    public void tearDown() {
        // The link reports the car gone; the launcher stops the car applications.
        mHost.app().sendBroadcast(new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
        // The result of the 20000 ms wait is not asserted; the stub is stopped on the next line
        // either way.
        mHost.runUntil(() -> mCar.getSessionCounts()[1] == 0, 20000);
        mCar.stop();
    }

    @Test
    public void applicationManagerLogsInRegistersAndStartsActivatedApps() {
        scanAppsAndAttachCar();
        // containsAll ignores order, because the three apps may report STARTED in any sequence.
        assertTrue(mHost.runUntil(() -> mStarted.containsAll(
                Arrays.asList("applicationmanager", "audiomanager", "socialapp")), 30000));
        assertEquals(Arrays.asList("socialapp"), mCar.getRegisteredAppIds());
        assertEquals("Social", mCar.getRegisteredApp("socialapp").get(1));
        assertEquals("loaded", mCar.getAmHint());
        assertEquals(3, mCar.getSessionCounts()[1]);
    }

    @Test
    public void deactivatedAppIsNeitherRegisteredNorStarted() {
        scanApps();
        // The status is changed after the scan and before the attach, so it is already DEACTIVATED
        // when the launcher connects.
        CarApplicationStore.getInstance(mHost.app()).updateAppStatus("socialapp", "DEACTIVATED");
        attachCar();
        // This waits on the "loaded" hint rather than on a start broadcast, because socialapp is
        // expected never to start; the two checks below only run once loading is done.
        assertTrue(mHost.runUntil(() -> "loaded".equals(mCar.getAmHint()), 30000));
        assertEquals(Arrays.asList(), mCar.getRegisteredAppIds());
        assertFalse(mStarted.contains("socialapp"));
    }

    @Test
    public void pickingAStoppedAppOnTheCarStartsItAgain() {
        scanAppsAndAttachCar();
        CarApplicationLauncher launcher = mHost.service(CarApplicationLauncher.class);
        // Reads the launcher's mRunningApps directly, so the stop command below is sent only once
        // socialapp is known to be running.
        assertTrue(mHost.runUntil(() -> launcher.mRunningApps.containsKey("socialapp"), 30000));
        Intent stop = new Intent(mHost.app(), CarApplicationLauncher.class);
        stop.putExtra("EXTRA_COMMAND", "stop");
        stop.putExtra("EXTRA_APPLICATION_ID", "socialapp");
        mHost.app().startService(stop);
        assertTrue(mHost.runUntil(() -> mStopped.contains("socialapp"), 30000));
        // Cleared so that the wait below matches only a start caused by selectApp, not the first
        // start.
        mStarted.clear();

        mCar.selectApp("socialapp");
        assertTrue(mHost.runUntil(() -> mStarted.contains("socialapp"), 30000));
    }

    @Test
    public void stopWhileStartingStopsTheAppOnceConnected() {
        attachCar();
        // the launcher is asked to start the application manager, and to stop it before it runs
        shadowOf(Looper.getMainLooper()).idle();
        Intent stop = new Intent(mHost.app(), CarApplicationLauncher.class);
        stop.putExtra("EXTRA_COMMAND", "stop");
        stop.putExtra("EXTRA_APPLICATION_ID", "applicationmanager");
        mHost.app().startService(stop);
        assertTrue(mHost.runUntil(() -> mStopped.contains("applicationmanager"), 30000));
        CarApplicationLauncher launcher = mHost.service(CarApplicationLauncher.class);
        // After the STOPPED report, the id must also be gone from mRunningApps.
        assertFalse(launcher.mRunningApps.containsKey("applicationmanager"));
    }

    @Test
    public void refusedLoginEndsInCannotStartWithCannotAuth() {
        // Set before attaching, so the very first login is refused.
        mCar.setRefuseLogin(true);
        attachCar();
        // Each car application fails on its own thread, so their reports come in any order.
        assertTrue(mHost.runUntil(
                () -> mCannotStart.contains("applicationmanager CAUSE_CANNOT_AUTH"), 30000));
    }

    @Test
    public void unreachableSecurityServiceEndsInCannotAuth() {
        // Binding to CarSecurityService fails here; the test expects the same cause as a refused
        // login.
        shadowOf(mHost.app()).declareComponentUnbindable(new ComponentName(mHost.app(),
                CarSecurityService.class));
        attachCar();
        // Each car application fails on its own thread, so their reports come in any order.
        assertTrue(mHost.runUntil(
                () -> mCannotStart.contains("applicationmanager CAUSE_CANNOT_AUTH"), 30000));
    }

    /** A started app with its disclaimer accepted scans its car applications; then the car. */
    private void scanAppsAndAttachCar() {
        scanApps();
        attachCar();
        // The 60000 ms limit covers both the scan and the car connection, and the test also waits
        // until the stub holds socialapp's RHMI app.
        assertTrue(mHost.runUntil(() -> mStarted.contains("socialapp")
                && mCar.getRhmiApp("socialapp") != null, 60000));
    }

    private void scanApps() {
        // commit() writes the disclaimer flag before the launcher activity starts and reads it.
        mHost.app().getSharedPreferences(DisclaimerCheckHelper.CONNECTED_BASE_PREFS,
                Context.MODE_MULTI_PROCESS).edit().putBoolean(DisclaimerCheckHelper.DISCLAIMER,
                true).commit();
        mHost.launchLauncherActivity();
        // The wait ends once StartupActivity is no longer the top activity.
        assertTrue(mHost.runUntil(() -> !(mHost.top() instanceof StartupActivity), 20000));
    }

    private void attachCar() {
        Intent attached = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        // The same brand is sent as both the brand and the accessory brand.
        attached.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
        attached.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
        attached.putExtra("EXTRA_HOST", "127.0.0.1");
        attached.putExtra("EXTRA_PORT", mCar.getPort());
        attached.putExtra("EXTRA_INSTANCE_ID", 0);
        mHost.app().sendBroadcast(attached);
    }

    /**
     * Builds one IntentFilter that accepts every action given.
     */
    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }
}
