package com.sysalio.connected.socialsettings.util;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.sysalio.connected.internal.util.Logger;

import java.util.Date;

/**
 * Helper class to manage updates for any purpose using a public
 * {@link OnIntervalListener}.<br />
 * <br/>
 * It starts and stops any update procedure implemented in the callback
 * {@link OnIntervalListener#onInterval()} in a certain interval set with
 * {@link #setUpdateInterval(int)}.<br />
 * <br />
 * The number of requests can be given with {@link #onRequestStart()} and
 * {@link #onRequestFinished()} in order to calculate the time for the next
 * request start after a request was finished within the {@link UpdateManager}'s
 * interval.
 * <p>
 * This class is re-usable. This means, this {@link UpdateManager} can be
 * started and stopped multiple times.
 */
@SuppressLint("SimpleDateFormat")
public class UpdateManager {

    private static final Logger sLogger = Logger
            .getLogger("connected.socialsettings");

    public static interface OnIntervalListener {
        /**
         * Runs when this {@link UpdateManager}'s interval has elapsed.
         */
        void onInterval();
    }

    /**
     * State machine states to check for when calling methods in this class.
     */
    private static enum State {
        /**
         * Manager has been created but not started.
         */
        STOPPED,
        /**
         * Manager has been started.
         */
        STARTED,
        /**
         * Manager has been started while requests were running.
         */
        STARTING,
        /**
         * Manager has been paused while waiting for next request to run.
         */
        PAUSED,
        /**
         * Manager has been paused while requests were running.
         */
        PAUSING,
        /**
         * Requests are running.
         */
        RUNNING
    };

