package com.sysalio.connected.core.services.accessory;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.sysalio.connected.Connected;
import com.sysalio.connected.core.services.accessory.bcl.BclWatchdog;
import com.sysalio.connected.core.services.accessory.bcl.BclWorker;
import com.sysalio.connected.core.services.accessory.bcl.BufferedBclConnection;
import com.sysalio.connected.internal.util.LogFileWriter;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB counterpart of {@link BtService}: the link to the car over a USB accessory (the car is the
 * USB host, the phone its accessory). While an accessory of the car's brand is attached, it runs
 * the BCL session over it, serves the car's port on a local proxy port and broadcasts
 * ACTION_CAR_ACCESSORY_ATTACHED / DETACHED / INFO; when none is attached it stops. Started with
 * the extra {@code EXTRA_SERVICE_MODE} ("MODE_SELF_DIAGNOSE" or none), which it passes on in the
 * state reports and the ATTACHED broadcast; in self-diagnosis mode it also reports the link's
 * steps to the connection check. It runs in its own process (":usb").
 */
public class UsbService extends Service {

    private static final Logger sLogger = Logger.getLogger("connected.core.accessory.usb");

    private static final String USB_SERVICE_TRANSPORT = "USB";

    /** Suffix of the name of the process the service runs in (see the manifest). */
    private static final String USB_PROCESS_SUFFIX = ":usb";

    private static final String PROXY_HOST_NAME = "127.0.0.1";

    /**
     * Local proxy port and the car's port it maps to. The proxy port differs from the Bluetooth
     * link's, which may still be open when the USB link attaches.
     */
    private static final int[] PROXY_PORTS = {
            4009,
            4004
    };

    private static final int ANDROID_BUFSIZE = 16 * 1024;

    private static final long WATCHDOG_MAX_RTT = 30000L;

    private static final int RETRY_INIT_TIMEOUT = 1000;

    /**
     * True in the process the USB link runs in: the application there leaves the car applications
     * to the app's main process, which gets the link's broadcasts as well.
     */
    public static boolean sIsUsbServiceContext = Build.VERSION.SDK_INT >= 28
            && Application.getProcessName().endsWith(USB_PROCESS_SUFFIX);

    private UsbManager mUsbManager;

    private volatile InputStream mAccessoryIn;

    private volatile OutputStream mAccessoryOut;

    private BufferedBclConnection mConnection;

    private BclWatchdog mWatchdog;

    private BclWorker mWorker;

    private Thread mWorkerThread;

    /**
     * The mode of the last start that named one, "MODE_SELF_DIAGNOSE" or null; used by the next
     * session, also of a service started again without a mode (the accessory entry's).
     */
    private static volatile String sMode;

