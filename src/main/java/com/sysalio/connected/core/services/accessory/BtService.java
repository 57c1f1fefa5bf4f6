/*
 * Runs a sticky background service that keeps trying to open a serial RFCOMM link to a bonded
 * Bluetooth car head unit and then drives that link through a BCL connection, watchdog and worker.
 * A single worker thread repeats its pass until the service is destroyed: find an A2DP-connected
 * brand device (trying the last stored name first), open the socket, init the connection,
 * broadcast attach, block in the watchdog, stop the worker, broadcast detach and reset. Broadcast
 * receivers share volatile flags with that thread, so another transport can make the service stand
 * back, and the app can query the connection state.
 */
package com.sysalio.connected.core.services.accessory;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.sysalio.connected.Connected;
import com.sysalio.connected.core.services.accessory.bcl.BclConnection;
import com.sysalio.connected.core.services.accessory.bcl.BclWatchdog;
import com.sysalio.connected.core.services.accessory.bcl.BclWorker;
import com.sysalio.connected.internal.util.LogFileWriter;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth connectivity service.
 */
public class BtService extends Service {

    /**
     * Logger used by this class.
     */
    private static final Logger sLogger = Logger
            .getLogger("connected.core.accessory.bt");

    /**
     * Transport tag this service sends in its own switch broadcast on attach. A switch to any
     * other tag makes the service stand back.
     */
    private static final String BT_SERVICE_TRANSPORT = "BT";

    /**
     * Host name of the BMW Connected proxy service.
     */
    private static final String PROXY_HOST_NAME = "127.0.0.1";

    /**
     * Ports for basic proxy connectivity.
     */
    private static final int[] PROXY_PORTS = {
            4007,
            4004
    };

    /**
     * Preferences file and key that hold the name of the last device that opened, read by
     * getLastPairedDevice and written by openAccessory.
     */
    private static final String SHAREDPREFS_BLUETOOTHDEVICE = "bluetoothdevice";

    private static final String LASTPAIREDDEVICENAME = "lastpaireddevicename";

    /**
     * Pause in milliseconds between passes of the worker loop, given to Thread.sleep.
     */
    private static final int RETRY_INIT_TIMEOUT = 1000;

    /**
     * Service record UUID used by openAccessory to create the RFCOMM client socket.
     */
    private static final UUID sSppUuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter mBtAdapter;
    /**
     * A non-null socket means a link is open. The worker loop then skips the device search, and
     * only closeAccessory clears this field.
     */
    private BluetoothSocket mBtSocket;

    /**
     * Created anew by openAccessory for each socket. It is not cleared by closeAccessory, so
     * getState and reportAccessoryStatus keep using the last connection.
     */
    private BclConnection mConnection;
    private BclWorker mWorker;
    private Thread mWorkerThread;

    /**
     * The BCL watchdog used to monitor the connection.
     */
    private BclWatchdog mWatchdog;

    /**
     * Stores the unbuffered accessory output stream.
     */
    private volatile OutputStream mAccessoryOut;

    /**
     * Stores the unbuffered accessory input stream.
     */
    private volatile InputStream mAccessoryIn;

