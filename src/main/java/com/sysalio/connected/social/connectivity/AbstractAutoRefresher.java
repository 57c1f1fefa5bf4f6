package com.sysalio.connected.social.connectivity;

import android.content.Context;

import com.sysalio.connected.internal.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractAutoRefresher {
    private static final Logger sLogger = Logger
            .getLogger("AbstractAutoRefresher");

    /**
     * When set, the next timer tick stops the timer after one request.
     */
    private boolean isOneTime = false;

    private Timer mTimer;
    private final int mInterval;

    /**
     * Creates a refresher that calls <code>requestData</code> periodically or once.
     *
     * @param context  not used
     * @param interval interval in milliseconds to refresh data. If interval is set to 0, data will
     *                 not be automatically refreshed.
     */
    protected AbstractAutoRefresher(Context context, final int interval) {
        mInterval = interval;
    }

    /**
     * Stops the timer
     *
     */
    public synchronized void stopTimer() {
        sLogger.d("stopUpdateInterval at %s", new SimpleDateFormat().format(new Date()));
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
            isOneTime = false;
        }
    }

    /**
     * Starts the timer.
     *
     */
    private synchronized void startTimer() {
        // Starting while a timer exists is ignored, so at most one timer runs.
        if (mTimer == null) {
            mTimer = new Timer();
            int period = getUpdateIntervalInMillis();
            sLogger.d("Timer: startObservingUpdates at %s", new SimpleDateFormat().format(new Date()));
            // The first run comes one full period after start, and requestData runs on the timer's
            // thread.
            mTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    sLogger.d("Timer: run");
                    // The timer stops before the request in one-shot mode, so exactly one request
                    // is made.
                    if (isOneTime) {
                        stopTimer();
                    }
                    requestData();
                }
            }, period, period);
        }
    }

    /**
     * Starts the timer and, if requested, calls <code>requestData</code> once right away (instant
     * poll)
     */
    public void startObservingUpdatesTimer(boolean makeInitialRequest) {
        // An interval of 0 or less disables everything, including the initial request.
        if (mInterval > 0) {
            if (makeInitialRequest) {
                requestData();
            }

            startTimer();
        }
    }

    /**
     * Starts the timer and calls <code>requestData</code> once after the time interval has passed (delayed
     * poll)
     */
    public void startOneTimer() {
        // The flag is set even when no timer starts. Only stopTimer with an active timer clears
        // it, so a later startObservingUpdatesTimer would also fire once.
        this.isOneTime = true;
        if (mInterval > 0) {
            startTimer();
        }
    }

    private int getUpdateIntervalInMillis() {
        return mInterval; // in milliseconds
    }

    /**
     * The method is called when refresh has occurred either from instant or delayed poll
     */
    protected abstract void requestData();

}
