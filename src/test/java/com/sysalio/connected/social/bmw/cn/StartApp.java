package com.sysalio.connected.social.bmw.cn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.ui.RhmiEvent;
import com.sysalio.connected.internal.ui.RhmiParameterType;

import carstub.CarStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app in its host (README: {@code mvn -q test -Dtest=StartApp}): the Application class
 * and the LAUNCHER activity of the manifest, then goes the way a user goes on a first start
 * (OK on the disclaimer, close the tutorial) and prints each screen; screenshots go to
 * {@code target/start-*.png}. Then it starts the car head-unit stand-in, attaches the car as the
 * link services report one, prints the car applications' start and stop broadcasts, shows the
 * social app's menu on the car as a driver opens it, prints what the stand-in holds, and detaches
 * the car. Not named *Test, so {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetListing.class)
public class StartApp {

    @Test
    public void start() throws Exception {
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
            // The driver opens the app from the car's menu: the head unit shows its entry state.
            System.out.println(">>> car shows the social app's menu (state 674)");
            hmiEvent(car, 674, RhmiEvent.VISIBLE, RhmiParameterType.HMIEVENT_PARAM_VISIBLE);
            hmiEvent(car, 674, RhmiEvent.FOCUS, RhmiParameterType.HMIEVENT_PARAM_FOCUS);
            host.run(2000);
            System.out.println(car.dump());
            show(host.top(), "start-4");
            System.out.println(">>> car detached");
            host.app().sendBroadcast(new Intent(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
            host.runUntil(() -> car.getSessionCounts()[1] == 0, 20000);
        } finally {
            car.stop();
        }
    }

    private static void hmiEvent(CarStub car, int state, RhmiEvent event,
            RhmiParameterType parameter) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(parameter.toByte(), true);
        car.sendHmiEvent("socialapp", state, event.toInteger(), args);
    }

    private static IntentFilter launcherBroadcasts() {
        IntentFilter filter = new IntentFilter();
        for (String event : new String[] {"STARTED", "STOPPING", "STOPPED", "CANNOT_START"}) {
            filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_" + event);
        }
        return filter;
    }

    private static void tap(AppHost host, Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        System.out.println(">>> tap " + idName);
        view.performClick();
        host.step();
    }

    private static void show(Activity activity, String name) throws Exception {
        AppHost.printScreen(activity);
        AppHost.screenshot(activity, "target/" + name + ".png");
    }
}
