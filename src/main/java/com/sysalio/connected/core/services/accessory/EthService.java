/*
 * Keeps a TLS connection to the head unit alive from an Android service and drives the BCL
 * connection over it on a background thread. onStartCommand starts one long-lived thread that
 * loops until onDestroy. Each pass opens the socket through openAccessory, builds a BclConnection
 * and BclWatchdog on its streams, starts a BclWorker serving local proxy ports and broadcasts
 * attachment. It then blocks in the watchdog, stops the worker, broadcasts detachment, resets the
 * connection and sleeps before the next try. Broadcast receivers on the main thread share volatile
 * flags with that thread: a transport switch to another accessory pauses the loop until a detach
 * broadcast clears the flag, and each receiver has its own registered flag so register and
 * unregister calls can repeat.
 */
package com.sysalio.connected.core.services.accessory;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.sysalio.connected.Connected;
import com.sysalio.connected.core.services.accessory.bcl.BclConnection;
import com.sysalio.connected.core.services.accessory.bcl.BclWatchdog;
import com.sysalio.connected.core.services.accessory.bcl.BclWorker;
import com.sysalio.connected.core.util.Preferences;
import com.sysalio.connected.internal.util.LogFileWriter;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Service connecting to the head unit over a TLS socket and running the BCL
 * connection on top of it.
 */
public class EthService extends Service {
    
    /**
     * The logger.
     */
    private static final Logger sLogger =
            Logger.getLogger("connected.core.accessory.eth");

    /**
     * Transport name this service puts in its own transport-switch broadcast; the switch receiver
     * compares against it case-insensitively, so the service's own broadcast does not pause it.
     */
    private static final String ETH_SERVICE_TRANSPORT = "ETH";
    
    /**
     * Host used when the ethernet-IP preference is unset.
     */
    private static final String HU_WIFI_DIRECT_HOSTNAME = "172.16.222.1";
    
    /**
     * Main proxy port pair: index 0 goes into the BclWorker's first port array and the attached
     * broadcast's EXTRA_PORT, index 1 into the worker's second array.
     */
    private static final int[] PROXY_PORTS = new int[] { 4008, 4004 };
    
    /**
     * RSE_L port pair, used only when the connection does not report mIsSingleSA; both entries
     * hold the same port.
     */
    private static final int[] PROXY_PORTS_RSE_L = new int[] { 4005, 4005 };
    
    /**
     * RSE_R port pair, used like RSE_L: only without mIsSingleSA, with the same port at both
     * indexes.
     */
    private static final int[] PROXY_PORTS_RSE_R = new int[] { 4006, 4006 };
    
    /**
     * Reported as EXTRA_HOST in the attached broadcast, next to the index-0 proxy ports.
     */
    private static final String PROXY_HOST_NAME = "127.0.0.1";
    
    /**
     * Socket to open to Accessory.
     */
    private Socket mSocket;
    
    /**
     * Stream used to write to AccessoryService.
     */
    private volatile OutputStream mAccessoryOut;

    /**
     * Stream used to read from AccessoryService.
     */
    private volatile InputStream mAccessoryIn;

    /**
     * The current connection handler.
     */
    private BclConnection mConnection;
    
    /**
     * The watchdog timer for checking the state of this service.
     */
    private BclWatchdog mWatchdog;
    
    /**
     * The BCL worker.
     */
    private BclWorker mWorker;
    
    /**
     * The worker thread.
     */
    private Thread mWorkerThread;
    
    /**
     * Milliseconds the worker thread sleeps at the end of a pass, both after a connection attempt
     * and while another accessory is in use; the init-failure path skips it.
     */
    private static final int RETRY_INIT_TIMEOUT = 4000;

    /**
     * Set to true when the service is destroyed, ends the worker thread.
     */
    private volatile boolean mDestroyed = false;
    
    /**
     * Setting the log file context in the constructor puts it in place before onCreate or the
     * worker thread log anything.
     */
    public EthService() {
        // set the log file context accordingly
        LogFileWriter.setLogFileContext("eth");
    }

