package com.sysalio.connected.core.services.accessory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Shows the notification that the phone is connected to the car. The link services start it when
 * the link opens and cancel the notification ({@link #NOTIFICATION_ID}) when the link closes.
 */
public class NotificationService extends Service {

    /** Id of the connection notification. */
    public static final int NOTIFICATION_ID = 65521;

    private static final String CHANNEL_ID = "connection";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, label,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).setContentTitle(label)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
