/*
 * Entry screen that gates the app behind a legal disclaimer and then refreshes the list of car
 * applications before handing over to the main activity. onStart shows either the disclaimer or,
 * once it has been accepted, the loading view. Accepting stores a preference flag and moves on to
 * the loading view. The loading view schedules app deletion, registers a local receiver and
 * broadcasts a query listing the known apps with their hashes. The reply starts the main activity
 * and finishes this one, or triggers one more query if the update failed. The receiver is
 * registered only between scheduleAppScan and onStop, guarded by mIsReceiverRegistered.
 */
package com.sysalio.connected.base.ui.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;

import java.util.List;

/**
 * This activity is shown at application startup.
 */
public class StartupActivity extends Activity {
    /** The logger. */
    private static final Logger sLogger = Logger.getLogger("connected.library.appmanager");

    /** Timestamp of last sent broadcast */
    private long mLastBroadcastTimeStamp = -1;
    /** Minimum time needed before next broadcast */
    private final long MIN_BROADCAST_DELAY = 1000 * 60 * 5;
    
    /**
     * {@link BroadcastReceiver} implementation which starts the main activity
     * once the app query has been answered.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // A missing extras bundle, or no EXTRA_UPDATE_SUCCEEDED key, is treated as success because
        // the default is true. Trace: the first failure finds the timestamp at -1, so it resends
        // and returns. A second failure two minutes later is inside the five-minute window, so it
        // is only logged and the main activity is started anyway.
        @Override
        public void onReceive(Context context, Intent responseIntent) {
            // check if reception of query response failed
            if (responseIntent.getExtras() != null) {
                if (!responseIntent.getExtras().getBoolean(
                        "EXTRA_UPDATE_SUCCEEDED", true)) {
                    // check if last broadcast was send before defined delay
                    if (mLastBroadcastTimeStamp == -1
                            || mLastBroadcastTimeStamp + MIN_BROADCAST_DELAY < System
                                    .currentTimeMillis()) {
                        // resend broadcast
                        sendQueryBroadcast();
                        // Stamped after sending, so the five-minute window counts from the retry.
                        mLastBroadcastTimeStamp = System.currentTimeMillis();
                        // Returning keeps this activity open while it waits for the retried
                        // answer.
                        return;
                    }

                    // log
                    sLogger.d("StartupActivity - resending broadcast after response fail to frequently");
                }
            }

            // start main activity
            Intent intent = new Intent(StartupActivity.this, ConnectedAppHelper.getMainActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            // Finishing removes the startup screen from the back stack.
            finish();
        }
    };

    /**
     * Prevents double registration, since onStart can reach scheduleAppScan again each time the
     * activity becomes visible.
     */
    private boolean mIsReceiverRegistered = false;

