/*
 * Decides on every onStart whether to show the legal disclaimer or the loading hint. Accepting the
 * disclaimer writes a flag to shared preferences and opens the tutorial. The loading path
 * schedules app deletion, registers a local receiver for the car-applications-updated action and
 * sends a query broadcast that lists the known apps with their hash values. When the update action
 * arrives, the receiver starts the main activity in a new task and finishes this one.
 * mIsReceiverRegistered keeps the receiver registered at most once, and onStop unregisters it.
 */
package com.sysalio.connected.social.android.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.social.R;
import com.sysalio.connected.util.app.ConnectedAppHelper;

import java.util.List;

/**
 * Shows the legal disclaimer or a loading hint on the screen while the app
 * list is being updated.
 */
public class StartupActivity extends Activity {
	
    protected static final int REQUEST_CODE = 0;
    protected static final int RESULT_FIRST_OK = 1;
    /**
     * Guards against registering or unregistering mReceiver twice. onStart, and with it
     * scheduleAppScan, can run many times during one instance's life.
     */
    private boolean mIsReceiverRegistered = false;
    /**
     * Reacts only to the action it was registered for in scheduleAppScan. It ignores the intent's
     * extras and just moves on to the main activity.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        	System.out.println("   onReceive  "+intent.getAction());
            Intent i = new Intent(StartupActivity.this,ConnectedAppHelper.getMainActivityClass());
            // FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from the
            // application context, which is not an activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
            // Finishing removes the startup screen, so Back from the main activity does not return
            // to it.
            finish();
        }
    };

    /**
     * Fills the disclaimer layout from an asset file whose name comes from a string resource, and
     * wires the OK button to save acceptance.
     */
    private void showDisclaimer() {
		setContentView(R.layout.connected_base_startupdisclaimer);
		
		ScrollView scrollView = (ScrollView) findViewById(R.id.id_scrollView_startup);
		scrollView.smoothScrollTo(0, 0);
		String disclaimer = getResources().getString(R.string.ID_CE_CA_ABOUT_PRIVACY_CN_ASSET);
		TextView agb = ((TextView) findViewById(R.id.agb_content));
		// When the asset cannot be read to a Spanned, agb keeps whatever text the layout gave it.
		Spanned spannedText = AssetLoader.readAssetFileToSpanned(this, disclaimer); 
		if (spannedText != null) {
			agb.setText(spannedText);
		}
		agb.setTextIsSelectable(true);
		// LinkMovementMethod makes the links inside the spanned text respond to taps.
		agb.setMovementMethod(LinkMovementMethod.getInstance());
		agb.setLinkTextColor(BrandColorHelper.getLinkColor(this));
		LinkHelper.stripUnderlines(agb);

		View okButton = findViewById(R.id.popup_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preferences file name depends on the package name. A package containing
				// "mini" uses "CONNECTED_BASE_PREFS_mini", and any other uses
				// "CONNECTED_BASE_PREFS".
				boolean mIsMini = ConnectedAppHelper.getPackageName(getApplicationContext()).contains("mini");
				System.out.println("StartupActivity-----isMini:"+mIsMini);
				String prefix = mIsMini?"_mini":"";
				final SharedPreferences prefs = getSharedPreferences("CONNECTED_BASE_PREFS"+prefix, Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("disclaimer", true);
				// commit writes synchronously, so the flag is stored before the read-back below
				// and before the tutorial starts.
				editor.commit();
				System.out.println("isDisclaimer"+prefs.getBoolean("disclaimer", false));
				// This activity is not finished here. When it comes back to the foreground,
				// onStart checks isLegalDisclaimerAccepted again.
				startActivity(new Intent(StartupActivity.this, AppTutorialActivity.class));
			}
		});
	}

    /**
     * Shows the loading popup and starts the app scan.
     */
    private void showLoadingHint() {
        // Deletion is scheduled before the scan, and both run each time the loading hint is shown.
        setContentView(R.layout.popup_loading_startup);
        ((MainApplication) getApplication()).scheduleAppDeletion();
        scheduleAppScan();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getActionBar();
        // getActionBar can return null when the theme has no action bar, so the hide is guarded.
        if (bar != null){
        	bar.hide();
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	System.out.println("onStart--->"+((MainApplication) getApplication()).isLegalDisclaimerAccepted());
    	// Evaluated on every start, so returning from the tutorial or from the background chooses
    	// the screen again.
    	if (((MainApplication) getApplication()).isLegalDisclaimerAccepted()) {
    		showLoadingHint();
    	} else {
    		showDisclaimer();
    	}
    }
    private void scheduleAppScan() {
        if (!mIsReceiverRegistered) {
            mIsReceiverRegistered = true;
            // The receiver is registered before the query is sent, so a quick reply is not missed.
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                    new IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATIONS_UPDATED"));
            sendQueryBroadcast();
        }
    }

    private void unscheduleAppScan() {
        if (mIsReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mIsReceiverRegistered = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop means a reply that arrives while the screen is hidden is not
        // handled. The next onStart registers the receiver again through showLoadingHint.
        unscheduleAppScan();
    }

    protected void sendQueryBroadcast() {
        final Intent queryIntent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_QUERY");

        // When getAppIds returns null, the EXTRA_KNOWN_APPS extra is left out entirely. An empty
        // list sends an empty array.
        List<String> apps = CarApplicationStore.getInstance(this).getAppIds();
        if (apps != null) {
            String[] sApps = new String[apps.size()];
            int index = 0;
            for (String appId : apps) {
                String hashValue = CarApplicationStore.getInstance(this).getAppHashValue(appId);
                // Each entry joins id and hash with a colon: an app id X with hash H becomes
                // "X:H".
                sApps[index++] = appId + ":" + hashValue;
            }
            queryIntent.putExtra("EXTRA_KNOWN_APPS", sApps);
        }
        System.out.println("getUpdateAction："+ConnectedAppHelper.getUpdateAction(this));
        queryIntent.putExtra("EXTRA_QUERY_REQUESTOR_ACTION",
        		ConnectedAppHelper.getUpdateAction(this));
        queryIntent.putExtra("EXTRA_REQUESTED_BRAND", Connected.sBrand.getBrand());
        queryIntent.putExtra("EXTRA_REQUESTED_APP_TYPE", Connected.sAppType.getType());
        queryIntent.putExtra("EXTRA_QUERY_REQUESTOR_PKG_NAME", getApplication().getPackageName());
        // Lets the query reach receivers in packages that are in the stopped state.
        queryIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		System.out.println("====== ACTION_CAR_APPLICATION_QUERY  ========= \n==== EXTRA_REQUESTED_BRAND=== "
                +Connected.sBrand.getBrand()+"\n==== EXTRA_REQUESTED_APP_TYPE   " + Connected.sAppType.getType() +
                " \n==== EXTRA_QUERY_REQUESTOR_ACTION   " + ConnectedAppHelper.getUpdateAction(this)+
				"\n==== EXTRA_QUERY_REQUESTOR_PKG_NAME   " + getApplication().getPackageName());
        // The query goes out as a normal system broadcast, while the reply is awaited through
        // LocalBroadcastManager in scheduleAppScan.
        sendBroadcast(queryIntent);
    }
}
