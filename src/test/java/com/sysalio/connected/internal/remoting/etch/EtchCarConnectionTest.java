/*
 * Drives a real CarConnection over TCP against a CarStub car on a local port: connecting, the
 * challenge login, app registration, RHMI resources and data, and CDS reads. It then checks that
 * events raised on the car side reach the registered callbacks on the main looper. Refused or
 * missing logins must surface as PermissionDeniedException, and a call that never gets an answer
 * must end in a ConnectionException and leave the connection unusable. Each test gets a fresh car,
 * started before and stopped after it, and builds its own connection through connect and, where
 * needed, login.
 */
package com.sysalio.connected.internal.remoting.etch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.AmAdapter;
import com.sysalio.connected.internal.remoting.AmAdapterCallback;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.CdsAdapter;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.RhmiAdapter;
import com.sysalio.connected.internal.remoting.RhmiAdapterCallback;
import com.sysalio.connected.internal.remoting.SasAdapter;

import carstub.CarStub;
import carstub.RhmiApp;

import de.torvatec.idrive.BMWRemoting;
import de.torvatec.idrive.BMWRemoting.AMEvent;
import de.torvatec.idrive.BMWRemoting.RHMIDataTable;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;
import de.torvatec.idrive.ValueFactoryBMWRemoting;

