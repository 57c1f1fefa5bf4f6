package com.sysalio.connected.social.bmw.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.connected.core.util.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The part of Android that Robolectric leaves to the test: it starts the activities and services
 * the app asks for (declared in its manifest), keeps the activity stack, destroys services that
 * stopped themselves, binds bound services for real and runs the main looper. Used by the start
 * launcher and by the tests that follow the app across components.
 */
public final class AppHost {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private final List<ActivityController<? extends Activity>> mActivities =
            new ArrayList<ActivityController<? extends Activity>>();

    private final Map<ComponentName, ServiceController<? extends Service>> mServices =
            new HashMap<ComponentName, ServiceController<? extends Service>>();

    private final Map<ComponentName, Integer> mLastStartIds = new HashMap<ComponentName, Integer>();

    private int mStartId;

    /** Creates the host; bound services are created and bound for real from now on. */
    public AppHost() {
        System.setProperty("robolectric.bindRealServices", "true");
        // the Ethernet link dials the head unit at the address of this setting: this machine
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString(
                Preferences.KEY_ACCESSORY_ETHERNET_IP, "127.0.0.1").commit();
    }

    /** @return the application */
    public Application app() {
        return mApp;
    }

    /**
     * Launches the activity of the manifest that has MAIN/LAUNCHER.
     *
     * @return the activity
     */
    public Activity launchLauncherActivity() {
        return launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
    }

    /**
     * @param cls a service class
     * @return the running instance of the service, or null
     */
    public <T extends Service> T service(Class<T> cls) {
        for (ServiceController<? extends Service> c : mServices.values()) {
            if (cls.isInstance(c.get())) {
                return cls.cast(c.get());
            }
        }
        return null;
    }

    /** @return the activity on top of the stack, or null */
    public Activity top() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    /**
     * Runs the app (main looper, started activities and services) until the condition holds.
     *
     * @param condition the condition
     * @param timeoutMs the longest time to wait
     * @return whether the condition holds
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Runs the app for a while.
     *
     * @param ms the time to run
     */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** One round: main looper, started activities, started and stopped services. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            launch(intent);
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mActivities.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == mActivities.size() - 1;
                // An activity below the top was paused and stopped when the next one came up.
                if (wasTop) {
                    c.pause().stop();
                }
                c.destroy();
                mActivities.remove(i);
                if (wasTop && !mActivities.isEmpty()) {
                    mActivities.get(mActivities.size() - 1).restart().resume();
                }
            }
        }
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowOf(mApp).getNextStoppedService()) != null) {
            ComponentName name = resolveService(intent);
            // A service that is still bound outlives stopService.
            if (name != null && mServices.containsKey(name) && !isBoundForReal(name)) {
                mServices.remove(name).destroy();
            }
        }
        for (ComponentName name : new ArrayList<ComponentName>(mServices.keySet())) {
            ShadowService shadow = shadowOf(mServices.get(name).get());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == 0
                    || shadow.getStopSelfId() == mLastStartIds.get(name))) {
                mServices.remove(name).destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity launch(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[host] no activity for " + intent);
                return null;
            }
            name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = load(name.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below =
                mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        if (c.get().isFinishing()) {
            // finished in onCreate: it never shows, and the one below resumes without a stop
            c.destroy();
            if (below != null) {
                below.resume();
            }
            return c.get();
        }
        mActivities.add(c);
        c.start().postCreate(null).resume().visible();
        if (below != null) {
            below.stop();
        }
        return c.get();
    }

    private void startService(Intent intent) {
        ComponentName name = resolveService(intent);
        if (name == null) {
            System.out.println("[host] no service for " + intent);
            return;
        }
        ServiceController<? extends Service> c = mServices.get(name);
        if (c == null && isBoundForReal(name)) {
            // Robolectric lists each bindService among the started services too; the instance it
            // bound is the service's only one.
            return;
        }
        if (c == null) {
            c = Robolectric.buildService(load(name.getClassName()).asSubclass(Service.class), intent)
                    .create();
            mServices.put(name, c);
        }
        mLastStartIds.put(name, ++mStartId);
        c.withIntent(intent).startCommand(0, mStartId);
    }

    private static boolean isBoundForReal(ComponentName name) {
        Object bound = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        return ((Map<?, ?>) ReflectionHelpers.getField(bound, "records")).containsKey(name);
    }

    private ComponentName resolveService(Intent intent) {
        ResolveInfo info = mApp.getPackageManager().resolveService(intent, 0);
        return info == null ? null
                : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints the texts the activity shows.
     *
     * @param activity the activity
     */
    public static void printScreen(Activity activity) {
        System.out.println("=== Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text.toString().replaceAll("\\s+", " ").trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }

    /**
     * Saves what the activity shows as a PNG file (needs the native graphics mode).
     *
     * @param activity the activity
     * @param file the file
     * @throws IOException if the file cannot be written
     */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + file);
    }
}
