package com.sysalio.connected.app;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.ui.resource.CarAssetManagerAndroid;
import com.sysalio.connected.internal.ui.resource.ICarAssetManager;
import com.sysalio.connected.internal.util.DateLogFileWriter;
import com.sysalio.connected.internal.util.Logger;
import com.google.common.collect.Maps;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Launcher of Vehicle Applications.
 */
public final class CarApplicationLauncher extends Service {

    /** Command used to start a CarApplication. */
    public static final String COMMAND_START = "start";

    /** Command used to stop a CarApplication. */
    public static final String COMMAND_STOP = "stop";

    /** Identifies the internal applications of the library. */
    public static final String[] sInternalAppIds = {
            /* Application manager id. */
            "applicationmanager",
            /* Audio manager id. */
            "audiomanager",
            /* Self diagnose id. */
            "selfdiagnose"
    };

    /** Max timeout in processing connection or disconnection of car applications. */
    private static final int CAR_CONNECTION_TIMEOUT = 30 * 1000;

    /** The logger for this class. */
    private static final Logger sLogger = Logger.getLogger("connected.library.appmanager");

    /** Vehicle Applications instantitated but not yet started. */
    protected volatile Map<String, CarApplicationThread> mStartingApps = Collections
            .synchronizedMap(Maps.<String, CarApplicationThread> newHashMap());

    /** Vehicle Applications running. */
    protected volatile Map<String, CarApplicationThread> mRunningApps = Collections
            .synchronizedMap(Maps.<String, CarApplicationThread> newHashMap());

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Identification of the Application and type of command
            final String appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
            final String cmd = intent.getExtras().getString("EXTRA_COMMAND");

