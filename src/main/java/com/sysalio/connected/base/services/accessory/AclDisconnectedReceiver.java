/*
 * Logs each received broadcast's action under the "BT" logger, then calls assertBtService on the
 * application object, so every delivery of this receiver's intents triggers that call.
 */
package com.sysalio.connected.base.services.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.internal.util.Logger;

/**
 * BroadcastReceiver for ACL events.
 */
public class AclDisconnectedReceiver extends BroadcastReceiver {

    /** The Logger for this class. */
    static final Logger sLogger = Logger.getLogger("BT");

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The application context is cast to MainApplication, so this receiver only works inside
    	// an app whose Application class is MainApplication; any other type throws
    	// ClassCastException.
    	sLogger.d("onReceive(%s)", intent.getAction());
    	((MainApplication) context.getApplicationContext()).assertBtService();
    }
}