    private OnIntervalListener mOnIntervalListener;
    private long mUpdateInterval;
    private Date mStartTime;
    private State mState = State.STOPPED;
    private int mRequestsRunning = 0;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            startAndPostRequest();
        }
    };

    private volatile Handler mHandler;

    /**
     * Creates a new {@link UpdateManager} with the given interval.
     * 
     * @param intervalInMinutes
     *            the interval in minutes for the {@link UpdateManager}
     */
    public UpdateManager(int intervalInMinutes) {
        sLogger.d("Constructor(%d)", intervalInMinutes);
        setUpdateInterval(intervalInMinutes);

        // Handler() binds to the calling thread's Looper, so construction and start() from STOPPED
        // must happen on a thread that has one.
        mHandler = new Handler();
    }

    /**
     * Sets the callback for {@link OnIntervalListener#onInterval()} events.
     * 
     * @param onIntervalListener
     *            the callback to set
     */
    public synchronized void setOnIntervalListener(
            OnIntervalListener onIntervalListener) {
        mOnIntervalListener = onIntervalListener;
    }

    /**
     * Method to start or restart the {@link UpdateManager}. If the
     * {@link UpdateManager} is stopped a new {@link Handler} is created.
     * If the {@link UpdateManager} is in unstarted or paused
     * state this method sets the next request to start on an added
     * {@link #getUpdateInterval()} (or on a calculated time within the
     * interval) from the point the method was called. If this method was called
     * after the {@link UpdateManager} was already started and either paused or
     * unpaused the pending request is removed and the next request will be
     * issued on an added {@link #getUpdateInterval()} from the point the method
     * was called.
     * 
     * @param immediately
     *            if set to true the interval callback is run immediately
     */
    public void start(boolean immediately) {
        sLogger.d("start(%s, immediately = %s)", mState, immediately);
        switch (mState) {
        case STOPPED:
            // unstarted UpdateManager
            setState(State.STARTED);

            // initialize Handler
            mHandler = new Handler();
            mRequestsRunning = 0;

            if (immediately) {
                startAndPostRequest();
            } else {
                postRequest(getUpdateInterval());
            }

            break;

        case STARTED:
            // check if the interval should be restarted immediately
            if (immediately) {
                mHandler.removeCallbacks(mUpdateRunnable);
                startAndPostRequest();
            }

            break;

        case PAUSED:
            // restart paused UpdateManager
            if (immediately) {
                startAndPostRequest();
            } else {
                // calculate remaining interval fraction and post request with
                // rest
                Date now = new Date();

                // The remaining delay is interval minus the time since the last full period was
                // posted, clamped at 0. Example: interval 300000 and 120000 elapsed means the next
                // run is posted after 180000.
                long nextInterval = now.getTime() - mStartTime.getTime();
                nextInterval = Math
                        .max(getUpdateInterval() - nextInterval, 0);

                postRequest(nextInterval);
            }

            setState(State.STARTED);
            break;

        case PAUSING:
        case RUNNING:
            // only change state to starting
            setState(State.STARTING);
            break;

        default:
            break;
        }
    }

    /**
     * Pauses the {@link UpdateManager} with, scheduled, pending request. This
     * method does not cancel any currently running data update procedures
     * implemented in the {@link OnIntervalListener#onInterval()} callback.
     */
    public void pause() {
        sLogger.d("pause(%s)", mState);

        // pause the manager by removing any pending messages
        if (mHandler != null) {
            // The pending run is cancelled in every state before the state is changed.
            mHandler.removeCallbacks(mUpdateRunnable);
        }

        switch (mState) {
        case STOPPED:
        case PAUSING:
            // do nothing
            break;

        case RUNNING:
        case STARTING:
            // notify the UpdateManager that the interval should be set to pause
            // when all requests have finished
            setState(State.PAUSING);
            break;

        default:
            // otherwise, set state to "PAUSED"
            setState(State.PAUSED);
            break;
        }
    }

    public void stop() {
        sLogger.d("stop(%s)", mState);

        if (mHandler != null) {
            // cancel any pending requests
            mHandler.removeCallbacks(mUpdateRunnable);

            // remove Handler
            mHandler = null;

            // remove the number of running requests
            mRequestsRunning = 0;
        }

        setState(State.STOPPED);
    }

    private synchronized void startAndPostRequest() {
        sLogger.d("startAndPostRequest(%d)", getUpdateInterval());

        // call the interval listener
        mOnIntervalListener.onInterval();
        sLogger.d("onInterval finished");

        if (mHandler != null) {
            // cancel any pending requests
            mHandler.removeCallbacks(mUpdateRunnable);

            // post request on interval from now
            mHandler.postDelayed(mUpdateRunnable, getUpdateInterval());

            // store the time when the next request was posted
            mStartTime = new Date();
        } else {
            sLogger.d("State machine in wrong state: %s", mState);
        }
    }

    private void postRequest(long millisDelay) {
        sLogger.d("postRequest(%d)", millisDelay);

        if (mHandler != null) {
            // cancel any pending requests
            mHandler.removeCallbacks(mUpdateRunnable);

            // post request on interval from now
            mHandler.postDelayed(mUpdateRunnable, millisDelay);

            // A shortened resume delay keeps the old start time. A second pause then still
            // measures from the beginning of the original period.
            if (getUpdateInterval() == millisDelay) {
                // if the new request interval is a full UpdateManager
                // "period", the times passed should be recalculated
                mStartTime = new Date();
            }
        } else {
            sLogger.d("State machine in wrong state: %s", mState);
        }
    }

    /**
     * This method must be called every time the {@link OnIntervalListener} has
     * started any kind of request. The number of users has to be logged by this
     * {@link UpdateManager} in order to calculate the time for the next
     * interval to start.
     */
    public void onRequestStart() {
        // Any count left over from an earlier cycle is discarded, so counting restarts at 1 when
        // requests begin in a state other than RUNNING, PAUSING or STARTING.
        boolean pendingChange = mState == State.PAUSING || mState == State.STARTING;
        if (mState != State.RUNNING && !pendingChange) {
            // reset requests
            mRequestsRunning = 0;
        }
        sLogger.d("onRequestStart(%d)", mRequestsRunning);
        mRequestsRunning++;

        if (!pendingChange) {
            setState(State.RUNNING);
        }
    }

    /**
     * This method must be called every time a user of the
     * {@link OnIntervalListener}'s callback has finished before the next period
     * elapsed. The next periods will be recalculated by the {@link UpdateManager}.
     */
    public void onRequestFinished() {
        sLogger.d("onRequestFinished(%d)", mRequestsRunning);

        mRequestsRunning--;

        // This fires only on the exact transition to 0. Extra finish calls go negative and are
        // clamped back to 0 below.
        if (mRequestsRunning == 0) {
            // all requests have finished
            handleRequestFinished();
        }

        // fail safe for unequal number of on[Request]Start() and
        // on[Request]Finished() calls reset built number of requests to prevent
        // the
        // UpdateManager from stalling
        mRequestsRunning = (mRequestsRunning < 0) ? 0 : mRequestsRunning;
    }

    private void handleRequestFinished() {
        switch (mState) {
        // Only STARTING schedules a new run here. The other states rely on the run already posted
        // by startAndPostRequest.
        case STARTING:
            // post new request to appear in next period
            postRequest(getUpdateInterval());
            setState(State.STARTED);
            // FALL THROUGH

        case RUNNING:
            // FALL THROUGH

        default:
            // Every state other than PAUSING ends as STARTED.
            setState(State.STARTED);
            break;

        // No run is posted, so the manager stays idle until start() is called.
        case PAUSING:
            setState(State.PAUSED);
            break;
        }
    }

    private void setState(State newState) {
        sLogger.d("setState(%s --> %s)", mState, newState);
        mState = newState;
    }

    public long getUpdateInterval() {
        return mUpdateInterval;
    }

    /**
     * Sets the interval of the {@link UpdateManager}.<br />
     * Note while the {@link UpdateManager} is running this does not have any
     * effect to the current running pending request.
     * 
     * @param interval
     *            the interval to set in minutes
     */
    public void setUpdateInterval(int interval) {
        // Minutes become milliseconds, for example 5 gives 300000. The long factors keep large
        // minute values from overflowing int.
        mUpdateInterval = interval * 60L * 1000L;
    }
}
