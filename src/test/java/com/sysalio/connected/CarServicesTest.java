/*
 * Tests, under Robolectric, that services obtained from CarContext.getService reach a local
 * CarStub: capabilities, touch commands, remote lock, diagnostics responses, the limitation
 * summary, and creation of the map, PIA and voice services. Setup follows the same steps as
 * CarRequestsTest, but uses an anonymous CarContext configured through setters instead of a
 * CarApplication. The static onCar helper is shared by both test classes. It posts work onto the
 * car HandlerThread, then drains Robolectric's main looper while it waits for the result.
 */
package com.sysalio.connected;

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

import com.sysalio.connected.capabilities.CapabilityManager;
import com.sysalio.connected.core.services.security.CarSecurityService;
import com.sysalio.connected.internal.limitation.LimitationManager;
import com.sysalio.connected.internal.rcs.LockEventListener;
import com.sysalio.connected.internal.rcs.RemoteControlManager;
import com.sysalio.connected.internal.touchcommand.IDriveInstance;
import com.sysalio.connected.internal.vds.VehicleDiagnosticsManager;
import com.sysalio.connected.touchcommand.CarTouchCommandManager;

import carstub.CarStub;

import de.torvatec.idrive.BMWRemoting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The car services of {@link CarContext#getService}: capabilities, touch commands, remote
 * control, vehicle diagnostics, limitation summary, map, PIA and voice reach the car (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarServicesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private CarStub mCar;

    private HandlerThread mCarThread;

    private CarContext mContext;

    @Before
    public void connect() throws Exception {
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        CarSecurityService service = Robolectric.buildService(CarSecurityService.class).create()
                .get();
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp,
                CarSecurityService.class), service.onBind(new Intent()));
        // The lifecycle hooks stay empty because these tests only need the connection and its
        // services.
        mContext = new CarContext() {
            @Override
            protected void onCreate() {
            }

            @Override
            protected void onTerminate() {
            }

            @Override
            public void onTerminating() {
            }
        };
        // All four setters must run before connect below, which relies on the application name,
        // security service and Android context.
        mContext.setApplicationName("servicestest");
        mContext.setSecurityServiceAction(mApp.getPackageName() + ".SECURITY_SERVICE");
        mContext.setSecurityServicePkgName(mApp.getPackageName());
        mContext.setAndroidContext(mApp);
        mCarThread = new HandlerThread("car");
        mCarThread.start();
        assertNull(onCar(() -> mContext.connect("127.0.0.1", mCar.getPort(), 0, 5000)));
    }

    @After
    public void disconnect() {
        mCarThread.quit();
        mCar.stop();
    }

    private <T> T onCar(final Callable<T> call) throws Exception {
        return onCar(mCarThread, call);
    }

    /** Runs the call on the car thread and returns its result. */
    static <T> T onCar(HandlerThread carThread, final Callable<T> call) throws Exception {
        // A private sentinel object separates "not finished yet" from a call that legitimately
        // returned null, such as a successful connect.
        final Object pending = new Object();
        final AtomicReference<Object> result = new AtomicReference<Object>(pending);
        new Handler(carThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    // The exception is stored and rethrown on the test thread, so failures inside
                    // the call fail the test instead of being lost on the car thread.
                    result.set(e);
                }
            }
        });
        // Waits at most 15000 ms of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == pending && System.currentTimeMillis() < end) {
            // Running pending main-looper tasks on every pass lets work that the car-thread code
            // posted to the main thread proceed while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        @SuppressWarnings("unchecked")
        T value = (T) result.get();
        return value;
    }

    @Test
    public void servicesReachTheCar() throws Exception {
        // Capabilities are set on the CarStub before the query; with "pia" set to "true",
        // isPIAAvailable must report true.
        mCar.setCapability("vehicle.productiondate", "07.15");
        mCar.setCapability("pia", "true");
        assertEquals(Boolean.TRUE, onCar(() -> ((CapabilityManager) mContext
                .getService(CarContext.CAR_CAPABILITIES_SERVICE)).isPIAAvailable()));

        onCar(() -> {
            ((CarTouchCommandManager) mContext.getService(CarContext.CAR_TOUCH_COMMAND_SERVICE))
                    .menuButtonPress(IDriveInstance.FRONT);
            return null;
        });
        // A FRONT menu press must be written to the CDS key hmi.iDrive as this JSON, with instance
        // 0, command 1 and value 1.
        assertEquals("{\"iDrive\":{\"instance\":0,\"command\":1,\"value\":1}}",
                mCar.getCdsValue("hmi.iDrive"));

        // Lock events arrive outside the test thread, so they go into a synchronized list that the
        // loop below polls for up to about 5 s.
        final List<BMWRemoting.LockEvent> locks =
                Collections.synchronizedList(new ArrayList<BMWRemoting.LockEvent>());
        onCar(() -> {
            RemoteControlManager rcs = (RemoteControlManager) mContext
                    .getService(CarContext.CAR_REMOTE_CONTROL_SERVICE);
            rcs.addLockEventListener(new LockEventListener() {
                @Override
                public void onLockEvent(BMWRemoting.LockEvent event) {
                    locks.add(event);
                }
            });
            rcs.lock();
            return null;
        });
        for (int i = 0; i < 500 && locks.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one event, LOCK_GRANTED, is expected for the single lock call.
        assertEquals(Collections.singletonList(BMWRemoting.LockEvent.LOCK_GRANTED), locks);

        onCar(() -> {
            ((VehicleDiagnosticsManager) mContext
                    .getService(CarContext.CAR_VEHICLE_DIAGNOSTICS_SERVICE))
                    .respond(BMWRemoting.VDSDiagnosticsType.VDS_RESPONSE, new byte[] {1});
            return null;
        });
        assertTrue(mCar.awaitCall("vds_respond", 1000));

        // The platform name comes from the summary that the CarStub reports.
        assertEquals("car stand-in", onCar(() -> ((LimitationManager) mContext
                .getService(CarContext.CAR_LIMITATION_SERVICE)).getSummary().getPlatform()));

        // These calls only request the services and discard them; the checks below confirm that
        // the car received the matching create calls.
        onCar(() -> mContext.getService(CarContext.CAR_MAP_SERVICE));
        onCar(() -> mContext.getService(CarContext.CAR_PIA_SERVICE));
        onCar(() -> mContext.getService(CarContext.CAR_VOICE_SERVICE));
        assertTrue(mCar.awaitCall("map_create", 1000));
        assertTrue(mCar.awaitCall("pia_create", 1000));
        assertTrue(mCar.awaitCall("voice_create", 1000));
    }
}
