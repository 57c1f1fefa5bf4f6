/*
 * Keeps a dedicated BCL connection on WATCHDOG_PORT active and measures how long it has been since
 * the last answer on it. watch() opens the port, starts a watcher thread and sends a four-byte
 * probe every 2.5 s on the calling thread. reportResponse() timestamps answers and marks the
 * connection WORKING. The watcher checks every mMaxRtt ms, reports the gap and stops both loops
 * once the gap exceeds mMaxRtt.
 */
package com.sysalio.connected.core.services.accessory.bcl;

import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;

public class BclWatchdog {
    private static final Logger sLogger = Logger.getLogger("connected.core.accessory.bcl");

    /**
     * Used as both source and destination port, and also by BclConnection for its NOP packet.
     */
    public static final short WATCHDOG_PORT = 5001;

    private static final long WATCHDOG_SLEEP_TIME = 2500;

    static byte[] sBuf = new byte[] { 0x13, 0x37, 0x13, 0x37 };

    private volatile BclConnection mConnection;

    /**
     * 0 means no answer since the watcher started.
     */
    private volatile long mLastResponse = 0;

    /**
     * Starts false, and nothing in this class sets it to true, so watch() sends probes and the
     * watcher checks only if it was set before the call.
     */
    public volatile boolean mIsRunning = false;

    private final long mMaxRtt;
    
    private final Runnable mWatcher = new Runnable() {

        // Example: with mMaxRtt 5000 and the last answer 6000 ms before a check, rtt = 6000 >
        // 5000, so stop() ends both loops. With no answer yet, the first check seeds the timestamp
        // and reports about 0, so a silent link is caught at the second check at the earliest.
        public void run() {
            mLastResponse = 0;
            while (mIsRunning) {
                sLogger.d("BclWatchdog: mWatcher: check");

                try {
                    Thread.sleep(mMaxRtt);
                } catch (InterruptedException e) {
                    mIsRunning = false;
                    return;
                }

                if (mLastResponse == 0) {
                    mLastResponse = System.currentTimeMillis();
                }

                long rtt = System.currentTimeMillis() - mLastResponse;
                sLogger.d("BclWatchdog: mWatcher: rtt=%d", rtt);
                mConnection.reportWatchdogRTT(rtt);
                if (rtt > mMaxRtt) {
                    sLogger.d("BclWatchdog: mWatcher: maximum rtt exceeded");
                    stop();
                }
            }
        }
    };

    public BclWatchdog(BclConnection connection, long maxRtt) {
        mConnection = connection;
        mMaxRtt = maxRtt;
    }

    /**
     * A response to a watchdog request was received. This method records the
     * time of the response and marks the connection as working.
     */
    void reportResponse() {
        sLogger.v("BclWatchdog: response");
        mLastResponse = System.currentTimeMillis();
        if (!mConnection.getState().equalsIgnoreCase("WORKING")) {
            mConnection.setState("WORKING");
        }
    }

    public void watch() throws IOException {

        sLogger.d("watch() -- begin");
        mConnection.open(WATCHDOG_PORT, WATCHDOG_PORT);

        Thread watcherThread = new Thread(mWatcher);
        watcherThread.start();

        try {
            while (mIsRunning) {
                sLogger.v("watch() sending current time");
                mConnection.data(WATCHDOG_PORT, WATCHDOG_PORT, sBuf, sBuf.length);

                try {
                    Thread.sleep(WATCHDOG_SLEEP_TIME);
                } catch (InterruptedException e) {
                    // nothing to do
                }
            }
        } finally {
            // Runs even if data() throws; the CLOSE is still sent, and the watcher exits after its
            // current sleep.
            stop();
            sLogger.d("watch(): going to close watchdog connection");
            mConnection.close(WATCHDOG_PORT, WATCHDOG_PORT);
        }

        sLogger.d("watch() -- end");
    }

    /**
     * Only clears the flag; each loop exits when it next checks it.
     */
    public synchronized void stop() {
        sLogger.d("stop()");
        if (mIsRunning) {
            mIsRunning = false;
        }
    }
}
