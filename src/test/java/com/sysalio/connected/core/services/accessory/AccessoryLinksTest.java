package com.sysalio.connected.core.services.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.sysalio.connected.app.CarApplicationLauncher;
import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.base.ui.main.CheckConnectionActivity;
import com.sysalio.connected.core.util.Preferences;
import com.sysalio.connected.social.bmw.cn.AppHost;
import com.sysalio.connected.social.bmw.cn.ShadowAssetListing;

import carstub.CarBcl;
import carstub.CarStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Each link to the car (Bluetooth, Ethernet over TLS, USB accessory) against the car stand-in's
 * side of BCL: the link attaches, the application manager connects through the link's proxy port
 * and logs in; cutting the car's side detaches the link and stops the car applications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetListing.class)
public class AccessoryLinksTest {

    private AppHost mHost;
    private CarStub mCar;
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mStates = Collections.synchronizedList(new ArrayList<String>());
    private volatile String mState;

    @Before
    public void setUp() {
        mHost = new AppHost();
        // Only the stand-in's RPC side is used: the links hand it their channels.
        mCar = new CarStub("127.0.0.1", 0);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"ACCESSORY_ATTACHED", "ACCESSORY_DETACHED",
                "ACCESSORY_INFO"}) {
            filter.addAction("com.sysalio.connected.accessory.ACTION_CAR_" + action);
        }
        filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED");
        filter.addAction("com.sysalio.connected.app.ACTION_DIAGNOSE_STATE");
        mHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String event = action.substring(action.lastIndexOf('_') + 1);
                if (action.endsWith("INFO")) {
                    String state = intent.getStringExtra("EXTRA_STATE");
                    if (!state.equals(mState)) {
                        mStates.add(state);
                    }
                    mState = state;
                } else if (action.endsWith("ATTACHED")) {
                    String mode = intent.getStringExtra("EXTRA_SERVICE_MODE");
                    mEvents.add(event + " " + intent.getIntExtra("EXTRA_PORT", -1)
                            + (mode == null ? "" : " " + mode));
                } else if (action.endsWith("DIAGNOSE_STATE")) {
                    mEvents.add("DIAGNOSE " + intent.getStringExtra("EXTRA_SELF_DIAGNOSE_STATE"));
                } else if (action.contains("APPLICATION")) {
                    mEvents.add(event + " " + intent.getStringExtra("EXTRA_APPLICATION_ID"));
                } else {
                    mEvents.add(event);
                }
            }
        }, filter);
    }

    @After
    public void tearDown() {
        mCar.stop();
        // The Bluetooth and Ethernet services never end: they stand back while another link
        // holds the car.
        mHost.app().sendBroadcast(new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_TRANSPORT_SWITCH")
                .putExtra("EXTRA_TRANSPORT", "NONE"));
        mHost.step();
    }

    @Test
    public void bluetoothLink() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP,
                BluetoothProfile.STATE_CONNECTED);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BMW 30727");
        Parcel audio = Parcel.obtain();
        audio.writeInt(BluetoothClass.Service.AUDIO);
        audio.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(audio));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands out one socket; its pipes are the car's end of the serial link.
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        CarBcl link = new CarBcl(mCar, new PipePoller(socket.getOutputStreamSink()),
                socket.getInputStreamFeeder(), null).start();

        ((MainApplication) mHost.app()).assertBtService();
        attachedAndConnected("ATTACHED 4007");

        link.close();
        detachedAndStopped();
        // The lock screen's progress follows these states.
        List<String> states = new ArrayList<String>(mStates);
        for (String state : new String[] {"INITIAL", "SESSION_INIT_BYTES_SEND", "GOT_HANDSHAKE",
                "SELECT_PROTOCOL", "ATTACHED", "WORKING", "DETACHED"}) {
            assertTrue(state + " in " + mStates, states.contains(state));
            states = states.subList(states.indexOf(state) + 1, states.size());
        }
    }

    @Test
    public void ethernetLink() throws Exception {
        KeyStore keys = KeyStore.getInstance("BKS");
        try (InputStream in = getClass().getResourceAsStream("/carstub/headunit.bks")) {
            keys.load(in, "1234".toCharArray());
        }
        // an address of this machine of its own, which the Ethernet links of earlier tests' apps
        // (they never end) don't dial
        CarBcl.TlsListener car = new CarBcl.TlsListener(mCar, "127.0.0.3", 4099, keys,
                "1234".toCharArray());
        try {
            // the app started the link at its start; it dials the new address at its next try
            PreferenceManager.getDefaultSharedPreferences(mHost.app()).edit()
                    .putString(Preferences.KEY_ACCESSORY_ETHERNET_IP, "127.0.0.3").commit();
            attachedAndConnected("ATTACHED 4008");
        } finally {
            car.close();
        }
        detachedAndStopped();
    }

    @Test
    @Config(shadows = {ShadowAssetListing.class, ShadowAccessoryStreams.Input.class,
            ShadowAccessoryStreams.Output.class})
    public void usbLink() throws Exception {
        CarBcl link = plugInUsbCar();
        // The system opens the app's accessory entry.
        mHost.app().startActivity(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        attachedAndConnected("ATTACHED 4009");
        unplugUsbCar(link);
    }

    @Test
    @Config(shadows = {ShadowAssetListing.class, ShadowAccessoryStreams.Input.class,
            ShadowAccessoryStreams.Output.class})
    public void usbLinkInSelfDiagnosisModeReportsItsSteps() throws Exception {
        // the connection check opens first and starts the link in self-diagnosis mode, which
        // stops as no cable is there; then the cable is plugged in, and the system opens the
        // app's accessory entry
        mHost.app().startActivity(new Intent(mHost.app(), CheckConnectionActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(mHost.runUntil(() -> mHost.service(UsbService.class) == null, 10000));
        CarBcl link = plugInUsbCar();
        mHost.app().startActivity(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(mEvents.toString(), mHost.runUntil(() -> mEvents.contains(
                "STARTED selfdiagnose"), 60000));
        assertTrue(mEvents.toString(), mEvents.containsAll(Arrays.asList(
                "ATTACHED 4009 MODE_SELF_DIAGNOSE", "DIAGNOSE Kommunikationsprotokoll",
                "DIAGNOSE Zubehörmodus", "DIAGNOSE Kommunikationsweg")));
        settle();
        unplugUsbCar(link);
        // back on the settings screen, the next link is a normal one again
        mHost.app().startService(new Intent(mHost.app(), UsbService.class)
                .putExtra("EXTRA_SERVICE_MODE", (String) null));
        mHost.step();
    }

    /** Attaches a car's USB accessory whose other end is the car stand-in's side of BCL. */
    private CarBcl plugInUsbCar() throws IOException {
        UsbAccessory accessory = new UsbAccessory("BMW", "Head unit", "car", "1.0", null, "1");
        UsbManager usb = (UsbManager) mHost.app().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(accessory);
        shadowOf(usb).grantPermission(accessory);
        // Robolectric's accessory is this file: the phone writes to it, the car reads it.
        File file = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists(
                "usb-accessory").toFile(), "usb-accessory-file");
        new RandomAccessFile(file, "rw").setLength(0);
        PipedInputStream toPhone = new PipedInputStream();
        ShadowAccessoryStreams.sFromCar = toPhone;
        return new CarBcl(mCar, new FileTail(file), new PipedOutputStream(toPhone), null).start();
    }

    /** Unplugged: the link ends, and so does the service. */
    private void unplugUsbCar(CarBcl link) {
        UsbManager usb = (UsbManager) mHost.app().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).setAttachedUsbAccessory(null);
        link.close();
        detachedAndStopped();
        assertTrue(mHost.runUntil(() -> mHost.service(UsbService.class) == null, 10000));
    }

    private void attachedAndConnected(String attached) {
        assertTrue(mEvents.toString(), mHost.runUntil(() -> mEvents.contains(
                "STARTED applicationmanager") && "loaded".equals(mCar.getAmHint()), 60000));
        assertEquals(1, mCar.getSessionCounts()[1]);
        settle();
        assertEquals(attached, mEvents.get(0));
    }

    /**
     * Lets the car applications finish what they asked of the car before the car goes: a call
     * that fails on the cut link ends a car thread's looper, which Android would run again but
     * Robolectric doesn't. Some calls wait a second for a reply that never comes, so the car is
     * quiet for 3 s.
     */
    private void settle() {
        long[] calls = {-1, 0};
        mHost.runUntil(() -> {
            if (mCar.getCallLog().size() != calls[0]) {
                calls[0] = mCar.getCallLog().size();
                calls[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - calls[1] > 3000;
        }, 20000);
    }

    private void detachedAndStopped() {
        // The link's service resets its connection last (state UNKNOWN).
        assertTrue(mEvents.toString(), mHost.runUntil(() -> mEvents.contains("DETACHED")
                && mHost.service(CarApplicationLauncher.class) == null
                && mCar.getSessionCounts()[1] == 0 && "UNKNOWN".equals(mState), 30000));
    }

    /**
     * Host fix: a pipe's reader sleeps up to a second after each write that isn't flushed, as the
     * phone's writes to Robolectric's Bluetooth socket are; this reads as soon as bytes are there.
     */
    private static final class PipePoller extends InputStream {
        private final InputStream mPipe;

        PipePoller(InputStream pipe) {
            mPipe = pipe;
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n;
            while ((n = mPipe.available()) == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            return mPipe.read(b, off, Math.min(n, len));
        }

        @Override
        public void close() throws IOException {
            mPipe.close();
        }
    }

    /** Reads a file as another process appends to it, waiting at its end until closed. */
    private static final class FileTail extends InputStream {
        private final RandomAccessFile mFile;
        private volatile boolean mClosed;

        FileTail(File file) throws IOException {
            mFile = new RandomAccessFile(file, "r");
        }

        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            while (!mClosed) {
                int n = mFile.read(b, off, len);
                if (n > 0) {
                    return n;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            return -1;
        }

        @Override
        public void close() throws IOException {
            mClosed = true;
            mFile.close();
        }
    }
}
