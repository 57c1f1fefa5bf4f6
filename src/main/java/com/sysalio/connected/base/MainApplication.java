/*
 * Sets up process-wide state when the base application is created. That state covers crash reports
 * sent through a log-file sender, the shared Android context, an HTTP response cache, audio focus,
 * receivers for accessory attach and detach, a partial wake lock, and repeating alarms that
 * restart the Bluetooth and Ethernet services. An attach broadcast acquires the wake lock; if it
 * names the configured brand, the receiver stores the proxy host, port, instance id and accessory
 * brand. It then starts either the application manager or, in self-diagnose mode, the audio
 * manager followed by self-diagnosis. A detach broadcast releases the lock. Outside the USB
 * service context, onCreate records a startup timestamp in CarApplicationStore, which
 * scheduleAppDeletion later uses.
 */
package com.sysalio.connected.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.util.DisclaimerCheckHelper;
import com.sysalio.connected.core.DisclaimerCheck;
import com.sysalio.connected.core.acra.LogFileReportSender;
import com.sysalio.connected.core.services.accessory.BtService;
import com.sysalio.connected.core.services.accessory.EthService;
import com.sysalio.connected.core.services.accessory.UsbService;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;

import java.io.File;
import java.io.IOException;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * Main application class of Connected base application. In addition it provides a HTTP response
 * cache, and crash reports written to a log file.
 */
@ReportsCrashes(formKey = "", customReportContent = {ReportField.PACKAGE_NAME,
        ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL,
        ReportField.STACK_TRACE})
public class MainApplication extends Application implements DisclaimerCheck {

    private static final Logger sLogger = Logger.getLogger("connected.base.main");

    // Maximum size of the HTTP response cache in megabytes (MB).
    private static final long HTTP_RESPONSE_CACHE_SIZE_IN_MB = 20;
    // Delay in milliseconds before scheduleAppDeletion's task runs: 30 * 1000 = 30 seconds.
    private static final int REFRESH_INTERVAL = 30 * 1000;
    private String mProxyAddress;
    private int mProxyPort;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private int mInstanceId;
    private String mBrand;
    // Startup time in milliseconds, set in onCreate only outside the USB service context;
    // otherwise it stays 0 and scheduleAppDeletion passes 0.
    private long timeStamp;

    private AudioManager mAudioManager;
    // Guards the wake lock so repeated attach or detach broadcasts acquire or release it at most
    // once each, keeping the calls balanced.
    private boolean mIsAcquired;
    // Set by the first assert method to schedule an alarm; assertBtService and assertUsbService
    // schedule only while it is still null and otherwise start their service directly.
    private AlarmManager mAlarmManager;

    // Bound to the looper of the thread that constructs the application, so the delayed deletion
    // runs on that thread.
    private final Handler mHandler = new Handler();

    public MainApplication() {
        mIsAcquired = false;
    }

