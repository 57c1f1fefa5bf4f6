package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.sysalio.connected.base.ui.main.MainActivity;
import com.sysalio.connected.core.services.accessory.UsbService;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.bmw.cn.AppHost;
import com.sysalio.connected.social.bmw.cn.ShadowAssetListing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The first start: disclaimer, tutorial, app scan, dashboard, where the social app's tile opens
 * its main screen; the app scan of each start; the car plugged in over USB.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetListing.class)
public class StartupActivityTest {

    @Before
    public void setUp() {
        // a fresh install: the store is not the one of an earlier test's app
        ReflectionHelpers.setStaticField(CarApplicationStore.class, "sInstance", null);
    }

    @Test
    public void acceptedDisclaimerLeadsThroughTutorialAndAppScanToDashboardAndSocialMainScreen() {
        AppHost host = new AppHost();
        host.launchLauncherActivity();
        host.step();
        assertTrue(host.top().findViewById(R.id.agb_content).isShown());

        host.top().findViewById(R.id.popup_ok).performClick();
        host.step();
        assertTrue(host.top() instanceof AppTutorialActivity);

        host.top().findViewById(R.id.tutorial_cancel).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 20000));

        // the tile's main action, stored from the socialapp Manifest.json, opens the main screen
        AdapterView<?> grid = (AdapterView<?>) host.top().findViewById(R.id.pager_top)
                .findViewById(R.id.drag_app_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.step();
        assertTrue(host.top() instanceof SocialMainActivity);
    }

    /** The user accepts the disclaimer and closes the tutorial; the app scan opens the dashboard. */
    private static void acceptDisclaimerAndCloseTutorial(AppHost host) {
        host.top().findViewById(R.id.popup_ok).performClick();
        host.step();
        host.top().findViewById(R.id.tutorial_cancel).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 20000));
    }

    @Test
    public void appScanStoresTheCarAppsOfTheAssetsAndKeepsTheStatusTheUserSet() {
        AppHost host = new AppHost();
        List<Boolean> updates = new ArrayList<Boolean>();
        LocalBroadcastManager.getInstance(host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent.getBooleanExtra("EXTRA_UPDATE_SUCCEEDED", false));
            }
        }, new IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATIONS_UPDATED"));
        host.launchLauncherActivity();
        host.step();
        acceptDisclaimerAndCloseTutorial(host);

        // a row for each car app of the assets but the application manager, with the initial
        // status of its manifest (DEACTIVATED when it names none)
        CarApplicationStore store = CarApplicationStore.getInstance(host.app());
        List<String> rows = new ArrayList<String>();
        for (String id : store.getAppIds()) {
            rows.add(id + " " + store.getAppStatus(id));
        }
        assertEquals("[audiomanager ACTIVATED, selfdiagnose DEACTIVATED, socialapp ACTIVATED]",
                rows.toString());
        assertEquals("[true]", updates.toString());

        // the user long-presses the social app's tile in the top grid, and the system hands the
        // drag to the app pool, where it is dropped
        AdapterView<?> top = (AdapterView<?>) host.top().findViewById(R.id.pager_top)
                .findViewById(R.id.drag_app_grid);
        View tile = top.getChildAt(0);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100,
                TimeUnit.MILLISECONDS);
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        View pool = host.top().findViewById(R.id.pager_bottom).findViewById(R.id.drag_app_grid);
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            pool.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, tile, null, null, null,
                    null, false));
        }
        assertEquals("DEACTIVATED", store.getAppStatus("socialapp"));

        // the next start scans again, telling the apps the store knows
        host.launchLauncherActivity();
        assertTrue(host.runUntil(() -> updates.size() == 2, 20000));
        assertEquals("[true, true]", updates.toString());
        assertEquals("DEACTIVATED", store.getAppStatus("socialapp"));
    }

    @Test
    public void pluggedInCarStartsTheUsbLinkAndOpensTheDisclaimerOnlyBeforeTheFirstStart()
            throws IOException {
        AppHost host = new AppHost();
        UsbManager usb = (UsbManager) host.app().getSystemService(Context.USB_SERVICE);
        UsbAccessory car = new UsbAccessory("BMW", "Head unit", "car", "1.0", null, "1");
        // Robolectric opens this file as the accessory
        new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(),
                "usb-accessory-file").createNewFile();
        Intent attached = new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // fresh install: the car is plugged in, and the system opens the app's accessory entry
        shadowOf(usb).setAttachedUsbAccessory(car);
        shadowOf(usb).grantPermission(car);
        host.app().startActivity(attached);
        host.step();
        assertTrue(host.top().findViewById(R.id.agb_content).isShown());
        assertNotNull(host.service(UsbService.class));
        // unplugged, the link ends
        shadowOf(usb).setAttachedUsbAccessory(null);
        assertTrue(host.runUntil(() -> host.service(UsbService.class) == null, 10000));

        // after the first start, plugged in again: the link starts, the dashboard stays
        acceptDisclaimerAndCloseTutorial(host);
        shadowOf(usb).setAttachedUsbAccessory(car);
        host.app().startActivity(attached);
        host.step();
        assertTrue(host.top() instanceof MainActivity);
        assertNotNull(host.service(UsbService.class));
        shadowOf(usb).setAttachedUsbAccessory(null);
        assertTrue(host.runUntil(() -> host.service(UsbService.class) == null, 10000));
    }
}
