/*
 * Wraps a BroadcastReceiver so that registering and unregistering run on one handler's thread, and
 * each broadcast received is handed to the wrapped receiver on another handler's thread. register
 * and unregister post their work to the Android looper handler and use the shared
 * Connected.sAndroidContext. onReceive reposts each intent to the car context handler. Errors from
 * registering or unregistering are logged and not thrown.
 */
package com.sysalio.connected.internal.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.util.Logger;

public class BroadcastReceiverWrapper extends BroadcastReceiver {

    private static final Logger sLogger = Logger.getLogger("connected.library.connection");

    private final Handler mAndroidLooperHandler;
    private final Handler mCarContextHandler;
    private final BroadcastReceiver mReceiver;
    /**
     * This field is not final because the four-argument constructor sets it after delegating; with
     * the three-argument constructor it stays null.
     */
    private IntentFilter mIntentFilter;

    public BroadcastReceiverWrapper(Handler androidLooperHandler, Handler carContextHandler,
			BroadcastReceiver receiver, IntentFilter intentFilter) {
    	
    	this(androidLooperHandler, carContextHandler, receiver);
    	mIntentFilter = intentFilter;
	}
    
    public BroadcastReceiverWrapper(Handler androidLooperHandler, Handler carContextHandler, BroadcastReceiver receiver) {
        super();
        mAndroidLooperHandler = androidLooperHandler;
        mCarContextHandler = carContextHandler;
        mReceiver = receiver;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Delivery is posted, so onReceive returns before the wrapped receiver runs.
        mCarContextHandler.post(new Runnable() {
            @Override
            public void run() {
                mReceiver.onReceive(context, intent);
            }
        });
    }

    public void register() {
        mAndroidLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wrapper itself is registered, not mReceiver, so unregister must be
                    // called on this same wrapper instance.
                    Connected.sAndroidContext.registerReceiver(BroadcastReceiverWrapper.this, mIntentFilter);
                } catch (Exception e) {
                    sLogger.e(e, "receiver cannot be registered, ignoring");
                }
            }
        });
    }

    public void unregister() {
        mAndroidLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Connected.sAndroidContext.unregisterReceiver(BroadcastReceiverWrapper.this);
                } catch (Exception e) {
                    // Calling unregister without an earlier successful register ends here with a
                    // logged error, not a thrown exception.
                    sLogger.e(e, "receiver wasn't registered, ignoring");
                }
            }
        });
    }

    public BroadcastReceiver getReceiver() {
        return mReceiver;
    }
}