    /**
     * Schedules the deletion of the apps carrying this application's startup timestamp
     * after REFRESH_INTERVAL.
     */
    public void scheduleAppDeletion() {
        // Each call queues another deletion; the timestamp field is read when the task runs, not
        // when it is posted.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                CarApplicationStore.getInstance(Connected.sAndroidContext).deleteAppsWithTimeStamp(
                        timeStamp);
            }
        }, REFRESH_INTERVAL);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACRA is initialised before the rest of onCreate so failures later in setup are reported
        // through LogFileReportSender.
        ACRA.init(this);
        ACRA.getErrorReporter().setReportSender(new LogFileReportSender());

        // Shared static context, assigned before anything below uses it, such as
        // CarApplicationStore.getInstance.
        Connected.sAndroidContext = this;
        installHttpResponseCache();
        setContextClassLoader();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requested with a null listener, so no callback learns of focus changes; onTerminate
        // abandons the focus.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        IntentFilter attachedFilter = new IntentFilter(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_ATTACHED");
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // both receivers are registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAccessoryAttachedReceiver, attachedFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAccessoryAttachedReceiver, attachedFilter);
        }
        IntentFilter detachedFilter = new IntentFilter(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_DETACHED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAccessoryDetachedReceiver, detachedFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAccessoryDetachedReceiver, detachedFilter);
        }

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Partial wake lock keeps the CPU running while an accessory is attached; its tag includes
        // this process's id.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Connected"
                + android.os.Process.myPid());

        // A process running as the USB service context skips recording the startup timestamp in
        // the store.
        if (!UsbService.sIsUsbServiceContext) {
            timeStamp = System.currentTimeMillis();
            sLogger.d("Got timestamp %d", timeStamp);
            CarApplicationStore.getInstance(Connected.sAndroidContext)
                    .initStartupTimeStamp(timeStamp);
        }
        assertBtService();
        assertEthService();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        flushHttpResponseCache();
        mAudioManager.abandonAudioFocus(null);
        unregisterReceiver(mAccessoryAttachedReceiver);
        unregisterReceiver(mAccessoryDetachedReceiver);
        release();
    }

    // The first call schedules an RTC_WAKEUP alarm that starts BtService now and every 10 * 60 *
    // 1000 ms = 10 minutes; once mAlarmManager is set, a call just starts the service.
    public void assertBtService(){
        Intent intent = new Intent(this, BtService.class);
        if(mAlarmManager == null){
            PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
            mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP ,System.currentTimeMillis(), 10*60*1000L, pintent);

        } else {
            this.startService(intent);
        }

    }

    // Same scheme as assertBtService but shares mAlarmManager, so after onCreate's assertBtService
    // has set it, a call only starts UsbService without scheduling an alarm.
    public void assertUsbService(){
        Intent intent = new Intent(this, UsbService.class);
        if(mAlarmManager == null){
            PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
            mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP ,System.currentTimeMillis(), 10*60*1000L, pintent);

        } else {
            this.startService(intent);
        }

    }

    public void assertEthService(){
        Intent intent = new Intent(this, EthService.class);
        // FLAG_NO_CREATE returns null when no matching pending intent exists, so the 10-minute
        // alarm is scheduled only then; in both branches the service is also started at once.
        if(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_NO_CREATE) == null){
            PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
            mAlarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP ,System.currentTimeMillis(), 10*60*1000L, pintent);
            this.startService(intent);

        } else {
            this.startService(intent);
        }

    }

    // Starts the application manager through the launcher action, restricted to this package,
    // passing the proxy host, port, instance id and brand stored by the attach receiver.
    private void startManagerApplication() {
        sLogger.v("startManagerApplication()");

        Intent managerIntent = new Intent(Connected.sLauncherAction);
        managerIntent.putExtra("EXTRA_COMMAND", "start");
        managerIntent.putExtra("EXTRA_APPLICATION_ID",
                "applicationmanager");
        managerIntent.putExtra("EXTRA_APPLICATION_PKG_NAME", getPackageName());
        managerIntent.setPackage(getPackageName());
        managerIntent.putExtra("address", mProxyAddress);
        managerIntent.putExtra("port", mProxyPort);
        managerIntent.putExtra("instance_id", mInstanceId);
        managerIntent.putExtra("security_service",
                ConnectedAppHelper.getSecurityServiceAction(this));
        managerIntent.putExtra("EXTRA_ACCESSORY_BRAND", mBrand);
        startService(managerIntent);
    }

    private void startSelfdiagnosisApplication() {
        sLogger.v("startSelfdiagnosisApplication()");

        Intent managerIntent = new Intent(Connected.sLauncherAction);
        managerIntent.putExtra("EXTRA_COMMAND", "start");
        managerIntent.putExtra("EXTRA_APPLICATION_ID",
                "selfdiagnose");
        managerIntent.putExtra("EXTRA_APPLICATION_PKG_NAME", getPackageName());
        managerIntent.setPackage(getPackageName());
        managerIntent.putExtra("address", mProxyAddress);
        managerIntent.putExtra("port", mProxyPort);
        managerIntent.putExtra("instance_id", mInstanceId);
        managerIntent.putExtra("security_service",
                ConnectedAppHelper.getSecurityServiceAction(this));
        managerIntent.putExtra("EXTRA_ACCESSORY_BRAND", mBrand);
        // the self diagnosis asks the audio manager for the car's audio: it starts once that ran
        IntentFilter filter = new IntentFilter(
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED");
        filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_CANNOT_START");
        // This one-off receiver waits for a started or cannot-start broadcast naming audiomanager,
        // then unregisters itself and starts self-diagnosis with the original intent. Broadcasts
        // about other apps are ignored, and it stays registered until the audiomanager broadcast
        // arrives.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("audiomanager".equals(intent.getStringExtra("EXTRA_APPLICATION_ID"))) {
                    unregisterReceiver(this);
                    startService(managerIntent);
                }
            }
        }, filter);
        // Sent only after registering, so the audio manager's result cannot arrive before the
        // receiver listens; the copy changes only the application id, leaving managerIntent set to
        // selfdiagnose.
        startService(new Intent(managerIntent).putExtra("EXTRA_APPLICATION_ID", "audiomanager"));
    }

    private void setContextClassLoader() {
        // Applies to the current thread only, which here is the thread running onCreate.
        Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
    }

    private void installHttpResponseCache() {
        try {
            // 20 * 1024 * 1024 = 20,971,520 bytes in the app's cache directory; if installation
            // fails, only a warning is logged and no cache is installed.
            HttpResponseCache.install(
                    new File(getCacheDir(), "http_response_cache"),
                    HTTP_RESPONSE_CACHE_SIZE_IN_MB * 1024 * 1024);
        } catch (IOException e) {
            sLogger.w(e, "HTTP response cache installation failed.");
        }
    }

    private void flushHttpResponseCache() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();

        // getInstalled returns null when no cache is installed, for example after a failed
        // install, so there is nothing to flush.
        if (cache != null) {
            cache.flush();
        }
    }

    private void acquire() {
        if (!mIsAcquired) {
            sLogger.d("acquire(): acquiring wakelock");
            mIsAcquired = true;
            mWakeLock.acquire();
        }
    }

    private void release() {
        if (mIsAcquired) {
            sLogger.d("release(): releasing wakeloc");
            mWakeLock.release();
            mIsAcquired = false;
        }
    }

    private final BroadcastReceiver mAccessoryAttachedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acquired on every attach broadcast, even with a mismatched brand or in the USB
            // service context; only the detach receiver releases it.
            acquire();
            if (!UsbService.sIsUsbServiceContext) {
                sLogger.d("MainApplication.mAccessoryAttachedReceiver.onReceive()");

                String brand = intent.getStringExtra("EXTRA_BRAND");
                // Only an attach broadcast naming the configured brand, ignoring case, updates the
                // proxy fields and starts an app.
                if (brand != null && brand.equalsIgnoreCase(Connected.sBrand.getBrand())) {
                    mProxyAddress = intent.getExtras().getString("EXTRA_HOST");
                    mProxyPort = intent.getExtras().getInt("EXTRA_PORT");

                    mInstanceId = intent.getExtras().getInt("EXTRA_INSTANCE_ID");
                    mBrand = intent.getExtras().getString(
                            "EXTRA_ACCESSORY_BRAND");
                    String mode = intent.getExtras().getString("EXTRA_SERVICE_MODE");
                    // Self-diagnose mode, compared ignoring case, starts the audio manager and
                    // then self-diagnosis; any other or missing mode starts the application
                    // manager.
                    if ("MODE_SELF_DIAGNOSE".equalsIgnoreCase(mode)) {
                        startSelfdiagnosisApplication();
                    } else {
                        startManagerApplication();
                    }
                }
            }
        }

    };

    private final BroadcastReceiver mAccessoryDetachedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            release();
        }

    };

    @Override
    public boolean isLegalDisclaimerAccepted() {
        return DisclaimerCheckHelper.isLegalDisclaimerAccepted(this);
    }

}
