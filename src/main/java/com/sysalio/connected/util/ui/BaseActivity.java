package com.sysalio.connected.util.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.sysalio.connected.util.app.ConnectedAppHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Base class of the app's phone screens. While such a screen is shown and a car connects or is
 * connected, it gives way to the lock screen (the activity of
 * {@link ConnectedAppHelper#getLockActivityAction(Context)}); a connection check (self-diagnose
 * mode) keeps its own screen.
 */
public class BaseActivity extends Activity {

    private static final String ACTION_CAR_ACCESSORY_INFO =
            "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO";

    private static final String MODE_SELF_DIAGNOSE = "MODE_SELF_DIAGNOSE";

    /** The accessory states of a session being set up or running. */
    private static final List<String> CONNECTION_STATES = Arrays.asList("INITIAL",
            "SESSION_INIT_BYTES_SEND", "GOT_HANDSHAKE", "SELECT_PROTOCOL", "ATTACHED", "WORKING");

    /** Whether the lock screen has been asked for since the screen was last resumed. */
    private boolean mLockStarted;

    private final BroadcastReceiver mAccessoryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String state = intent.getStringExtra("EXTRA_STATE");
            String mode = intent.getStringExtra("EXTRA_SERVICE_MODE");
            if (!mLockStarted && CONNECTION_STATES.contains(state)
                    && !MODE_SELF_DIAGNOSE.equals(mode)) {
                mLockStarted = true;
                startActivity(new Intent(ConnectedAppHelper.getLockActivityAction(BaseActivity.this))
                        .setPackage(getPackageName()));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        mLockStarted = false;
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
}