import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.util.TimeoutException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's connection to the car head unit (the stand-in): connect and login, the car's
 * events on the car thread, and the error paths of the remoting (refusal, timeout).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EtchCarConnectionTest {

    /**
     * The car side of the current test, recreated for each test so that registered apps, CDS
     * values and the refuse-login flag never carry over.
     */
    private CarStub mCar;

    @Before
    public void startCar() throws Exception {
        // Port 0 asks for a free port, which the tests read back with getPort.
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
    }

    @After
    public void stopCar() {
        mCar.stop();
    }

    /**
     * A CarContext whose lifecycle hooks do nothing, tied to the Robolectric application and named
     * testapp.
     */
    private static CarContext carContext() {
        CarContext context = new CarContext() {
            @Override
            public void onTerminating() {
            }

            @Override
            protected void onTerminate() {
            }

            @Override
            protected void onCreate() {
            }
        };
        context.setAndroidContext(RuntimeEnvironment.getApplication());
        context.setApplicationName("testapp");
        return context;
    }

    /**
     * Connects before returning, so callers can ask for adapters at once; no login happens here.
     */
    private static CarConnection connect(int port) {
        CarConnection connection = CarConnection.createCarConnection(carContext(), "127.0.0.1",
                port, 0);
        connection.connect(5000);
        return connection;
    }

    private static void login(CarConnection connection) {
        SasAdapter sas = (SasAdapter) connection.getService(CarConnection.SAS_ADAPTER);
        byte[] challenge = sas.getChallenge(new byte[] {1, 2, 3});
        // A non-empty challenge matters because it is sent back as the answer, and an empty answer
        // is refused, as refusedLoginIsPermissionDenied shows.
        assertTrue(challenge.length > 0);
        // The challenge bytes, sent back unchanged, are the answer the stub accepts.
        sas.login(challenge);
    }

    /** Runs the car thread until the condition holds. */
    private static void awaitOnCarThread(List<?> received) throws InterruptedException {
        // Polls every 10 ms for at most 5 seconds and idles the main looper each round so that
        // callbacks posted to it get run; on timeout it returns quietly, and the caller's get(0)
        // is what fails.
        long end = System.currentTimeMillis() + 5000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void connectsLogsInRegistersAppAndSetsRhmiData() throws Exception {
        CarConnection connection = connect(mCar.getPort());
        // The connection must report major version 4 from the stub.
        assertEquals(4, connection.getVersion().getMajor());
        login(connection);

        AmAdapter am = (AmAdapter) connection.getService(CarConnection.AM_ADAPTER);
        // The handle from create scopes the registerApp call that follows.
        int amHandle = am.create("0", new byte[8]);
        // The entry map uses integer keys and the car keeps it as given, so key 1 reads back as
        // Social.
        Map<Integer, Object> entry = new HashMap<Integer, Object>();
        entry.put(1, "Social");
        entry.put(5, 700);
        am.registerApp(amHandle, "social", entry);
        assertEquals(Collections.singletonList("social"), mCar.getRegisteredAppIds());
        assertEquals("Social", mCar.getRegisteredApp("social").get(1));

        RhmiAdapter rhmi = (RhmiAdapter) connection.getService(CarConnection.RHMI_ADAPTER);
        int handle = rhmi.create("testapp", new com.sysalio.connected.Version(0, 0, 1), "testapp",
                "Example Vendor");
        byte[] description = "<pluginApps/>".getBytes("UTF-8");
        // The description is uploaded before initialize; the stub keeps a list of uploads per
        // resource type, and the first one must equal these bytes.
        rhmi.setResource(handle, RHMIResourceType.DESCRIPTION, description);
        rhmi.initialize(handle);
        // Model 12 receives a one-row table; the stub keeps the object, so its rows can be
        // compared after the round trip.
        rhmi.setData(handle, 12, new RHMIDataTable(new Object[][] {{"row", 3}}, false, 0, 1, 1, 0,
                2, 2));

        RhmiApp app = mCar.getRhmiApp("testapp");
        assertTrue(app.isInitialized());
        assertArrayEquals(description, app.getResources(RHMIResourceType.DESCRIPTION).get(0));
        RHMIDataTable table = (RHMIDataTable) app.getData(12);
        assertArrayEquals(new Object[][] {{"row", 3}}, table.data);
        connection.disconnect(1000);
    }

    @Test
    public void refusedLoginIsPermissionDenied() {
        // No login follows connect, so every call after the two failed logins is made while logged
        // out.
        CarConnection connection = connect(mCar.getPort());
        SasAdapter sas = (SasAdapter) connection.getService(CarConnection.SAS_ADAPTER);
        sas.getChallenge(new byte[] {1});
        try {
            // An empty answer is refused with a remoting SecurityException, which the adapter
            // wraps as the cause of PermissionDeniedException.
            sas.login(new byte[0]);
            fail("login without an answer accepted");
        } catch (PermissionDeniedException e) {
            assertTrue(e.getCause() instanceof BMWRemoting.SecurityException);
        }
        // From here the stub refuses even the echoed challenge, and the cause's message carries
        // its reason.
        mCar.setRefuseLogin(true);
        byte[] challenge = sas.getChallenge(new byte[] {1});
        try {
            sas.login(challenge);
            fail("refused login accepted");
        } catch (PermissionDeniedException e) {
            assertEquals("login refused by the car", e.getCause().getMessage());
        }
        // Neither login succeeded, so a CDS call is refused too, with not logged in as the cause's
        // message.
        try {
            ((CdsAdapter) connection.getService(CarConnection.CDS_ADAPTER)).create();
            fail("call without login accepted");
        } catch (PermissionDeniedException e) {
            assertEquals("not logged in", e.getCause().getMessage());
        }
    }

    @Test
    public void carEventsReachTheCallbacks() throws Exception {
        CarConnection connection = connect(mCar.getPort());
        login(connection);

        CdsAdapter cds = (CdsAdapter) connection.getService(CarConnection.CDS_ADAPTER);
        // Each callback appends one line per event, so awaitOnCarThread can wait for a non-empty
        // list and the test can compare the first entry.
        final List<String> changes = Collections.synchronizedList(new ArrayList<String>());
        cds.addCdsAdapterCallback(new CdsAdapterCallback() {
            @Override
            public void onPropertyChanged(int handle, String ident, String name, String value) {
                changes.add(ident + " " + name + "=" + value);
            }

            @Override
            public void onPropertyChangedBinary(int handle, String ident, String name,
                    String value, byte[] binary) {
            }
        });
        int cdsHandle = cds.create();
        mCar.setCdsValue("driving.odometer", "{\"odometer\":1200}");
        // A read returns the property's JSON text as the stub stored it.
        assertEquals("{\"odometer\":1200}", cds.getProperty(cdsHandle, "driving.odometer", "get1"));
        // a subscription may take the ident that a finished read used
        cds.subscribePropertyChangedEvent(cdsHandle, "driving.odometer", "get1", 0);
        // No new value is set after subscribing, so the awaited change carries the stored 1200
        // under the ident get1.
        awaitOnCarThread(changes);
        assertEquals("get1 driving.odometer={\"odometer\":1200}", changes.get(0));

        AmAdapter am = (AmAdapter) connection.getService(CarConnection.AM_ADAPTER);
        final List<String> picked = Collections.synchronizedList(new ArrayList<String>());
        // The callback asserts that it runs on the main looper, the thread on which car events
        // reach app code.
        am.setAmAdapterCallback(-1, new AmAdapterCallback() {
            @Override
            public void onAppEvent(int handle, String ident, String appId, AMEvent event) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                picked.add(ident + " " + appId);
            }
        });
        int amHandle = am.create("0", new byte[8]);
        // The app is registered with an empty entry map; only its id is needed for selection.
        am.registerApp(amHandle, "social", new HashMap<Integer, Object>());
        // Events for this AM handle carry the ident listener1, which arrives in the callback
        // together with the selected app's id.
        am.addAppEventHandler(amHandle, "listener1");
        mCar.selectApp("social");
        awaitOnCarThread(picked);
        assertEquals("listener1 social", picked.get(0));

        RhmiAdapter rhmi = (RhmiAdapter) connection.getService(CarConnection.RHMI_ADAPTER);
        int handle = rhmi.create("testapp", new com.sysalio.connected.Version(0, 0, 1), "testapp",
                "Example Vendor");
        final List<Map<Byte, Object>> actions =
                Collections.synchronizedList(new ArrayList<Map<Byte, Object>>());
        // The RHMI callback is bound to the handle from create; onHmiEvent is empty because only
        // actions are checked.
        rhmi.setRhmiAdapterCallback(handle, new RhmiAdapterCallback() {
            @Override
            public void onAction(int appHandle, String identifier, int id, Map<Byte, Object> args) {
                actions.add(args);
            }

            @Override
            public void onHmiEvent(Integer appHandle, String identifier, Integer id,
                    Integer event, Map<Byte, Object> args) {
            }
        });
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put((byte) 1, 4);
        // The stub sends action 77 to testapp with byte key 1 set to 4, which must arrive
        // unchanged in onAction's map.
        mCar.sendAction("testapp", 77, args);
        awaitOnCarThread(actions);
        assertEquals(4, actions.get(0).get((byte) 1));
    }

    @Test
    public void propertyIsReadWithoutAChangeListener() {
        // Unlike carEventsReachTheCallbacks, no CDS callback is added before the read, so
        // getProperty must work without one.
        CarConnection connection = connect(mCar.getPort());
        login(connection);

        CdsAdapter cds = (CdsAdapter) connection.getService(CarConnection.CDS_ADAPTER);
        int cdsHandle = cds.create();
        mCar.setCdsValue("driving.odometer", "{\"odometer\":1200}");
        assertEquals("{\"odometer\":1200}", cds.getProperty(cdsHandle, "driving.odometer", "get1"));
    }

    @Test
    public void callWithoutReplyTimesOutAndMarksConnectionDown() throws Exception {
        // This server accepts one connection and reads everything without ever writing, so every
        // remote call waits until its reply timeout.
        final ServerSocket silentCar = new ServerSocket(0);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket s = silentCar.accept();
                    InputStream in = s.getInputStream();
                    while (in.read() >= 0) {
                        // never answers
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // As a daemon, a reader still blocked in accept or read cannot keep the JVM alive after
        // the test.
        reader.setDaemon(true);
        reader.start();
        // The reply timeout belongs to the cds_create result type in the static value factory,
        // which all connections share. It is lowered to 300 ms here and put back in finally.
        Type result = ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_cds_create
                .getResult();
        int timeout = result.getTimeout();
        result.setTimeout(300);
        try {
            // Connecting succeeds even though this server never answers; only the first remote
            // call exposes the silence.
            CarConnection connection = connect(silentCar.getLocalPort());
            CdsAdapter cds = (CdsAdapter) connection.getService(CarConnection.CDS_ADAPTER);
            try {
                // The first call waits out the 300 ms and fails with a ConnectionException whose
                // cause is the remoting TimeoutException.
                cds.create();
                fail("no timeout");
            } catch (ConnectionException e) {
                assertTrue(e.getCause() instanceof TimeoutException);
            }
            // The second call must fail in under 300 ms, so it cannot have waited for another
            // reply: the timeout has marked the connection down.
            long start = System.currentTimeMillis();
            try {
                cds.create();
                fail("timed-out connection still used");
            } catch (ConnectionException e) {
                assertTrue(System.currentTimeMillis() - start < 300);
            }
        } finally {
            // Restored even when an assertion fails, because the type is shared by every later
            // test.
            result.setTimeout(timeout);
            silentCar.close();
        }
    }
}
