/*
 * Runs the self-diagnose car application. On creation it broadcasts progress values, passes on the
 * Bluetooth address and the HMI version, shows loading hints and requests interrupt audio focus.
 * The diagnose sound service is started only from the focus callback, once GAIN arrives. A
 * force-stop broadcast abandons that focus and stops the sound service. The receiver for that
 * broadcast is registered in onCreate and removed in onTerminate.
 */
package com.sysalio.connected.core.selfdiagnose;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.Version;
import com.sysalio.connected.core.services.selfdiagnose.DiagnoseSoundService;
import com.sysalio.connected.internal.am.ApplicationManager;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.util.util.BluetoothHelper;

/**
 * CarApplication which represents the self diagnose application.
 */
@SuppressLint("UseSparseArrays")
public class SelfdiagnoseCarApplication extends CarApplication {

    private static final Logger sLogger =
            Logger.getLogger(SelfdiagnoseCarApplication.class.getSimpleName());

    private ApplicationManager mApplicationManager;
    private CarAudioManager mAudioManager;

    /**
     * Only GAIN is acted on. Every other focus value, and the play, pause and stop callbacks, do
     * nothing, so losing focus does not stop the sound service.
     */
    private final CarAudioManager.OnAudioFocusChangeListener mDiagnoseSoundListener =
            new CarAudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(CarAudioManager.AudioFocus focus) {
                    if (focus == CarAudioManager.AudioFocus.GAIN) {
                        sLogger.d("onAudioFocusChange() GAIN");
                        Intent diagnoseSoundIntent = new Intent(getAndroidContext(),
                                DiagnoseSoundService.class);
                        // The progress value 100 is sent from here rather than from onCreate,
                        // because it depends on the focus actually arriving after the request made
                        // in onCreate.
                        getAndroidContext().startService(diagnoseSoundIntent);

                        // report: sound is playing
                        updateDiagnoseState(100);
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onPlay() {

                }

                @Override
                public void onStop() {

                }
            };

    private final BroadcastReceiver mStopDiagnoseSoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mAudioManager stays null until onCreate reaches the audio step, so a force-stop that
            // arrives before then does nothing.
            if (mAudioManager != null) {
                // Focus is abandoned with the same application name, listener and INTERRUPT stream
                // type that were used for the request in onCreate.
                mAudioManager.abandonAudioFocus(getApplicationName(), mDiagnoseSoundListener,
                        CarAudioManager.StreamType.INTERRUPT);

                getAndroidContext().stopService(new Intent(getAndroidContext(),
                        DiagnoseSoundService.class));
            }
        }
    };

    /**
     * Create a new SelfdiagnoseCarApplication with given parameters.
     * 
     * @param applicationName
     * @param securityServicePkgName
     * @param securityServiceAction
     * @param androidContext
     */
    public SelfdiagnoseCarApplication(String applicationName,
            String securityServicePkgName, String securityServiceAction, Context androidContext) {
        super(applicationName, securityServicePkgName, securityServiceAction,
                androidContext);
    }

    /**
     * Sends a progress value as a broadcast. The values used in this class are 20 at the start, 60
     * after setup and 100 once the sound is started.
     */
    private void updateDiagnoseState(int state) {
        Intent intent = new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_STATE");
        intent.putExtra("EXTRA_DIAGNOSE_STATE", state);
        getAndroidContext().sendBroadcast(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        sLogger.d("SelfdiagnoseCarApplication: onCreate()");

        // report: start of diagnose
        updateDiagnoseState(20);

        // Registered before the services are looked up, so a force-stop can be handled from this
        // point on. It is paired with unregisterReceiver in onTerminate.
        registerReceiver(mStopDiagnoseSoundReceiver, new IntentFilter(
                "com.sysalio.connected.app.ACTION_DIAGNOSE_FORCE_STOP"));

        // Services are fetched by name and cast, so the registered object must be an
        // ApplicationManager, or the cast throws ClassCastException.
        mApplicationManager = (ApplicationManager) getService("CAR_AM_SERVICE");

        // report Bluetooth device address
        mApplicationManager.setBluetoothAddress(BluetoothHelper.getBluetoothAddress());
        sLogger.d("...OK");

        sLogger.d("RHMI manager showLoadingHint...");
        mApplicationManager.showLoadingHint();
        sLogger.d("...OK");

        // report HMI version info
        Version version = getHmiManager().getVersion();
        if (version != null) {
            // Joins the three numbers with dots: major 4, minor 2, revision 1 gives "4.2.1". When
            // there is no version, no broadcast is sent.
            String versionString = String.format("%d.%d.%d", version.getMajor(),
                    version.getMinor(), version.getRevision());
            Intent intent = new Intent("com.sysalio.connected.app.ACTION_HMI_VERSION_INFO");
            intent.putExtra("EXTRA_HMI_VERSION_INFO", versionString);
            getAndroidContext().sendBroadcast(intent);
        }

        // request audio focus; the diagnose sound starts once the focus is gained
        mAudioManager = (CarAudioManager) getService("CAR_AUDIO_SERVICE");
        // The request only starts the process. The sound itself starts later, in
        // mDiagnoseSoundListener, when GAIN is delivered.
        mAudioManager.requestAudioFocus(getApplicationName(), mDiagnoseSoundListener,
                CarAudioManager.StreamType.INTERRUPT);

        // report: everything initialized so far
        updateDiagnoseState(60);

        // The success hint is shown as soon as the setup calls return. It does not wait for the
        // audio focus or the sound.
        mApplicationManager.showLoadedSuccessHint();
    }

    @Override
    protected void onTerminate() {
        super.onTerminate();
        sLogger.d("ApplicationManagerCarApplication: onTerminate()");

        // unregister
        unregisterReceiver(mStopDiagnoseSoundReceiver);
    }
}
