package com.sysalio.connected.core.services.selfdiagnose;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.sysalio.connected.core.R;
import com.sysalio.connected.internal.util.Logger;

/**
 * Plays the sound logo during the self diagnosis, once the car has granted the audio connection,
 * so the user can tell whether the car's speakers play the phone's audio. The sound repeats until
 * the diagnosis stops this service.
 */
public class DiagnoseSoundService extends Service {

    private static final Logger sLogger =
            Logger.getLogger(DiagnoseSoundService.class.getSimpleName());

    private MediaPlayer mPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the sound logo unless it is already playing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mPlayer == null) {
            mPlayer = MediaPlayer.create(this, R.raw.bmwsoundlogo);
            if (mPlayer == null) {
                sLogger.e("sound logo cannot be played");
                stopSelf();
                return START_NOT_STICKY;
            }
            mPlayer.setLooping(true);
            mPlayer.start();
            sLogger.d("sound logo playing");
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops the sound logo.
     */
    @Override
    public void onDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            sLogger.d("sound logo stopped");
        }
        super.onDestroy();
    }
}
