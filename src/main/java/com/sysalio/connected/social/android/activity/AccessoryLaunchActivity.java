package com.sysalio.connected.social.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.base.ui.main.MainActivity;
import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.util.app.ConnectedAppHelper;

/**
 * Makes sure the USB service is running and opens the startup activity when
 * the legal disclaimer is not yet accepted or the main activity does not exist.
 */
public class AccessoryLaunchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        MainApplication app = (MainApplication) getApplication();
        // The USB service is checked on every launch, before deciding whether to open anything.
        app.assertUsbService();

        // The startup screen opens only when the disclaimer is not yet accepted or the main
        // activity does not exist. Otherwise this activity just finishes.
        if (!app.isLegalDisclaimerAccepted()
                || !MainActivity.sIsMainActivityCreated) {
            startActivity(new Intent(ConnectedAppHelper
                    .getStartupActivityAction(this)));
        }

        // This activity has no UI of its own; close it right away
        finish();
    }

}
