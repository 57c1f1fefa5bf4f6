package com.sysalio.connected.core.av;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.core.services.security.CarSecurityService;

import carstub.CarStub;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs car applications against the car stand-in, each on its own car thread as the launcher
 * does, with the package's security service bound for real (main looper on its own thread).
 */
public final class CarAppRunner {

    private final Application mApp;
    private final CarStub mCar;
    private final List<HandlerThread> mThreads = new ArrayList<HandlerThread>();

    /** Starts the car stand-in and binds the security service. */
    public CarAppRunner(Application app) throws Exception {
        mApp = app;
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        onMain(() -> {
            CarSecurityService service = Robolectric.buildService(CarSecurityService.class)
                    .create().get();
            shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp,
                    CarSecurityService.class), service.onBind(new Intent()));
        });
    }

    /** @return the car stand-in */
    public CarStub car() {
        return mCar;
    }

    /** Runs a piece of work on the main looper and waits for it. */
    public void onMain(Runnable work) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            work.run();
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Registers a receiver of the app on the main looper. */
    public void register(BroadcastReceiver receiver, String... actions)
            throws InterruptedException {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        onMain(() -> mApp.registerReceiver(receiver, filter));
    }

    /** Connects a car application on its own car thread and waits until its onCreate ran. */
    public void connect(final CarContext context) {
        HandlerThread thread = new HandlerThread(context.getApplicationName());
        thread.start();
        mThreads.add(thread);
        final AtomicReference<String> result = new AtomicReference<String>("pending");
        new Handler(thread.getLooper()).post(
                () -> result.set(context.connect("127.0.0.1", mCar.getPort(), 0, 5000)));
        assertTrue("connect " + context.getApplicationName(),
                runUntil(() -> !"pending".equals(result.get())));
        assertNull(result.get());
    }

    /** @return whether the condition held within 15 s */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Ends the car threads and the stand-in. */
    public void stop() {
        for (HandlerThread thread : mThreads) {
            thread.quit();
        }
        mCar.stop();
    }
}
