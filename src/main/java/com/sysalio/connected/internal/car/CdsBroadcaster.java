/*
 * Sends a one-off broadcast asking for a car data value of a given type and blocks the caller
 * until a response tagged with this instance's random ident arrives or the timeout passes.
 * requestValue resets the shared response fields, registers the receiver, broadcasts the request,
 * then waits on the lock that onReceive notifies. The receiver is unregistered after the wait, so
 * responses that arrive later are not recorded.
 */
package com.sysalio.connected.internal.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysalio.connected.internal.util.Logger;

import java.util.UUID;

/**
 * Requests a single CDS value by broadcast and waits for the matching response.
 */
public class CdsBroadcaster {

    private static final Logger sLogger = Logger.getLogger("connected.library.cds");

    /**
     * Lock guarding mResponseString and mResponseReceived, which the receiver callback and the
     * thread waiting in requestValue share.
     */
    private final Object sync = new Object();
    private final Context mContext;
    private final String mIdent;

    private String mResponseString;
    private boolean mResponseReceived;

    private final BroadcastReceiver mGetValueReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            sLogger.d("onReceive(mIdent = %s) action = %s, ident = %s", mIdent,
                    intent.getAction(),
                    intent.getStringExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_IDENT));

            // The action must equal the response action plus this instance's ident, so responses
            // meant for other broadcasters are ignored.
            if (intent.getAction().equals(InternalCarDataManager.ACTION_QUERY_CDS_VALUE_RESPONSE + mIdent)) {
                synchronized (sync) {
                    mResponseString = intent
                            .getStringExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_RESULT);
                    // This flag, not the string, ends the wait, since a response may carry a null
                    // result.
                    mResponseReceived = true;

                    sync.notifyAll();
                }
            }
        }
    };

    public CdsBroadcaster(Context context) {
        mContext = context;
        mIdent = UUID.randomUUID().toString();

        sLogger.d("Ident: %s", mIdent);
    }

    public String requestValue(int type, int maxWaitInMillis) {

        // Clears any earlier result before the receiver is registered, so an old response cannot
        // satisfy this call.
        synchronized (sync) {
            mResponseString = null;
            mResponseReceived = false;
        }

        // Registered before the request is sent so a fast response is not missed.
        mContext.registerReceiver(mGetValueReceiver,
                new IntentFilter(InternalCarDataManager.ACTION_QUERY_CDS_VALUE_RESPONSE + mIdent));

        Intent queryIntent = new Intent(
                InternalCarDataManager.ACTION_QUERY_CDS_VALUE_REQUEST);
        queryIntent.putExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_TYPE, type);
        queryIntent.putExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_IDENT, mIdent);
        mContext.sendBroadcast(queryIntent);

        sLogger.d("requestValue() - sent broadcast(%s, %s)",
                InternalCarDataManager.ACTION_QUERY_CDS_VALUE_REQUEST, "Property type: " + type
                + " " + mIdent);

        synchronized (sync) {
            try {
                final long s = System.currentTimeMillis();
                sLogger.d("requestValue() wait(%d)", maxWaitInMillis);
                long remaining = maxWaitInMillis;
                // The loop guards against spurious wakeups. With maxWaitInMillis 0, wait(0) blocks
                // until notified. Otherwise the remaining time is recomputed: for example, a 1000
                // ms limit woken after 300 ms waits 700 ms more.
                while (!mResponseReceived) {
                    sync.wait(remaining);
                    if (maxWaitInMillis != 0) {
                        remaining = maxWaitInMillis - (System.currentTimeMillis() - s);
                        if (remaining <= 0) {
                            break;
                        }
                    }
                }
                sLogger.d("requestValue() waked up after %d ms", System.currentTimeMillis() - s);
            } catch (InterruptedException e) {
                sLogger.d("requestValue() interrupted! %s", e.getMessage());
                // Restores the interrupt status, then falls through to return whatever result is
                // present, possibly null.
                Thread.currentThread().interrupt();
            }
        }

        // unregister to be sure to not get late results

        mContext.unregisterReceiver(mGetValueReceiver);

        sLogger.d("requestValue(): " + mResponseString);

        return mResponseString;
    }
}