    /**
     * Displays the disclaimer.
     */
    private void showDisclaimer() {
        // Builds the disclaimer view from two asset files, the terms and the privacy disclosure,
        // each shown as selectable text with clickable, un-underlined links in the brand colour.
        setContentView(R.layout.connected_base_startupdisclaimer);

        // Load the correct agb based on the base app.
        String xmlAsset = getResources().getString(R.string.ID_CE_CA_AGB_BMW_BASE_ASSET);

        // Load the agb text.
        final TextView text1 = (TextView) findViewById(R.id.agb_content);
        Spanned spannedText = AssetLoader.readAssetFileToSpanned(getApplicationContext(), xmlAsset);

        // If the asset could not be read, the view keeps its layout text.
        if (spannedText != null) {
            text1.setText(spannedText);
        }
        text1.setTextIsSelectable(true);
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setLinkTextColor(BrandColorHelper.getLinkColor(getApplicationContext()));
        LinkHelper.stripUnderlines(text1);

        // Load the privacy disclosure content.
        final TextView text2 = (TextView) findViewById(R.id.privacy_content);
        String path = getResources().getString(R.string.ID_CE_CA_PRIVACY_DISCLOSURE_BMW_BASE_ASSET);
        Spanned spanned = AssetLoader.readAssetFileToSpanned(this, path);
        String myString = getResources().getString(R.string.PRIVACY_DISCLOSURE_ACCEPT_BUTTON_TEXT)
                .replace("\n", "<br/>");
        Spanned acceptButton = Html.fromHtml(myString);
        // expandTemplate substitutes the formatted button text for the ^1 placeholder in the
        // privacy text.
        Spanned privacyText = new SpannableString(TextUtils.expandTemplate(spanned, acceptButton));
        text2.setText(privacyText);
        text2.setTextIsSelectable(true);
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setLinkTextColor(BrandColorHelper.getLinkColor(this));
        LinkHelper.stripUnderlines(text2);

        // setup click listener for the accept button
        View btnOk = findViewById(R.id.popup_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check if it is mini case
                boolean mIsMini = ConnectedAppHelper.getPackageName(getApplicationContext()).contains("mini");
                // Packages whose name contains "mini" use a separate preferences file with a
                // "_mini" suffix.
                String s = mIsMini ? "_mini" : "";
                SharedPreferences prefs = getSharedPreferences("CONNECTED_BASE_PREFS" + s, Activity.MODE_MULTI_PROCESS);

                // Remember that the user accepted the disclaimer.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("disclaimer", true);
                // commit writes synchronously, so the flag is stored before the loading step
                // begins.
                editor.commit();

                // proceed to loading screen
                showLoadingHint();
            }
        });
    }

    /**
     * Shows the loading view and starts the app update. Any repeat calls reach scheduleAppScan,
     * whose flag stops a second registration and query while one is pending.
     */
    private void showLoadingHint() {
        setContentView(R.layout.popup_loading_startup);

        // mark apps for deletion
        MainApplication application = (MainApplication) getApplication();
        application.scheduleAppDeletion();

        // send broadcast to trigger app update
        scheduleAppScan();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the action bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Initialize and setup the content view.
        MainApplication application = (MainApplication) getApplication();
        // Runs on every start, so the content view is rebuilt each time the activity becomes
        // visible again after being stopped.
        if (application.isLegalDisclaimerAccepted()) {
            showLoadingHint();
        } else {
            showDisclaimer();
        }
    }
    
    /**
     * Trigger app scan and setup BroadcastReceiver for result 
     */
    private void scheduleAppScan() {
        // The receiver is registered before the query is sent so that a quick reply is not missed.
        if (!mIsReceiverRegistered) {
            mIsReceiverRegistered = true;

            // Setup a broadcast receiver that listens to the answer of the
            // query broadcast sent below.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver,
                    new IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATIONS_UPDATED"));

            // Query for new apps.
            sendQueryBroadcast();
        }
    }

    /**
     * Unregister BroadcastReceiver
     */
    private void unscheduleAppScan() {
        // Safe to call repeatedly; only a registered receiver is removed.
        if (mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
            mIsReceiverRegistered = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // After this, a reply that arrives while the activity is stopped is not received; the next
        // onStart registers again and sends a fresh query.
        unscheduleAppScan();
    }

    /**
     * Each known app becomes an "id:hash" string, for example "nav:ab12" for an app id nav with
     * hash ab12. When the store returns a null list, EXTRA_KNOWN_APPS is left out.
     */
    protected void sendQueryBroadcast() {
        final Intent queryIntent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_QUERY");

        final List<String> apps = CarApplicationStore.getInstance(getApplicationContext()).getAppIds();
        if (apps != null) {
            // The array is sized to the list, and i fills it in the list's iteration order.
            final String[] sApps = new String[apps.size()];
            int i = 0;
            for (String s : apps) {
                final String hashValue = CarApplicationStore.getInstance(getApplicationContext()).getAppHashValue(s);
                sApps[i++] = s + ":" + hashValue;
            }

            queryIntent.putExtra("EXTRA_KNOWN_APPS", sApps);
        }
        queryIntent.putExtra("EXTRA_QUERY_REQUESTOR_ACTION",
                ConnectedAppHelper.getUpdateAction(getApplicationContext()));
        queryIntent.putExtra("EXTRA_REQUESTED_BRAND", Connected.sBrand.getBrand());
        queryIntent.putExtra("EXTRA_REQUESTED_APP_TYPE", Connected.sAppType.getType());
        queryIntent.putExtra("EXTRA_QUERY_REQUESTOR_PKG_NAME", getApplication()
                .getPackageName());

        // FLAG_INCLUDE_STOPPED_PACKAGES also delivers the query to packages that are in the
        // stopped state.
        queryIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // The query goes out as a system-wide broadcast, while the answer is awaited on the local
        // broadcast manager registered in scheduleAppScan.
        sendBroadcast(queryIntent);
    }
}