            if (COMMAND_START.equalsIgnoreCase(cmd)) {
                final String pkgName = //
                        intent.getStringExtra("EXTRA_APPLICATION_PKG_NAME");
                final String securityServiceAction = //
                        intent.getStringExtra("security_service");
                sLogger.d("CarApplicationLauncher: onStartCommand(%s) %s start", appId,
                        securityServiceAction);
                // In the case of start, read the following additional
                // attributes:
                final int usbPortId = //
                        intent.getIntExtra("instance_id", -1);
                final String address = intent.getStringExtra("address");
                final int port = intent.getIntExtra("port", 4004);
                // start of car application
                final String brand = intent.getStringExtra("EXTRA_ACCESSORY_BRAND");
                if (brand != null) {
                    Connected.sAccessoryBrand = brand;
                    sLogger.d("Brand = %s", brand);
                }

                startCarApplication(appId, pkgName, address, port, usbPortId,
                        securityServiceAction);
            } else if (COMMAND_STOP.equalsIgnoreCase(cmd)) {
                // In the case of stop, stop the application identified by the applicationId
                sLogger.d("CarApplicationLauncher: onStartCommand(%s) stop", appId);
                stopCarApplication(appId);
            }
        }

        return START_STICKY;
    }

    /**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        sLogger.d("CarApplicationLauncher: onCreate()");

        // Register receiver for application start. This is made in order to notify the
        // ApplicationManager about applications starting
        registerReceiver(mApplicationStartedReceiver, new IntentFilter(
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED"));

        // Register receiver for application stop. This is made in order to notify the
        // ApplicationManager about applications stopping
        registerReceiver(mApplicationStoppedReceiver, new IntentFilter(
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED"));

        // Register receiver for application lum.
        registerReceiver(mApplicationLumReceiver, new IntentFilter(
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_LUM"));

        // Registers receiver for the application audio lum.
        registerReceiver(mApplicationAudioLumReceiver, new IntentFilter(
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_AUDIO_LUM"));

        // Registers the receiver that listens for accessory detached
        registerReceiver(mAccessoryDetachedReceiver, new IntentFilter(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED"));
    }

    /**
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sLogger.d("CarApplicationLauncher: onDestroy()");
        // Unregister all receivers.
        unregisterReceiver(mApplicationStartedReceiver);
        unregisterReceiver(mApplicationStoppedReceiver);
        unregisterReceiver(mApplicationLumReceiver);
        unregisterReceiver(mApplicationAudioLumReceiver);
        unregisterReceiver(mAccessoryDetachedReceiver);
    }

    /**
     * Called when an application audio LUM notification is received.
     * 
     * @param appId
     *            the application identifier
     * @param audioFocusState
     *            the audio focus state
     */
    protected void onApplicationAudioLum(String appId, String audioFocusState) {
        sLogger.d("CarApplicationLauncher: onApplicationAudioLum(%s)", appId);
    }

    /**
     * Called when an application LUM notification is received.
     * 
     * @param appId
     *            the application identifier
     */
    protected void onApplicationLum(final String appId) {
        sLogger.d("CarApplicationLauncher: onApplicationLum(%s)", appId);
    }

    /**
     * Called when an application has been started.
     * 
     * @param appId
     *            the application identifier
     */
    protected void onApplicationStarted(final String appId) {
        sLogger.d("CarApplicationLauncher: onApplicationStarted(%s)", appId);
        // In the case of application started, we should notify the shared application manager
        final CarApplicationThread amAppThread = mRunningApps
                .get(CarApplicationLauncher.sInternalAppIds[0]);
        if (amAppThread != null) {
            amAppThread.mCarApplication.runOnCarThread(new Runnable() {

                @Override
                public void run() {
                    amAppThread.mCarApplication.onApplicationStarted(appId);
                }
            });
        }
    }

    /**
     * Called when an application has been stopped.
     * 
     * @param appId
     *            the application identifier
     */
    protected void onApplicationStopped(final String appId) {
        sLogger.d("CarApplicationLauncher: onApplicationStopped(%s)", appId);
        // In the case of application stopped, we should notify the shared Application Manager
        final CarApplicationThread amAppThread = mRunningApps
                .get(CarApplicationLauncher.sInternalAppIds[0]);
        if (amAppThread != null) {
            amAppThread.mCarApplication.runOnCarThread(new Runnable() {

                @Override
                public void run() {
                    amAppThread.mCarApplication.onApplicationStopped(appId);
                }
            });
        }
    }

    /**
     * Receiver for accessory detached.
     */
    private final BroadcastReceiver mAccessoryDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the phone is removed all applications should be stopped
            stopApplications();
        }
    };

    /**
     * Stops all running applications, the shared application manager last, and then this service.
     */
    protected void stopApplications() {
        sLogger.d("CarApplicationLauncher: stopApplications()");
        // make a temporary copy of running apps
        final Collection<String> appIds = new ArrayList<String>(mRunningApps.keySet());
        // stops all applications except in the case of shared Application Manager
        for (String appId : appIds) {
            if (!appId.equalsIgnoreCase(sInternalAppIds[0])) {
                stopCarApplication(appId);
            }
        }

        // stops the shared application manager
        stopCarApplication(sInternalAppIds[0]);
        stopSelf();
    }

    /**
     * Starts the application with the specified id.
     * 
     * @param appId
     *            the application id.
     * @param pkgName
     *            the application's package name.
     * @param address
     *            the address to connect to.
     * @param port
     *            the port number to connect to.
     * @param usbPortId
     *            the USB port id to connect to or order number.
     * @param securityServiceAction
     *            the action of the security service.
     */
    protected void startCarApplication(String appId, String pkgName, String address, int port,
            int usbPortId, String securityServiceAction) {
        final boolean isStarting = mStartingApps.containsKey(appId);
        final boolean isRunning = mRunningApps.containsKey(appId);
        sLogger.d("startCarApplication(%s) securityServiceAction=%s isStarting=%b isRunning=%b",
                appId, securityServiceAction, isStarting, isRunning);
        if (!isStarting && !isRunning) {
            sLogger.d("Starting CarApplication with id %s (%s).", appId, securityServiceAction);
            CarApplicationThread carApplicationThread = new CarApplicationThread(appId, pkgName,
                    address, port, usbPortId, securityServiceAction);
            // putting must be BEFORE start, otherwise the thread can kick itself too soon
            mStartingApps.put(appId, carApplicationThread);
            carApplicationThread.start();
        } else {
            sLogger.i("CarApplication with id %s is already running.", appId);
        }
    }

    /**
     * Stops the application with the specified id.
     * 
     * @param appId
     *            the application id.
     */
    protected void stopCarApplication(final String appId) {
        sLogger.v("stopCarApplication(%s)", appId);
        if (mStartingApps.containsKey(appId)) {
            sLogger.d("Cancelling CarApplication with id %s.", appId);
            // we sync on the mStartingApps since cancel is removng from the map,
            // generating a ConcurrentModificationException

            synchronized (mStartingApps) {
                CarApplicationThread carApplicationThread = mStartingApps.remove(appId);
                // the check is needed since remove(appId) can possibly return null
                if (carApplicationThread != null) {
                    carApplicationThread.cancel("CAUSE_REGULAR_STOP");
                }
            }
        } else if (mRunningApps.containsKey(appId)) {
            sLogger.d("Stopping CarApplication with id %s.", appId);
            // we sync on the mRunningApps since cancel is removng from the map,
            // generating a ConcurrentModificationException
            synchronized (mRunningApps) {
                CarApplicationThread carApplicationThread = mRunningApps.remove(appId);
                if (carApplicationThread != null) {
                    carApplicationThread.cancel("CAUSE_REGULAR_STOP");
                }
            }
        } else {
            sLogger.i("CarApplication with id %s is not running.", appId);
        }
    }

    /**
     * Receiver for application started.
     */
    private final BroadcastReceiver mApplicationStartedReceiver = new BroadcastReceiver() {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         *      android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
            onApplicationStarted(appId);
        }
    };

    /**
     * Receiver for application stopped.
     */
    private final BroadcastReceiver mApplicationStoppedReceiver = new BroadcastReceiver() {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         *      android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
            onApplicationStopped(appId);
        }
    };

    /**
     * Receiver for application LUM.
     */
    private final BroadcastReceiver mApplicationLumReceiver = new BroadcastReceiver() {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         *      android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
            onApplicationLum(appId);
        }
    };

    /**
     * Receiver for application audio LUM.
     */
    private final BroadcastReceiver mApplicationAudioLumReceiver = new BroadcastReceiver() {
        /**
         * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
         *      android.content.Intent)
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
            final String audioFocusState = intent
                    .getStringExtra("EXTRA_AUDIO_FOCUS_STATE");
            onApplicationAudioLum(appId, audioFocusState);
        }
    };

    /**
     * Represents the car thread on which all operations with car applications are made.
     */
    protected class CarApplicationThread extends Thread {

        CarApplication mCarApplication;

        private Handler mHandler;

        private Looper mLooper;

        /** Identifies the application. */
        private final String mAppId;

        /** The package name of the security service application. */
        private final String mSecurityServicePkgName;

        /** The host to connect to. */
        private final String mHost;

        /** The port to connect to. */
        private final int mPort;

        /** The USB port id to connect to. */
        private final int mUsbPortId;

        /** Identifies the security service. */
        private final String mSecurityServiceAction;

        /** Holds whether this thread is running. */
        private volatile boolean mIsRunning;

        /**
         * Initializes this CarApplicationThread.
         * 
         * @param applicationId
         *            the car application id.
         * @param pkgName
         *            the applications package name.
         * @param host
         *            the ip address to connect to.
         * @param port
         *            the port number to connect to.
         * @param usbPortId
         *            the USB port id to connect to.
         * @param securityServiceAction
         *            the action of the security service.
         */
        public CarApplicationThread(String applicationId, String pkgName, String host, int port,
                int usbPortId, String securityServiceAction) {
            super();
            this.mAppId = applicationId;
            this.mSecurityServicePkgName = pkgName;
            this.mHost = host;
            this.mPort = port;
            this.mUsbPortId = usbPortId;
            this.mSecurityServiceAction = securityServiceAction;
        }

        /**
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {

            Looper.prepare();
            this.mLooper = Looper.myLooper();
            // Instantiate the car application instance, then connect it
            try {
                this.mCarApplication = instantiateCarApplication(this.mAppId,
                        this.mSecurityServicePkgName, this.mSecurityServiceAction);
            } catch (ApplicationNotFoundException e) {
                CarApplicationLauncher.sLogger.e(e, "Error while instantiating car application "
                        + this.mAppId);
                // remove this app from starting apps
                if (mStartingApps.containsKey(this.mAppId)) {
                    synchronized (mStartingApps) {
                        mStartingApps.remove(this.mAppId);
                    }
                }
                this.mLooper = null;
                notifyApplicationCannotStart(mAppId, "CAUSE_APP_CRASH");
                return;
            }

            // Blocking call to connect the car app to the communication framework
            final String appId = this.mCarApplication.connect(this.mHost, this.mPort,
                    this.mUsbPortId, CAR_CONNECTION_TIMEOUT);
            // In case of error, don't proceed further
            if (appId != null) {
                CarApplicationLauncher.sLogger.e("Error connecting CarApplication with id %s.",
                        this.mAppId);
                // remove this app from starting apps
                if (mStartingApps.containsKey(this.mAppId)) {
                    synchronized (mStartingApps) {
                        mStartingApps.remove(this.mAppId);
                    }
                }
                this.mLooper = null;
                // Notify cannot start
                notifyApplicationCannotStart(this.mAppId, appId);
                // exit the thread
            } else {
                final Handler handler = new Handler();
                this.mHandler = handler;
                // remove this app from starting apps
                final boolean stopRequested;
                synchronized (mStartingApps) {
                    stopRequested = mStartingApps.get(this.mAppId) != this;
                    if (!stopRequested) {
                        mStartingApps.remove(this.mAppId);
                    }
                }
                // put this app in running ones
                mRunningApps.put(this.mAppId, this);
                if (stopRequested) {
                    cancel("CAUSE_REGULAR_STOP");
                }

                CarApplicationLauncher.sLogger
                        .d("Entering the message loop for CarApplication %s.", this.mAppId);
                // Enters the application message loop.
                // This loop will run until the application is cancelled.
                this.mIsRunning = true;
                while (this.mIsRunning) {
                    try {
                        Looper.loop();
                    } catch (final Exception e) {
                        if (Connected.isDebug()) {
                            DateLogFileWriter.writeLogFile("crash_report_" + this.mAppId, e);
                        }

                        CarApplicationLauncher.sLogger.e(e,
                                "Error during message loop for CarApplication %s.", this.mAppId);
                        if (e instanceof SecurityException) {
                            cancel("CAUSE_CANNOT_AUTH");
                        } else if (e instanceof TimeoutException) {
                            cancel("CAUSE_TIMEOUT");
                        } else if (e instanceof IOException) {
                            cancel("CAUSE_PHYSICAL_DISCONNECT");
                        } else {
                            cancel("CAUSE_APP_CRASH");
                        }
                    }
                }
                CarApplicationLauncher.sLogger.d("Leaving the message loop for CarApplication %s.",
                        this.mAppId);
                this.mCarApplication = null;
                this.mLooper = null;
                // Nothing else to do here. Car thread shall stop working!
            }
        }

        @SuppressLint("SimpleDateFormat")
        protected void writeLogFile(final String connectedFileName, Exception thrownException) {
            final String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                try {
                    // We can read and write the media
                    File file = Environment.getExternalStorageDirectory();
                    if (file.canWrite()) {

                        // write the file...
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_");

                        final String currentDateandTime = sdf.format(new Date());

                        File logDir = new File(file, "connected_app/log");

                        if (!logDir.exists()) {
                            logDir.mkdirs();
                        }

                        File logFile = new File(logDir, currentDateandTime.toString()
                                + connectedFileName + ".log");

                        FileWriter writer = new FileWriter(logFile);

                        BufferedWriter out = new BufferedWriter(writer);

                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        thrownException.printStackTrace(pw);

                        out.write(sw.toString());

                        out.close();

                    }

                } catch (IOException e) {
                    // This is not critical so we continue with the flow
                    CarApplicationLauncher.sLogger.e(e, "Could not write dump file");

                }
            }
        }

        /**
         * Notifies application startup failure
         * 
         * @param appId
         *            the application id
         * @param cause
         *            the cause of error
         */
        private void notifyApplicationCannotStart(String appId, String cause) {
            sLogger.d("notifyApplicationCannotStart(%s, %s)", appId, cause);
            final Intent cannotStartIntent = new Intent(
                    "com.sysalio.connected.app.ACTION_CAR_APPLICATION_CANNOT_START");
            cannotStartIntent.putExtra("EXTRA_APPLICATION_ID", mAppId);
            cannotStartIntent.putExtra("EXTRA_APPLICATION_CAUSE", cause);
            sendBroadcast(cannotStartIntent);
        }

        /**
         * Notifies application stopping.
         * 
         * @param appId
         *            the application id.
         * @param cause
         *            the cause of stopping.
         */
        private void notifyApplicationStopping(final String appId, final String cause) {
            sLogger.d("notifyApplicationStop(%s, %s)", appId, cause);
            final Intent stopIntent = new Intent(
                    "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPING");
            stopIntent.putExtra("EXTRA_APPLICATION_ID", mAppId);
            stopIntent.putExtra("EXTRA_APPLICATION_CAUSE", cause);
            sendBroadcast(stopIntent);
        }

        /** Cancels this vehicle application. */
        public void cancel(final String cause) {
            sLogger.d("CarApplicationThread: cancel() %s", this.mAppId);
            if (this.mHandler != null) {
                sLogger.d("CarApplicationThread: posting app stopped runnable");
                this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        notifyApplicationStopping(CarApplicationThread.this.mAppId, cause);

                    }
                });
                if (this.mCarApplication != null) {

                    this.mCarApplication.onTerminating();

                }
                sLogger.d("CarApplicationThread: posting cancellation runnable");
                this.mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        CarApplicationLauncher.sLogger
                                .d("CarApplicationThread: cancellation %s -- start",
                                        CarApplicationThread.this.mAppId);
                        // In case the application is instantiated (is connected)
                        // remove the appId from the running apps and disconnect the app
                        if (CarApplicationThread.this.mCarApplication != null) {
                            // remove this app from running apps should be done prior to
                            // disconnect
                            // in order to avoid double processing of application disconnection

                            if (mRunningApps.containsKey(CarApplicationThread.this.mAppId)) {
                                synchronized (mRunningApps) {
                                    mRunningApps.remove(CarApplicationThread.this.mAppId);
                                }
                            }

                            if (mStartingApps.containsKey(CarApplicationThread.this.mAppId)) {
                                synchronized (mStartingApps) {
                                    mStartingApps.remove(CarApplicationThread.this.mAppId);
                                }
                            }

                            try {
                                // disconnect the application with a time out
                                CarApplicationThread.this.mCarApplication
                                        .disconnect(CAR_CONNECTION_TIMEOUT);
                            } catch (Exception e) {
                                CarApplicationLauncher.sLogger.e(e,
                                        "Cannot properly disconnect car application");
                            }

                            try {
                                CarApplicationThread.this.mCarApplication.unleakReceivers();
                            } catch (Exception e) {
                                CarApplicationLauncher.sLogger.e(e,
                                        "Cannot unleak receivers");
                            }
                            CarApplicationThread.this.mIsRunning = false;

                        }
                        // If the looper is present and the handler is present, stop the message
                        // loop

                        if (CarApplicationThread.this.mLooper != null
                                && CarApplicationThread.this.mHandler != null) {
                            CarApplicationThread.this.mHandler.post(new Runnable() {

                                @Override
                                public void run() {

                                    if (CarApplicationThread.this.mLooper != null) {
                                        CarApplicationThread.this.mLooper.quit();
                                    }

                                }
                            });
                        }

                    }
                });
            } else {
                sLogger.w("CarApplicationThread: cancel(): mHandler == null");
            }
        }

        /**
         * Instantiates a {@link CarApplication}.
         * 
         * @param applicationId
         *            the application id.
         * @param securityServicePkgName
         *            the package name of the security service application.
         * @param securityServiceAction
         *            the action of the security service application.
         * @return a car application instance.
         * @throws ApplicationNotFoundException
         *             thrown in case the application could not be instantiated
         */
        private CarApplication instantiateCarApplication(String applicationId,
                String securityServicePkgName, String securityServiceAction)
                throws ApplicationNotFoundException {
            CarApplicationLauncher.sLogger.d(
                    "CarApplicationLauncher: instantiateCarApp %s (%s)", applicationId,
                    securityServiceAction);
            CarApplication ret = null;
            Class<? extends CarApplication> clazz = null;

            // Instantiate the asset manager and get the car app class from the assets
            final ICarAssetManager carAssetManager = new CarAssetManagerAndroid(
                    CarApplicationLauncher.this,
                    applicationId);

            final Class<?>[] paramTypes = {
                    String.class, String.class, String.class, Context.class
            };

            try {
                clazz = carAssetManager.getApplicationClass();
                final Constructor<? extends CarApplication> constructor = clazz
                        .getConstructor(paramTypes);

                ret = constructor.newInstance(applicationId, securityServicePkgName,
                        securityServiceAction, CarApplicationLauncher.this);
            } catch (Exception e) {
                // The argument types are String, String, Context
                // for this particular constructor
                final Class<?>[] paramGdsTypes = {
                        String.class, String.class,
                        Context.class
                };
                try {
                    clazz = carAssetManager.getApplicationClass();
                    final Constructor<? extends CarApplication> constructor = clazz
                            .getConstructor(paramGdsTypes);

                    ret = constructor.newInstance(applicationId, securityServiceAction,
                            CarApplicationLauncher.this);
                } catch (Exception e1) {
                    final Class<?>[] paramExceptionTypes = {
                            String.class, String.class, String.class, Context.class, String.class,
                            int.class, int.class
                    };

                    try {
                        final Constructor<? extends CarApplication> constructor = clazz
                                .getConstructor(paramExceptionTypes);

                        ret = constructor.newInstance(applicationId, securityServicePkgName,
                                securityServiceAction, CarApplicationLauncher.this,
                                this.mHost, this.mPort, this.mUsbPortId);
                    } catch (Exception e2) {
                        throw new ApplicationNotFoundException("Error instantating CarApplication "
                                + "for class " + clazz, applicationId);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * @param appId
     *            the application id
     * @return true in case the application id is an launcher internal id. False otherwise.
     */
    public static boolean isInternalApp(String appId) {
        boolean ret = false;
        for (String internalAppId : sInternalAppIds) {
            if (internalAppId.equalsIgnoreCase(appId)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
