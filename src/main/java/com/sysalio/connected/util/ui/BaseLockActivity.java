package com.sysalio.connected.util.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Base class of the screen shown while the phone connects to or is connected with the car. It
 * follows the accessory state broadcasts while it is shown and closes when the car is detached.
 */
public class BaseLockActivity extends Activity {

    private static final String ACTION_CAR_ACCESSORY_INFO =
            "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO";

    private final BroadcastReceiver mAccessoryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onAccessoryStateChange(intent.getStringExtra("EXTRA_STATE"),
                    intent.getStringExtra("EXTRA_SERVICE_MODE"));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ACTION_CAR_ACCESSORY_INFO);
        // The reports come from this app's own link services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mAccessoryInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAccessoryInfoReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mAccessoryInfoReceiver);
        super.onPause();
    }

    /**
     * Called for every accessory state report while the screen is shown. Closes the screen when
     * the accessory is detached.
     *
     * @param state the accessory state, e.g. "GOT_HANDSHAKE" or "DETACHED"
     * @param mode the service mode, e.g. "MODE_SELF_DIAGNOSE", or null
     */
    protected void onAccessoryStateChange(final String state, final String mode) {
        if ("DETACHED".equalsIgnoreCase(state)) {
            finish();
        }
    }
}
