package com.sysalio.connected.social.bmw.cn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sysalio.connected.Connected;

import carstub.CarStub;
import carstub.RhmiApp;

import de.torvatec.idrive.BMWRemoting.RHMIDataTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webstub.WebStub;

/**
 * Starts the app in its host (README: {@code mvn -q test -Dtest=StartApp}) with the web-API
 * stand-in running: the Application class and the LAUNCHER activity of the manifest, then goes
 * the way a user goes on a first start (OK on the disclaimer, close the tutorial), taps the
 * social app's tile on the dashboard (its main screen with the favourites) and goes back, and
 * prints each screen; screenshots go to {@code target/start-*.png}. Then it starts the car
 * head-unit stand-in, attaches the car as the link services report one, prints the car
 * applications' start and stop broadcasts, and drives the stand-in as a driver does through its
 * console commands (printed as they run): the car's position, pick the social app, show its menu,
 * press the nearby row and show the screen it leads to, until its list holds the venues of the
 * web services; prints what the stand-in holds and detaches the car. Not named *Test, so
 * {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetListing.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp {

    /** The model of the nearby list (travelListTable) in the UI description. */
    private static final int NEARBY_LIST_MODEL = 1640;

    @Test
    public void start() throws Exception {
        WebStub web = WebStub.start();
        try {
            startApp();
        } finally {
            web.stop();
        }
    }

    private void startApp() throws Exception {
        AppHost host = new AppHost();
        System.out.println("Application: " + host.app().getClass().getName());
        Activity screen = host.launchLauncherActivity();
        host.step();
        show(screen, "start-1");

        tap(host, screen, "popup_ok");
        show(host.top(), "start-2");

        tap(host, host.top(), "tutorial_cancel");
        host.runUntil(() -> !(host.top() instanceof com.sysalio.connected.social.android.activity
                .StartupActivity), 20000);
        show(host.top(), "start-3");

        // The social app's tile on the dashboard: its main screen with the favourites.
        Activity dashboard = host.top();
        AdapterView<?> grid = (AdapterView<?>) dashboard.findViewById(id(dashboard, "pager_top"))
                .findViewById(id(dashboard, "drag_app_grid"));
        View tile = grid.getChildAt(0);
        System.out.println(">>> tap tile " + ((TextView) tile.findViewById(id(dashboard,
                "text_slot"))).getText());
        grid.performItemClick(tile, 0, 0);
        host.step();
        show(host.top(), "start-4");
        System.out.println(">>> back");
        host.top().onBackPressed();
        host.step();

        // The car: the head-unit stand-in (address and port from the system properties
        // carstub.host / carstub.port, default 127.0.0.1 and any free port), attached the way the
        // link services report a car.
        CarStub car = new CarStub(System.getProperty(CarStub.HOST_PROPERTY, "127.0.0.1"),
                Integer.getInteger(CarStub.PORT_PROPERTY, 0));
        car.start();
        List<String> started = new ArrayList<String>();
        host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().endsWith("_STARTED")) {
                    started.add(intent.getStringExtra("EXTRA_APPLICATION_ID"));
                }
                String cause = intent.getStringExtra("EXTRA_APPLICATION_CAUSE");
                System.out.println("[app] " + intent.getAction().replace("com.sysalio.connected.app."
                        + "ACTION_CAR_APPLICATION_", "") + " " + intent.getStringExtra(
                        "EXTRA_APPLICATION_ID") + (cause == null ? "" : " " + cause));
            }
        }, launcherBroadcasts());
        try {
            Intent attached = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
            attached.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
            attached.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
            attached.putExtra("EXTRA_HOST", System.getProperty(CarStub.HOST_PROPERTY, "127.0.0.1"));
            attached.putExtra("EXTRA_PORT", car.getPort());
            attached.putExtra("EXTRA_INSTANCE_ID", 0);
            System.out.println(">>> car attached");
            host.app().sendBroadcast(attached);
            host.runUntil(() -> started.containsAll(
                    Arrays.asList("applicationmanager", "audiomanager", "socialapp")), 60000);
            host.run(1000);
            // The car is in Beijing; the driver picks the app (running already: the application
            // manager leaves it, the head unit shows its entry state), sees its menu (state 674)
            // and presses the nearby row (list 1, row 2: action 1003, the row index as param 1).
            command(host, car, "cds navigation.currentPosition {\"currentPosition\":"
                    + "{\"latitude\":39.9137,\"longitude\":116.4105}}");
            command(host, car, "pick socialapp");
            command(host, car, "hmi socialapp 674 3 4=true");
            command(host, car, "hmi socialapp 674 1 3=true");
            command(host, car, "action socialapp 1003 1=2");
            // The head unit shows the state the app wrote into the action's target model.
            RhmiApp social = car.getRhmiApps().get(car.getRhmiApps().size() - 1);
            Object next = social.getData(1004);
            command(host, car, "hmi socialapp 674 3 4=false");
            command(host, car, "hmi socialapp " + next + " 3 4=true");
            command(host, car, "hmi socialapp " + next + " 1 3=true");
            host.runUntil(() -> social.getData(NEARBY_LIST_MODEL) instanceof RHMIDataTable
                    && ((RHMIDataTable) social.getData(NEARBY_LIST_MODEL)).data != null, 20000);
            // The head unit asks for the rows it shows (list 518, rows 0 to 19).
            command(host, car, "hmi socialapp 518 2 5=0 6=20");
            System.out.println(car.dump());
            show(host.top(), "start-5");
            System.out.println(">>> car detached");
            host.app().sendBroadcast(new Intent(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
            host.runUntil(() -> car.getSessionCounts()[1] == 0, 20000);
        } finally {
            car.stop();
        }
    }

    /** Runs a console command of the car stand-in, then the app for a while. */
    private static void command(AppHost host, CarStub car, String line) throws Exception {
        System.out.println(">>> car: " + line);
        car.command(line);
        host.run(1500);
    }

    private static IntentFilter launcherBroadcasts() {
        IntentFilter filter = new IntentFilter();
        for (String event : new String[] {"STARTED", "STOPPING", "STOPPED", "CANNOT_START"}) {
            filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_" + event);
        }
        return filter;
    }

    private static int id(Activity activity, String idName) {
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    private static void tap(AppHost host, Activity activity, String idName) {
        View view = activity.findViewById(id(activity, idName));
        System.out.println(">>> tap " + idName);
        view.performClick();
        host.step();
    }

    private static void show(Activity activity, String name) throws Exception {
        AppHost.printScreen(activity);
        AppHost.screenshot(activity, "target/" + name + ".png");
    }
}
