/*
 * Runs a car stub on a free local port and each car application on its own HandlerThread. The main
 * looper runs apart from the test thread, so the test waits with a latch and 10 ms polling instead
 * of idling the looper. setUp binds the package's real CarSecurityService, which the car
 * applications bind to. The application manager connects first, caches fuel level and range, and
 * applies the car's distance unit. A test CarContext then subscribes to id 71 and must receive a
 * changed fuel value and answer direct value queries. tearDown quits the threads, stops the stub
 * and restores the static default units.
 */
package com.sysalio.connected.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.data.SensorFuel;
import com.sysalio.connected.car.data.VehicleUnits;
import com.sysalio.connected.core.am.ApplicationManagerCarApplication;
import com.sysalio.connected.core.services.security.CarSecurityService;
import com.sysalio.connected.core.util.CacheHelper;
import com.sysalio.connected.util.localization.LocalizationManager;

import carstub.CarStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Vehicle data from the car (stand-in) through the CDS hub of the application manager: the
 * manager caches fuel and range for the dashboard and takes over the vehicle units, and a car
 * application's CarDataManager listener receives the values the car changes. The main looper runs
 * on its own thread, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CarDataManagerTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private CarStub mCar;

    /**
     * Every HandlerThread started by connect is kept here so tearDown can quit its looper after
     * the test.
     */
    private final List<HandlerThread> mThreads = new ArrayList<HandlerThread>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub bind any free port; connect later reads the chosen port from
        // getPort().
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        // the security service of the package, bound for real as the car applications bind it
        final CountDownLatch bound = new CountDownLatch(1);
        // The service is built and registered on the main looper's thread, which in this looper
        // mode is not the test thread; the latch allows up to 10 s.
        new Handler(Looper.getMainLooper()).post(() -> {
            CarSecurityService service = Robolectric.buildService(CarSecurityService.class)
                    .create().get();
            // Registering the binder for this component makes a bindService to CarSecurityService
            // receive the real service's binder.
            shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp,
                    CarSecurityService.class), service.onBind(new Intent()));
            bound.countDown();
        });
        assertTrue(bound.await(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        for (HandlerThread thread : mThreads) {
            thread.quit();
        }
        mCar.stop();
        // The units are static: later tests in this JVM expect the default ones.
        LocalizationManager.setVehicleUnits(mApp, VehicleUnits.DEFAULT);
    }

    /** Connects the car context on its own car thread, as the launcher does. */
    private Handler connect(final CarContext context) {
        // The thread is named after the car application, and the same name labels the connect
        // assertion.
        HandlerThread thread = new HandlerThread(context.getApplicationName());
        thread.start();
        mThreads.add(thread);
        // "pending" marks that connect has not returned yet. The test accepts only a null result;
        // any other returned string fails the assertNull below.
        final AtomicReference<String> result = new AtomicReference<String>("pending");
        new Handler(thread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.set(context.connect("127.0.0.1", mCar.getPort(), 0, 5000));
            }
        });
        assertTrue("connect " + context.getApplicationName(),
                runUntil(() -> !"pending".equals(result.get())));
        assertNull(result.get());
        // Returns a new handler on the same looper, so callers can post later work onto the
        // application's car thread.
        return new Handler(thread.getLooper());
    }

    /**
     * Polls the condition every 10 ms for up to 15 s and returns false on timeout or interruption,
     * which is why callers wrap it in assertTrue.
     */
    private static boolean runUntil(BooleanSupplier condition) {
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

    @Test
    public void listenerAndCacheReceiveTheValuesOfTheCar() {
        // Both values are set before anything connects, so they are present when the manager first
        // reads them; fuel starts at level 40 and range 520.
        mCar.setCdsValue("sensor.fuel", "{\"fuel\":{\"level\":40,\"remainingRange\":520}}");
        mCar.setCdsValue("vehicle.units", "{\"units\":{\"distance\":\"MILES\"}}");
        // Resetting to default units first means the miles check below can pass only after the
        // manager applies the car's MILES.
        LocalizationManager.setVehicleUnits(mApp, VehicleUnits.DEFAULT);
        String pkg = mApp.getPackageName();
        // Once connected, the manager must cache the level under key 1 and the range under key 2,
        // as the strings "40" and "520".
        connect(new ApplicationManagerCarApplication("applicationmanager", pkg,
                pkg + ".SECURITY_SERVICE", mApp, "127.0.0.1", mCar.getPort(), 0));
        assertTrue(runUntil(() -> "40".equals(CacheHelper.getCDSValue(mApp, 1))
                && "520".equals(CacheHelper.getCDSValue(mApp, 2))));
        assertTrue(runUntil(() -> LocalizationManager.isDistanceInMiles(mApp)));

        final List<SensorFuel> received = Collections.synchronizedList(new ArrayList<SensorFuel>());
        final AtomicReference<CarDataManager> manager = new AtomicReference<CarDataManager>();
        // A minimal car application. Its onCreate fetches the CarDataManager and subscribes to id
        // 71, and its listener casts every event value to SensorFuel, so id 71 must deliver fuel
        // data.
        CarContext app = new CarContext() {
            @Override
            protected void onCreate() {
                manager.set((CarDataManager) getService(CAR_DATA_SERVICE));
                manager.get().addListener(71, 1000, new CarDataEventListener() {
                    @Override
                    public void onCarDataChanged(CarDataEvent event) {
                        received.add((SensorFuel) event.value);
                    }
                });
            }

            @Override
            protected void onTerminate() {
            }

            @Override
            public void onTerminating() {
            }
        };
        // The name, security action, security package and Android context are all set before
        // connect, which uses them to bind the security service.
        app.setApplicationName("cardatatest");
        app.setSecurityServiceAction(pkg + ".SECURITY_SERVICE");
        app.setSecurityServicePkgName(pkg);
        app.setAndroidContext(mApp);
        Handler appThread = connect(app);

        // A change made on the car after both applications are connected must reach the listener
        // and also refresh the manager's cache: 35 and 455 here.
        mCar.setCdsValue("sensor.fuel", "{\"fuel\":{\"level\":35,\"remainingRange\":455}}");
        assertTrue(runUntil(() -> !received.isEmpty()));
        assertEquals(35, received.get(0).level);
        assertEquals(455, received.get(0).remainingRange);
        assertTrue(runUntil(() -> "35".equals(CacheHelper.getCDSValue(mApp, 1))));

        // a single value, asked of the hub from the car thread of the application
        final List<Object> values = Collections.synchronizedList(new ArrayList<Object>());
        // Both queries run on the application's own car thread; the test thread only polls the
        // list until both have answered.
        appThread.post(() -> {
            values.add(manager.get().getValue(71, 5000));
            values.add(manager.get().getValue(0, 5000));
        });
        assertTrue(runUntil(() -> values.size() == 2));
        assertEquals(455, ((SensorFuel) values.get(0)).remainingRange);
        // Id 71 must answer with the current SensorFuel, range 455, while id 0 must answer with
        // Boolean.FALSE.
        assertEquals(Boolean.FALSE, values.get(1));
    }
}
