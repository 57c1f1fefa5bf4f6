package com.sysalio.connected.core.services.accessory;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * USB counterpart of {@link BtService}: the link to the car over a USB accessory. Started with the
 * extra {@code EXTRA_SERVICE_MODE} ("MODE_SELF_DIAGNOSE" or none).
 */
public class UsbService extends Service {

    /**
     * True in a process that runs the USB link itself; the application then leaves the car
     * applications to that process.
     */
    public static boolean sIsUsbServiceContext = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
