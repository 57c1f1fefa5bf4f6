package com.sysalio.connected.core.services.application;

import android.app.IntentService;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.ParcelFormatException;
import android.support.v4.content.LocalBroadcastManager;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.localization.LocalizationManager;

/**
 * Update service for application meta data in the
 * {@link CarApplicationStore}, which runs in background and also informs when
 * updates have succeeded.
 * 
 */

public class CarApplicationUpdateService extends IntentService {

	private static final Logger sLogger = Logger
			.getLogger("connected.library.appmanager");

	/**
	 * Starts true and is only ever cleared. It is reported once in onDestroy, so one failed update
	 * among the queued intents marks the whole run as failed.
	 */
	private boolean mUpdateSucceeded = true;

	/**
	 * Constructor creates new instance of {@link CarApplicationUpdateService}.
	 */
	public CarApplicationUpdateService() {
		super("CarApplicationUpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String appId = null;
		try {
			appId = intent.getStringExtra("EXTRA_APPLICATION_ID");
			sLogger.d("CarApplicationUpdateService: onHandleIntent(): %s",
					appId);

			/*
			 * In case an extra is not defined the value stored in the application store is used. If this value is not
			 * available null will be returned.
			 */
			String pkgName = intent
					.getStringExtra("EXTRA_APPLICATION_PKG_NAME");
			String info = intent
					.getStringExtra("EXTRA_APPLICATION_INFO");
			String status = intent
					.getStringExtra("EXTRA_APPLICATION_STATUS");
			// Only status, mainAction, settingsAction and both icons fall back to the stored
			// value. pkgName, info, launchAction and hashValue are passed on as read from the
			// intent, possibly null.
			if (status == null) {
				status = CarApplicationStore.getInstance(this).getAppStatus(
						appId);
			}

			String launchAction = intent
					.getStringExtra("EXTRA_APPLICATION_LAUNCH_ACTION");
			String mainAction = intent
					.getStringExtra("EXTRA_APPLICATION_MAIN_ACTION");
			if (mainAction == null) {
				mainAction = CarApplicationStore.getInstance(this).getAppMainAction(
						appId);
			}
			String settingsAction = intent
					.getStringExtra("EXTRA_APPLICATION_SETTINGS_ACTION");
			if (settingsAction == null) {
			    settingsAction = CarApplicationStore.getInstance(this).getAppSettingsAction(
			            appId);
			}
			byte[] appIcon = intent
					.getByteArrayExtra("EXTRA_APPLICATION_APP_ICON");
			if (appIcon == null) {
			    appIcon = CarApplicationStore.getInstance(this).getAppIcon(appId);
			}
			byte[] rhmiAppIcon = intent
					.getByteArrayExtra("EXTRA_APPLICATION_RHMI_APP_ICON");
			if (rhmiAppIcon == null) {
			    rhmiAppIcon = CarApplicationStore.getInstance(this).getRhmiAppIcon(appId);
			}
            String hashValue =
                intent.getStringExtra("EXTRA_APPLICATION_HASHVALUE");
            // The time of handling is recorded, not a time sent by the sender.
            long timeStamp = System.currentTimeMillis();

			/*
			 * Check if localization to current locale exists. If it does store application for further use, if not discard
			 * it.
			 */
			if (LocalizationManager.checkAvailability(appId,
					getApplicationContext())) {
				// update entry in car app store
				if (!CarApplicationStore.getInstance(this).updateApp(appId,
						pkgName, info, status, appIcon, rhmiAppIcon, mainAction,
						settingsAction, launchAction,hashValue,timeStamp)) {
					// Only a refused updateApp clears the flag. An app without localization for
					// the current locale is skipped without counting as a failure.
					mUpdateSucceeded = false;
				}
			}
		} catch (ParcelFormatException e) {
			// ignore outdated meta data from parcel
		    sLogger.e(e, 
					"CarApplicationUpdateService: onHandleIntent(): ignoring outdated car application info of %s",
					appId);
		} catch (BadParcelableException e) {
			// ignore outdated meta data from parcel
		    sLogger.e(e, 
					"CarApplicationUpdateService: onHandleIntent(): ignoring outdated car application info of %s",
					appId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Sent through LocalBroadcastManager, so only receivers registered in this process get the
		// result.
		Intent intent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATIONS_UPDATED");
		intent.putExtra("EXTRA_UPDATE_SUCCEEDED", mUpdateSucceeded);

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}
