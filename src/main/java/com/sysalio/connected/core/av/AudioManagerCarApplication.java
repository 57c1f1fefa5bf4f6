/*
 * A CarApplication whose lifecycle drives the shared InternalCarAudioManager: onCreate initializes
 * the manager with this application as its car context, and onTerminate tears it down.
 */
package com.sysalio.connected.core.av;

import android.content.Context;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.internal.util.Logger;

public class AudioManagerCarApplication extends CarApplication {

    private static final Logger sLogger = Logger
            .getLogger("AUDIO_MANAGER");


    public AudioManagerCarApplication(final String applicationName,
            final String securityServicePkgName,
            final String securityServiceAction,
            final Context androidContext,
            final String proxyAddress,
            final int proxyPort,
            final int usbPortId) {
        super(applicationName, securityServicePkgName, securityServiceAction,
                androidContext);
        sLogger.d("Constructor(%s)", applicationName);
    }

    @Override
    protected void onCreate() {
        // Runs super first; initialize then reads the Android context and the car connection from
        // this object.
        super.onCreate();
        InternalCarAudioManager.INSTANCE.initialize(this);
    }

    @Override
    protected void onTerminate() {
        super.onTerminate();
        // Teardown follows super.onTerminate, releasing the receiver, connections and stored
        // references.
        InternalCarAudioManager.INSTANCE.destroy(getApplicationName());
    }

}
