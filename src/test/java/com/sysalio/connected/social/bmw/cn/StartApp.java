package com.sysalio.connected.social.bmw.cn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sysalio.connected.Connected;

import carstub.CarStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README: {@code mvn -q test -Dtest=StartApp}): the Application class
 * and the LAUNCHER activity of the manifest, then goes the way a user goes on a first start
 * (OK on the disclaimer, close the tutorial) and prints each screen; screenshots go to
 * {@code target/start-*.png}. Not named *Test, so {@code mvn test} skips it.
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
        try {
            Intent attached = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
            attached.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
            attached.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
            attached.putExtra("EXTRA_HOST", System.getProperty(CarStub.HOST_PROPERTY, "127.0.0.1"));
            attached.putExtra("EXTRA_PORT", car.getPort());
            attached.putExtra("EXTRA_INSTANCE_ID", 0);
            System.out.println(">>> car attached");
            host.app().sendBroadcast(attached);
            host.runUntil(() -> "loaded".equalsIgnoreCase(String.valueOf(car.getAmHint()))
                    && car.getRhmiApp("socialapp") != null, 60000);
            host.run(3000);
            System.out.println(car.dump());
            show(host.top(), "start-4");
        } finally {
            car.stop();
        }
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