    /**
     * The broadcast receiver of the intent which queries the connection state.
     */
    private final BroadcastReceiver mAccessoryQueryReceiver =
            new BroadcastReceiver() {

                /**
                 * Will report the actual accessory connection state.
                 */
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on each query broadcast, which is received only while the worker thread
                    // has a socket open, since the receiver is unregistered after each connection
                    // ends.
                    reportAccessoryStatus();
                }
            };

    /**
     * Guards against registering twice or unregistering a receiver that is not registered, which
     * unregisterReceiver rejects with an exception.
     */
    private boolean mAccessoryQueryReceiverRegistered = false;

    /**
     * The broadcast receiver of the intent which indicates that an accessory
     * has taken over the lead
     */
    private final BroadcastReceiver mAccessoryTransportSwitchReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is ignored, and "ETH" in any case is this service's own switch from
            // onAttached, so only another transport's name pauses this service.
            String activeTransport =
                    intent.getStringExtra("EXTRA_TRANSPORT");
            if (activeTransport != null
                    && !activeTransport.equalsIgnoreCase(ETH_SERVICE_TRANSPORT)) {
                // The detach listener goes up before the flag is raised and stop is called, so the
                // worker loop skips reopening on every pass until that detach clears the flag.
                registerAccessoryDetachedReceiver();
                mOtherAccessoryInUse = true;
                // stop only ends the watchdog while the connection is WORKING; otherwise the
                // current pass goes on and the flag takes effect on the next pass.
                stop();
            }
        }
    };

    private boolean mAccessoryTransportSwitchReceiverRegistered = false;
    
    /**
     * Set to true, as soon as another accessory takes over the lead
     */
    private volatile boolean mOtherAccessoryInUse = false;
    
    
    /**
     * The broadcast receiver of the intent which indicates that a led
     * accessory has detached
     */
    private final BroadcastReceiver mAccessoryDetachedReceiver =
            new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // now the other accessory is no longer active
            // and we can start with the next retry
            mOtherAccessoryInUse = false;
            // Removing itself once the flag is cleared keeps this receiver registered only between
            // a switch away from ETH and the following detach.
            unregisterAccessoryDetachedReceiver();
        }
    };

    private boolean mAccessoryDetachedReceiverRegistered = false;

    /**
     * With a connection, delegates the report to it; without one, broadcasts the info action with
     * EXTRA_STATE UNKNOWN, the same value getState returns then.
     */
    private void reportAccessoryStatus() {
        if (mConnection != null) {
            mConnection.report();
        } else {
            Intent connectState = new Intent(
                    "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO");
            connectState.putExtra("EXTRA_STATE", "UNKNOWN");
            sendBroadcast(connectState);
        }

    }

    /**
     * The transport-switch receiver stays registered for the service's whole life, from here until
     * onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerAccessoryTransportSwitchReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before stop and the interrupt so the worker loop ends: the interrupt cuts its retry
        // sleep short and the while check then sees the flag.
        mDestroyed = true;
        stop();
        if (mWorkerThread != null) {
            mWorkerThread.interrupt();
        }
        // All three receivers are unregistered; each call does nothing when its receiver is not
        // registered.
        unregisterAccessoryTransportSwitchReceiver();
        unregisterAccessoryDetachedReceiver();
        unregisterAccessoryQueryReceiver();
    }

    /**
     * Called from the worker thread just after a socket opens, so queries are answered only while
     * a connection attempt is under way.
     */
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
            // From API level TIRAMISU on, the receiver is registered with RECEIVER_NOT_EXPORTED so
            // only broadcasts from this app reach it; older versions use the two-argument form.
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
    
    /**
     * Registered when another transport takes over; the matching unregister comes from the
     * receiver itself or from onDestroy.
     */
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
    public int onStartCommand(final Intent intent,
                              int flags,
                              int startId) {

        sLogger.v("onStartCommand() -- begin");

        // Only the first call on this instance creates and starts the worker thread; later calls
        // find mWorkerThread set and just return START_STICKY.
        if (mWorkerThread == null) {
            sLogger.v("onStartCommand() -- now initializing new worker thread");
            
            mWorkerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean fatal;
                    
                    // Each pass is one connection attempt, and the loop runs until onDestroy sets
                    // mDestroyed.
                    while (!mDestroyed) {
                        fatal = false;
                        sLogger.v("run()");
                        // While another accessory holds the lead, a pass only sleeps, so the head
                        // unit is not contacted until the detach receiver clears the flag.
                        if (!mOtherAccessoryInUse) {
                            if (mSocket != null) {
                                // Closes a socket left open by the previous pass, after a normal
                                // detach or an init failure, before reconnecting.
                                closeAccessory();
                            }
    
                            // The boolean result is not used; success is read from mSocket, which
                            // openAccessory leaves null on any failure.
                            openAccessory();
                            if (mSocket != null) {
                                sLogger.v("onStartCommand() --  opened accessory");
                                
                                Intent notificationServiceIntent =
                                        new Intent(EthService.this,
                                                   NotificationService.class);
                                startService(notificationServiceIntent);

                                sLogger.v("onStartCommand() --  loop -- begin");
                                registerAccessoryQueryReceiver();
                                // Each new connection starts in state INITIAL before init runs.
                                mConnection.setState("INITIAL");
    
                                try {
                                    // A false result is handled as non-fatal: the query receiver
                                    // is removed and the connection reset with fatal false. Then
                                    // continue returns to the loop top at once without the retry
                                    // sleep, where the still-open socket is closed and reopened.
                                    if (!mConnection.init()) {
                                        sLogger.v("onStartCommand() -- "
                                                + "initialising the connection failed, continue");
                                        unregisterAccessoryQueryReceiver();
                                        mConnection.reset(false, null);
                                        continue;
                                    }
                                } catch (IOException e) {
                                    // An IOException is fatal instead: the worker is never
                                    // started, and the socket is closed below before the reset.
                                    fatal = true;
                                    sLogger.e(e, "onStartCommand() -- cannot init accessory connection: broken");
                                }

                                if (!fatal) {
                                    sLogger.v("onStartCommand() --  accessory initialized");
    
                                    mWatchdog.mIsRunning = true;
                                    
                                    // With mIsSingleSA the worker gets one port per array;
                                    // otherwise three, in the order main, RSE_L, RSE_R. Index 0 of
                                    // each pair goes into the first array and index 1 into the
                                    // second, e.g. {4008} and {4004}, or {4008, 4005, 4006} and
                                    // {4004, 4005, 4006}.
                                    if (mConnection.mIsSingleSA) {
                                        mWorker = new BclWorker(mConnection,
                                                                mWatchdog,
                                                                new int[] { PROXY_PORTS[0] },
                                                                new int[] { PROXY_PORTS[1] });
                                    } else {
                                        mWorker = new BclWorker(mConnection,
                                                                mWatchdog,
                                                                new int[] {
                                                                   PROXY_PORTS[0],
                                                                   PROXY_PORTS_RSE_L[0],
                                                                   PROXY_PORTS_RSE_R[0]
                                                                 },
                                                                 new int[] {
                                                                    PROXY_PORTS[1],
                                                                    PROXY_PORTS_RSE_L[1],
                                                                    PROXY_PORTS_RSE_R[1]
                                                                  });
                                    }
                                    
                                    mWorker.start();
                                    sLogger.v("onStartCommand() -- accessory started");
    
                                    // Attached is broadcast only after mWorker.start, and detached
                                    // only after mWorker.stop.
                                    onAttached();
                                    sLogger.v("onStartCommand() -- accessory attached");
    
                                    try {
                                        // Blocks this thread for the life of the connection: a
                                        // normal return counts as detach, while an IOException
                                        // marks the pass fatal. The worker is stopped and
                                        // detachment broadcast in both cases.
                                        mWatchdog.watch();
                                        sLogger.v("onStartCommand() -- accessory detached");
                                    } catch (IOException ioe) {
                                        fatal = true;
                                        sLogger.e(ioe, "onStartCommand() -- accessory connection broken (during watch())");
                                    }
    
                                    mWorker.stop();
                                    sLogger.v("onStartCommand() -- accessory stopped");
    
                                    onDetached();
                                    sLogger.v("onStartCommand() -- accessory end of lifecycle");
                                }

                                // Only a fatal pass closes the socket here; after a normal detach
                                // it stays open until the next pass closes it before reopening.
                                if (fatal) {
                                    sLogger.v("onStartCommand() -- closing accessory");
                                    closeAccessory();
                                }

                                unregisterAccessoryQueryReceiver();
    
                                NotificationManager notificationManger =
                                        (NotificationManager)
                                        getSystemService(NOTIFICATION_SERVICE);

                                // Cancels the notification with this id after every attempt that
                                // opened a socket.
                                notificationManger
                                        .cancel(65521);
                                
                                if (mConnection != null) {
                                    sLogger.v("onStartCommand() -- resetting connection");
                                    // Passing fatal lets the reset tell a broken connection from a
                                    // normal end.
                                    mConnection.reset(fatal, null);
                                } else {
                                    reportAccessoryStatus();
                                }
                            } else {
                                // openAccessory failed; closeAccessory clears any stream it
                                // assigned before the failure.
                                closeAccessory();
                            }
                        }
                        sLogger.v("onStartCommand() -- waiting for retry");
                        try {
                            // An interrupted sleep is ignored; the loop condition then rechecks
                            // mDestroyed.
                            Thread.sleep(RETRY_INIT_TIMEOUT);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                    }
                    // Runs once the loop ends after onDestroy, closing whatever the last pass left
                    // open.
                    closeAccessory();
                }});

            mWorkerThread.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * @return the connection state, or "UNKNOWN" without a connection
     */
    public String getState() {
        return (mConnection != null ? mConnection.getState() : "UNKNOWN");
    }

    
    /**
     * Acts only while the connection reports WORKING, by stopping the watchdog the worker thread
     * is blocked in; in any other state, or without a connection, it does nothing.
     */
    public void stop() {
        sLogger.v("stop()");
        if (mConnection != null && getState().equalsIgnoreCase("WORKING")) {
            mWatchdog.stop();
        }
    }

    /**
     * On success sets mSocket, both streams, mConnection and mWatchdog and returns true. On any
     * exception mSocket is null and it returns false, leaving mConnection from an earlier pass
     * unchanged.
     */
    private boolean openAccessory() {

        boolean success = false;

        // The head unit's address is the setting accessory.ethernet.ip, by default its Wi-Fi address.
        String host = PreferenceManager.getDefaultSharedPreferences(this).getString(
                Preferences.KEY_ACCESSORY_ETHERNET_IP, HU_WIFI_DIRECT_HOSTNAME);
        // Logs the host with port 4099, the port used in connect below.
        sLogger.v("Wireless connect to " + host 
                + ":" + 4099);

        try {
            // Both key stores are BKS files from the app assets: the trust store holds the
            // certificates the server is checked against, the key store the client key presented
            // to the head unit.
            InputStream clientTruststoreIs = getAssets().open("bcltruststore.bks");
            KeyStore trust = KeyStore.getInstance("BKS");
            trust.load(clientTruststoreIs, "1234".toCharArray());
            clientTruststoreIs.close();
            sLogger.v("openAccessory(): loaded server certificates: " + trust.size());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            
            InputStream keyStoreStream = getAssets().open("bclkeystore.bks");
            KeyStore clientPrivKeys = KeyStore.getInstance("BKS");
            clientPrivKeys.load(keyStoreStream, "1234".toCharArray());
            keyStoreStream.close();
            sLogger.v("openAccessory(): loaded client certificates: " + clientPrivKeys.size());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientPrivKeys, "1234".toCharArray());

            // The key and trust stores go into MySSLSocketFactory, whose createSocket uses its own
            // TLS context built from them.
            SSLSocketFactory sf = new MySSLSocketFactory(clientPrivKeys, "1234", trust);
            mSocket = sf.createSocket();
            // Connects with a 15 second timeout (15 * 1000 ms); a timeout or refusal throws and
            // lands in the catch below.
            mSocket.connect(new InetSocketAddress(host,
                    4099), 15 * 1000);
            
            mAccessoryOut = mSocket.getOutputStream();
            mAccessoryIn = mSocket.getInputStream();
        } catch (Exception e) {
            sLogger.e(e, "cannot create SSL Socket");
            // Any failure from asset loading through connect ends up here; clearing mSocket is how
            // the caller sees it.
            mSocket = null;
        }

        if (mSocket != null) {

            // The streams were already taken in the try; each is fetched again only if still null,
            // and a failure clears mSocket.
            if (mAccessoryOut == null) {
                try {
                    mAccessoryOut = mSocket.getOutputStream();
                } catch (IOException ioe) {
                    sLogger.e(ioe, "cannot retrieve ethernet output stream");
                    mSocket = null;
                    return false;
                }
            }

            if (mAccessoryIn == null) {
                try {
                    mAccessoryIn = mSocket.getInputStream();
                } catch (IOException ioe) {
                    sLogger.e(ioe, "cannot retrieve etherne input stream");
                    mSocket = null;
                    return false;
                }
            }

            // Each successful open gets a new BclConnection and BclWatchdog bound to the new
            // streams, replacing those of the previous pass.
            mConnection = new BclConnection(this,
                                            mAccessoryIn,
                                            mAccessoryOut,
                                            null,
                                            Connected.sBrand.getBrand(),
                                            0);

            mWatchdog = new BclWatchdog(mConnection, 6000L);

            success = true;
        }

        return success;
    }

    /**
     * Closes the output stream, input stream and socket independently, logging but swallowing
     * errors, and nulls each field in every case, so a repeated call finds nothing to close.
     */
    private void closeAccessory() {

        sLogger.v("closeAccessory() -- begin");

        if (mAccessoryOut != null) {
            try {
                sLogger.v("closeAccessory() -- closing accessory output stream");
                mAccessoryOut.close();
            } catch (IOException ioe) {
                sLogger.e(ioe, "cannot close accessory output stream");
            } finally {
                mAccessoryOut = null;
            }
        }

        if (mAccessoryIn != null) {
            try {
                sLogger.v("closeAccessory() -- closing unbuffered accessory input stream");
                mAccessoryIn.close();
            } catch (IOException ioe) {
                sLogger.e(ioe, "cannot close accessory unbuffered input stream");
            } finally {
                mAccessoryIn = null;
            }
        }

        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ioe) {
                // silently ignore
            }
            mSocket = null;
        }

        sLogger.v("closeAccessory() -- end");
    }

    /**
     * Sets ATTACHED and sends two broadcasts: the attached action with the brand, host, index-0
     * port of each pair and instance id 12, then a transport switch naming ETH.
     */
    private void onAttached() {
        sLogger.v("EthService onAttached()");

        mConnection.setState("ATTACHED");

        sLogger.v(String.format("Sending broadcast intent %s.",
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED"));
        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_ACCESSORY_BRAND", Connected.sBrand.getBrand());
        intent.putExtra("EXTRA_HOST", PROXY_HOST_NAME);
        intent.putExtra("EXTRA_PORT", PROXY_PORTS[0]);
        intent.putExtra("EXTRA_PORT_RSE_L", PROXY_PORTS_RSE_L[0]);
        intent.putExtra("EXTRA_PORT_RSE_R", PROXY_PORTS_RSE_R[0]);
        intent.putExtra("EXTRA_INSTANCE_ID", 12);

        sendBroadcast(intent);
        
        // This service's own switch receiver sees ETH here and ignores it.
        Intent transportIntent = new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_TRANSPORT_SWITCH");
        transportIntent.putExtra("EXTRA_TRANSPORT", ETH_SERVICE_TRANSPORT);
        sendBroadcast(transportIntent);
    }

    /**
     * Sets DETACHED and broadcasts the detached action with the brand; it runs only after the
     * worker has stopped.
     */
    private void onDetached() {
        sLogger.v("EthService onDetached()");

        mConnection.setState("DETACHED");

        sLogger.v(String.format("Sending broadcast intent %s.",
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
        Intent intent = new Intent("com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED");
        intent.putExtra("EXTRA_BRAND", Connected.sBrand.toString());

        sendBroadcast(intent);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    
    /**
     * The Apache HTTP SSLSocketFactory superclass is given the stores, but both createSocket
     * overrides use sslContext, built from the same stores with default-algorithm key and trust
     * managers.
     */
    public class MySSLSocketFactory extends SSLSocketFactory {  
        /**
         * A fresh TLS context per factory; getInstance may throw NoSuchAlgorithmException, which
         * the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");  

        public MySSLSocketFactory(KeyStore keystore, String password, KeyStore truststore) 
                throws NoSuchAlgorithmException, KeyManagementException,   
                KeyStoreException, UnrecoverableKeyException {  
            super(keystore, password, truststore);  

            // server certificates are checked against the given trust store; the key store's key
            // identifies the phone
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(truststore);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keystore, password.toCharArray());

            // With null as the third argument the context uses the default SecureRandom.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);  
        }  

        @Override  
        public Socket createSocket(Socket socket, String host, int port,  
                boolean autoClose) throws IOException, UnknownHostException {  
            // Layers TLS over an existing socket, using host and port for the handshake; with
            // autoClose, closing the TLS socket also closes the underlying one.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);  
        }  

        @Override  
        public Socket createSocket() throws IOException {  
            // Returns an unconnected TLS socket; openAccessory connects it with its own timeout.
            return sslContext.getSocketFactory().createSocket();  
        }  
    } 

}