    /**
     * Answers state queries through reportAccessoryStatus. It is registered only while the worker
     * thread is serving an open socket.
     */
    private final BroadcastReceiver mAccessoryQueryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reportAccessoryStatus();
        }
    };
    /**
     * Each register flag guards its register and unregister pair, so repeated calls never
     * unregister a receiver twice; Android's unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    private boolean mAccessoryQueryReceiverRegistered = false;

    private final BroadcastReceiver mAccessoryTransportSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String transport = intent
                    .getStringExtra("EXTRA_TRANSPORT");
            // switch over to app-initiated connection handling?
            if (transport != null && !transport.equalsIgnoreCase(BT_SERVICE_TRANSPORT)) {
                // The detach listener is registered before the flag is set, so the flag can be
                // cleared again when the other transport closes the accessory.
                registerAccessoryDetachedReceiver();

                // forbid any BT service activity until the
                // app-initiated connection is closed again
                mOtherAccessoryInUse = true;

                // tear down already active BT interaction so that the remote
                // side (app) can work with the accessory without interference
                stop();
            }
        }
    };
    private boolean mAccessoryTransportSwitchReceiverRegistered = false;

    /**
     * Written by receivers and read by the worker thread, hence volatile. While it is true, each
     * loop pass only sleeps.
     */
    private volatile boolean mOtherAccessoryInUse = false;

    /**
     * Checked by the worker loop only at the end of each pass, so the thread exits after the pass
     * it is in has finished.
     */
    private volatile boolean mDestroyed = false;
    private final BroadcastReceiver mAccessoryDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // remote side took care of (explicitly) closing the accessory,
            // therefore we can continue to do accessory stuff in
            // parallel
            mOtherAccessoryInUse = false;

            // Removing the receiver from inside its own onReceive is allowed. The next transport
            // switch registers it again.
            unregisterAccessoryDetachedReceiver();
        }
    };
    private boolean mAccessoryDetachedReceiverRegistered = false;

    public BtService() {
        LogFileWriter.setLogFileContext("bt");
    }

    /**
     * Invoked (from whoever context) to send a report of the current
     * accessory connection status in the standard way.
     */
    private void reportAccessoryStatus() {
        // Delegates to the connection's own report once a connection exists. Before the first
        // successful openAccessory, it broadcasts the info intent directly with state UNKNOWN.
        if (mConnection != null) {
            mConnection.report();
        } else {
            Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO");
            intent.putExtra("EXTRA_STATE", "UNKNOWN");
            sendBroadcast(intent);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter is fetched once and reused by the worker thread for the A2DP state and the
        // bonded device list.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only the transport switch receiver stays live for the whole service lifetime. The query
        // and detached receivers come and go with the link state.
        registerAccessoryTransportSwitchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before stop() and the interrupt, so the worker, woken from its sleep,
        // sees it at the loop condition and leaves through closeAccessory.
        mDestroyed = true;
        // stop() ends a blocking watch() only when the connection is WORKING.
        stop();
        if (mWorkerThread != null) {
            // The interrupt wakes the worker from its retry sleep. The InterruptedException is
            // swallowed there, and the loop condition ends the thread.
            mWorkerThread.interrupt();
        }
        unregisterAccessoryTransportSwitchReceiver();
        unregisterAccessoryDetachedReceiver();
        unregisterAccessoryQueryReceiver();
    }

    private void registerAccessoryQueryReceiver() {
        if (!mAccessoryQueryReceiverRegistered) {
            mAccessoryQueryReceiverRegistered = true;
            registerReceiver(mAccessoryQueryReceiver, new IntentFilter(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_QUERY"));
        }
    }

    private void unregisterAccessoryQueryReceiver() {
        if (mAccessoryQueryReceiverRegistered) {
            mAccessoryQueryReceiverRegistered = false;
            unregisterReceiver(mAccessoryQueryReceiver);
        }
    }

    private void registerAccessoryTransportSwitchReceiver() {
        if (!mAccessoryTransportSwitchReceiverRegistered) {
            mAccessoryTransportSwitchReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_TRANSPORT_SWITCH");
            // The flag overload is used from API level TIRAMISU on. With RECEIVER_NOT_EXPORTED,
            // other apps cannot deliver this action to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mAccessoryTransportSwitchReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mAccessoryTransportSwitchReceiver, filter);
            }
        }
    }

    private void unregisterAccessoryTransportSwitchReceiver() {
        if (mAccessoryTransportSwitchReceiverRegistered) {
            mAccessoryTransportSwitchReceiverRegistered = false;
            unregisterReceiver(mAccessoryTransportSwitchReceiver);
        }
    }

    private void registerAccessoryDetachedReceiver() {
        if (!mAccessoryDetachedReceiverRegistered) {
            mAccessoryDetachedReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mAccessoryDetachedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mAccessoryDetachedReceiver, filter);
            }
        }
    }

    private void unregisterAccessoryDetachedReceiver() {
        if (mAccessoryDetachedReceiverRegistered) {
            mAccessoryDetachedReceiverRegistered = false;
            unregisterReceiver(mAccessoryDetachedReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sLogger.v("onStartCommand() -- begin");

        // Later start requests reuse the running worker thread; only the first one creates it.
        if (mWorkerThread == null) {
            sLogger.v("onStartCommand() -- now initializing new worker thread");
            mWorkerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass either serves one link from init to detach or just sleeps. The
                    // loop ends only once mDestroyed is set.
                    do {
                        sLogger.v("run()");

                        if (!mOtherAccessoryInUse) {
                            // don't proceed if BT service is explicitly
                            // told to stand back and let the other
                            // party do its stuff

                            if (mBtSocket == null) {
                                sLogger.v("mBtSocket==null");
                                int a2dpState = mBtAdapter
                                        .getProfileConnectionState(BluetoothProfile.A2DP);
                                // A connected A2DP profile is the precondition for a search.
                                // Without it, no SPP connect is tried in this pass.
                                if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
                                    Set<BluetoothDevice> devices = mBtAdapter
                                            .getBondedDevices();

                                    boolean connected = false;

                                    String lastPairedDeviceName = getLastPairedDevice();
                                    // An empty name means nothing is stored yet, since "" is the
                                    // default. The preferred search is skipped and the full scan
                                    // runs.
                                    if (!TextUtils
                                            .isEmpty(lastPairedDeviceName)) {
                                        // search the last paired device
                                        BluetoothDevice device = null;
                                        for (BluetoothDevice d : devices) {
                                            // The match is by name, ignoring case, and the first
                                            // bonded device with that name is taken.
                                            if (lastPairedDeviceName.equalsIgnoreCase(
                                                    d.getName())) {
                                                device = d;
                                                break;
                                            }
                                        }

                                        if (device != null) {
                                            // the last paired device exists,
                                            // try to connect it
                                            if (isUsable(device)) {
                                                connected = openAccessory(device);
                                            }
                                        }
                                    }

                                    // The full scan also covers the preferred device again if its
                                    // connect failed. The first usable device that opens ends the
                                    // scan.
                                    if (!connected) {
                                        // traverse through the bonded devices
                                        // and connect the right one
                                        for (BluetoothDevice device : devices) {
                                            if (isUsable(device)) {
                                                if (openAccessory(device)) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    sLogger.v("no car connected");
                                }
                            }

                            // Also true when a socket from an earlier pass was kept open, in which
                            // case init runs again on the same link.
                            if (mBtSocket != null) {
                                sLogger.v("onStartCommand() --  opened accessory");

                                boolean broken = false;
                                startService(new Intent(BtService.this, NotificationService.class));

                                sLogger.v("onStartCommand() --  loop -- begin");

                                // make sure that we react on queries for the
                                // connection state
                                registerAccessoryQueryReceiver();
                                // INITIAL is set before init, so a query that arrives during init
                                // gets a defined state.
                                mConnection.setState("INITIAL");

                                // initialize opened accessory
                                try {
                                    // A false result is a soft failure. The socket stays open, the
                                    // connection is reset as not broken, and continue jumps
                                    // straight to the while condition, skipping the sleep, so init
                                    // is retried at once.
                                    if (!mConnection.init()) {
                                        sLogger.v("onStartCommand() -- initialising the connection failed, continue");
                                        unregisterAccessoryQueryReceiver();
                                        mConnection.reset(false, null);
                                        continue;
                                    }
                                } catch (IOException e) {
                                    // An IOException marks the link as broken. The attach phase is
                                    // skipped, the socket is closed below, and reset receives
                                    // true.
                                    broken = true;
                                    sLogger.e(e,
                                            "onStartCommand() -- cannot init accessory connection: broken");
                                }
                                if (!broken) {
                                    sLogger.v("onStartCommand() --  accessory initialized");

                                    // dedicate especially the watchdog to
                                    // the main loop, and kick off
                                    // essential processing threads now that
                                    // we're ready
                                    mWatchdog.mIsRunning = true;

                                    // The worker receives the first proxy port (4007) and the
                                    // second (4004) in separate one-element arrays. Only 4007 is
                                    // advertised in the attach broadcast.
                                    mWorker = new BclWorker(
                                            mConnection,
                                            mWatchdog,
                                            new int[] {
                                                    PROXY_PORTS[0]

                                            }, new int[] {
                                                    PROXY_PORTS[1]
                                            });

                                    mWorker.start();
                                    sLogger.v("onStartCommand() -- accessory started");

                                    onAttached();
                                    sLogger.v("onStartCommand() -- accessory attached");

                                    try {
                                        // A normal return is a clean detach, while an IOException
                                        // marks the link as broken.
                                        mWatchdog.watch();
                                        sLogger.v("onStartCommand() -- accessory detached");
                                    } catch (IOException e) {
                                        broken = true;
                                        sLogger.e(e,
                                                "onStartCommand() -- accessory connection broken (during watch())");
                                    }

                                    // The worker is stopped and detach is broadcast on both clean
                                    // and broken ends, so every attach broadcast from this pass is
                                    // followed by a detach broadcast.
                                    mWorker.stop();
                                    sLogger.v("onStartCommand() -- accessory stopped");

                                    onDetached();
                                    sLogger.v("onStartCommand() -- accessory end of lifecycle");
                                }

                                // close accessory if broken
                                if (broken) {
                                    sLogger.v("onStartCommand() -- closing accessory");
                                    closeAccessory();
                                }

                                unregisterAccessoryQueryReceiver();
                                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                                        .cancel(65521);

                                // reset the connection or report the current state
                                if (mConnection != null) {
                                    sLogger.v("onStartCommand() -- resetting connection");
                                    // The broken flag tells the connection whether the link was
                                    // lost or ended cleanly.
                                    mConnection.reset(broken, null);
                                } else {
                                    reportAccessoryStatus();
                                }
                            } else {
                                // With no link in this pass, closeAccessory clears any stream
                                // fields still set; when all of them are already null it only
                                // logs.
                                closeAccessory();
                            }
                        }

                        sLogger.v("onStartCommand() -- waiting for retry");
                        try {
                            // A fixed 1000 ms pause, which an interrupt from onDestroy cuts short.
                            Thread.sleep(RETRY_INIT_TIMEOUT);
                        } catch (InterruptedException e) {
                            // ignore...
                        }
                    } while (!mDestroyed);
                    // Final cleanup on the worker thread releases the streams and the socket after
                    // the last pass.
                    closeAccessory();
                }
            });
            mWorkerThread.start();
        }
        // START_STICKY asks Android to recreate the service after the process is killed.
        return START_STICKY;
    }


    private boolean isUsable(BluetoothDevice device) {
        // A usable device passes the brand name prefix test and advertises the AUDIO service
        // class.
        return isValidDevice(device)
                && device.getBluetoothClass().hasService(
                BluetoothClass.Service.AUDIO);
    }

    /**
     * Get the last paired device's name from preference
     *
     * @return last paired device's name, empty if the device is not present.
     */
    protected String getLastPairedDevice() {
        SharedPreferences prefer = getSharedPreferences(SHAREDPREFS_BLUETOOTHDEVICE,
                Context.MODE_PRIVATE);
        // Returns "" when no device has opened yet, which sends the worker straight to the full
        // scan.
        return prefer.getString(LASTPAIREDDEVICENAME, "");
    }

    /**
     * Get the current state.
     *
     * @return the state.
     */
    public String getState() {
        // Returns UNKNOWN until the first connection exists, the same value reportAccessoryStatus
        // falls back to.
        return mConnection != null ? mConnection.getState() : "UNKNOWN";
    }

    /**
     * Principle stop method which gets run on whatever context that is.
     */
    public void stop() {
        sLogger.v("stop()");
        // stop the engine as soon as possible
        if (mConnection != null && getState().equalsIgnoreCase("WORKING")) {
            mWatchdog.stop();
        }
    }

    private boolean isValidDevice(BluetoothDevice device) {
        boolean ok = false;
        String base = Connected.sBrand.getBrand();
        String name = device.getName();
        if (name != null) {
            sLogger.v("isValidDevice(%s)", device.getName());
            // The test is a prefix match against the upper-cased brand and is case-sensitive on
            // the device name. For brand "abc", "ABC 1234" passes but "abc 1234" fails. A null
            // name is rejected.
            ok = name.startsWith(base.toUpperCase());
        }
        return ok;
    }

    private boolean openAccessory(BluetoothDevice device) {
        sLogger.v("SPP connect to: " + device.getAddress());

        // Pre-decrementing from 5 allows at most four connect attempts, and none at all when
        // mBtSocket is already set.
        int retriesLeft = 5;
        while (mBtSocket == null && --retriesLeft > 0) {
            BluetoothSocket clientSocket = null;
            try {
                clientSocket = device.createRfcommSocketToServiceRecord(sSppUuid);
            } catch (IOException e) {
                sLogger.e(e, "cannot create bluetooth socket to service recore");
                // Failing to create the socket returns at once, without further attempts.
                return false;
            }
            if (clientSocket != null) {
                try {
                    clientSocket.connect();
                    sLogger.v("connection established and SPP data link opened");
                    mBtSocket = clientSocket;
                } catch (Exception e) {
                    sLogger.e(e, "failed to connect via SPP");
                    try {
                        // A failed socket is closed before the next attempt, so only a connected
                        // socket is ever stored in mBtSocket.
                        clientSocket.close();
                    } catch (IOException e1) {
                        // ignore
                    }
                }

                if (mBtSocket == null) {
                    try {
                        // Waits 500 ms after each failed connect, including the last one.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // ignore...
                    }
                }
            }
        }

        if (mBtSocket == null) {
            sLogger.v("could not establish SPP connection");
        } else {
            try {
                mAccessoryOut = mBtSocket.getOutputStream();
            } catch (IOException e) {
                sLogger.e(e, "cannot retrieve SPP output stream");
                return false;
            }
            try {
                mAccessoryIn = mBtSocket.getInputStream();
            } catch (IOException e) {
                sLogger.e(e, "cannot retrieve SPP input stream");
                return false;
            }

            // The connection buffer size is 2 * 16 * 1024 = 32768. The streams come from the
            // socket just opened.
            mConnection = new BclConnection(this, mAccessoryIn, mAccessoryOut,
                    null,
                    Connected.sBrand.getBrand(),
                    2 * 16 * 1024);

            // prepare watchdog and connection
            mWatchdog = new BclWatchdog(mConnection, 30000L);

            SharedPreferences prefer = getSharedPreferences(SHAREDPREFS_BLUETOOTHDEVICE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefer.edit();
            editor.putString(LASTPAIREDDEVICENAME, device.getName());
            // commit writes the preference synchronously, so the next search tries this device's
            // name first.
            editor.commit();
            return true;
        }
        return false;
    }

    private void closeAccessory() {
        sLogger.v("closeAccessory() -- begin");

        // Closes the output stream, then the input stream, then the socket. Each step runs even if
        // an earlier one failed, and each field is set to null, so repeated calls do no further
        // closing.
        if (mAccessoryOut != null) {
            try {
                sLogger.v("closeAccessory() -- closing accessory output stream");
                mAccessoryOut.close();
            } catch (IOException e) {
                sLogger.e(e, "cannot close accessory output stream");
            } finally {
                mAccessoryOut = null;
            }
        }

        if (mAccessoryIn != null) {
            try {
                sLogger.v("closeAccessory() -- closing unbuffered accessory input stream");
                mAccessoryIn.close();
            } catch (IOException e) {
                sLogger.e(e, "cannot close accessory unbuffered input stream");
            } finally {
                mAccessoryIn = null;
            }
        }

        if (mBtSocket != null) {
            try {
                mBtSocket.close();
            } catch (IOException e) {
                // ignore
            }
            mBtSocket = null;
        }

        sLogger.v("closeAccessory() -- end");
    }

    private void onAttached() {
        sLogger.v("BtService onAttached()");
        // The ATTACHED state is set before the broadcasts, so a query answered during them already
        // reports it.
        mConnection.setState("ATTACHED");

        // broadcast accessory attach intent
        sLogger.v(String.format("Sending broadcast intent %s.",
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED"));

        // Advertises the local proxy host, the first proxy port and the connection's instance id
        // to listeners.
        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_HOST", PROXY_HOST_NAME);
        intent.putExtra("EXTRA_PORT", PROXY_PORTS[0]);
        intent.putExtra("EXTRA_INSTANCE_ID", mConnection.getInstanceId());
        sendBroadcast(intent);

        // This service's own switch receiver also gets this broadcast but ignores it, because the
        // tag equals BT_SERVICE_TRANSPORT.
        Intent intentSwitchInfo = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_TRANSPORT_SWITCH");
        intentSwitchInfo.putExtra("EXTRA_TRANSPORT", BT_SERVICE_TRANSPORT);
        sendBroadcast(intentSwitchInfo);
    }

    private void onDetached() {
        sLogger.v("BtService onDetached()");
        // The DETACHED state is set before the broadcast, matching the order used in onAttached.
        mConnection.setState("DETACHED");

        // broadcast accessory detach intent
        sLogger.v(String.format("Sending broadcast intent %s.",
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.toString());
        sendBroadcast(intent);
    }
}