    /**
     * Copies the log of the service's process into the log file "usb".
     */
    public UsbService() {
        LogFileWriter.setLogFileContext("usb");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUsbManager = (UsbManager) getSystemService(USB_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("EXTRA_SERVICE_MODE")) {
            sMode = intent.getStringExtra("EXTRA_SERVICE_MODE");
        }
        sLogger.v("onStartCommand() mode=%s", sMode);

        if (mWorkerThread == null) {
            mWorkerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    UsbAccessory accessory;
                    while ((accessory = findAccessory()) != null) {
                        if (openAccessory(accessory)) {
                            runSession();
                            closeAccessory();
                        }
                        try {
                            Thread.sleep(RETRY_INIT_TIMEOUT);
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    }
                    sLogger.v("no accessory attached, stopping");
                    synchronized (UsbService.this) {
                        mWorkerThread = null;
                        stopSelf();
                    }
                }
            });
            mWorkerThread.start();
        }
        return START_STICKY;
    }

    /**
     * @return the attached accessory of the car's brand that this app may open, or null
     */
    private UsbAccessory findAccessory() {
        UsbAccessory[] accessories = mUsbManager.getAccessoryList();
        if (accessories != null) {
            for (UsbAccessory accessory : accessories) {
                if (Connected.sBrand.getBrand().equalsIgnoreCase(accessory.getManufacturer())
                        && mUsbManager.hasPermission(accessory)) {
                    return accessory;
                }
            }
        }
        return null;
    }

    private boolean openAccessory(UsbAccessory accessory) {
        sLogger.v("opening accessory %s", accessory);
        ParcelFileDescriptor fileDescriptor = mUsbManager.openAccessory(accessory);
        if (fileDescriptor == null) {
            sLogger.e("cannot open accessory");
            return false;
        }
        // Closing the streams closes the file descriptor.
        mAccessoryIn = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
        mAccessoryOut = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor);

        mConnection = new BufferedBclConnection(this, mAccessoryIn, mAccessoryOut, sMode,
                Connected.sBrand.getBrand(), ANDROID_BUFSIZE);
        mWatchdog = new BclWatchdog(mConnection, WATCHDOG_MAX_RTT);
        return true;
    }

    /**
     * One BCL session on the opened accessory: handshake, proxy, watchdog until the link ends.
     */
    private void runSession() {
        startService(new Intent(this, NotificationService.class));
        mConnection.setState("INITIAL");

        boolean initialized;
        try {
            initialized = mConnection.init();
        } catch (IOException e) {
            initialized = false;
            sLogger.e(e, "runSession() -- cannot init accessory connection: broken");
        }
        if (initialized) {
            reportDiagnoseState("Kommunikationsprotokoll");
            mWatchdog.mIsRunning = true;
            mWorker = new BclWorker(mConnection, mWatchdog, new int[] {
                    PROXY_PORTS[0]
            }, new int[] {
                    PROXY_PORTS[1]
            });
            mWorker.start();
            onAttached();

            try {
                mWatchdog.watch();
            } catch (IOException e) {
                sLogger.e(e, "runSession() -- accessory connection broken (during watch())");
            }

            mWorker.stop();
            onDetached();
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancel(NotificationService.NOTIFICATION_ID);
    }

    private void closeAccessory() {
        sLogger.v("closeAccessory()");
        try {
            mAccessoryOut.close();
            mAccessoryIn.close();
        } catch (IOException e) {
            sLogger.e(e, "cannot close accessory");
        }
        // The accessory is closed after every session, so the connection starts afresh.
        mConnection.reset(true, sMode);
    }

    private void onAttached() {
        sLogger.v("UsbService onAttached()");
        mConnection.setState("ATTACHED");

        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_HOST", PROXY_HOST_NAME);
        intent.putExtra("EXTRA_PORT", PROXY_PORTS[0]);
        intent.putExtra("EXTRA_INSTANCE_ID", mConnection.getInstanceId());
        intent.putExtra("EXTRA_SERVICE_MODE", sMode);
        sendBroadcast(intent);

        Intent intentSwitchInfo = new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_TRANSPORT_SWITCH");
        intentSwitchInfo.putExtra("EXTRA_TRANSPORT", USB_SERVICE_TRANSPORT);
        sendBroadcast(intentSwitchInfo);

        // the phone serves the car as its accessory, and the way to the car's port is open
        reportDiagnoseState("Zubehörmodus");
        reportDiagnoseState("Kommunikationsweg");
    }

    /**
     * In self-diagnosis mode, tells the connection check that a step of the link has passed.
     *
     * @param state the step's name as the connection check knows it
     */
    private void reportDiagnoseState(String state) {
        if ("MODE_SELF_DIAGNOSE".equals(sMode)) {
            Intent intent = new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_STATE");
            intent.putExtra("EXTRA_SELF_DIAGNOSE_STATE", state);
            sendBroadcast(intent);
        }
    }

    private void onDetached() {
        sLogger.v("UsbService onDetached()");
        mConnection.setState("DETACHED");

        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.toString());
        sendBroadcast(intent);
    }
}
