package com.sysalio.connected.core.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.car.InternalCarDataManager;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

public class CdsMonitor {

	private final CarContext mCarContext;
	private final CdsAdapterCallback mCdsAdapterCallback = new CdsAdapterCallback() {
	    @Override
		public void onPropertyChanged(int handle, String ident, String propertyName,
				String propertyValue) {
			handleOnPropertyChanged(ident, propertyValue);
		}
	    @Override
        public void onPropertyChangedBinary(int assigned, String type, String ident,
                String propertyValue, byte[] internalValue) {
        }
	};

	/**
	 * Handles incoming value request intents.
	 * <p>
	 * This intents will contain a property type id in the extra field
	 * EXTRA_QUERY_CDS_VALUE_TYPE.
	 * </p>
	 * <p>
	 * This receiver runs on the car main looper thread.
	 * </p>
	 */
	private final BroadcastReceiver mCdsQueryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			mCarContext.runOnCarThread(new Runnable() {
				@Override
				public void run() {
					if (intent.getAction().equals(
							"ACTION_QUERY_CDS_VALUE_REQUEST")) {
						handleGetValueRequest(intent);
					}
				}
			});
		}
	};

	/**
	 * Handles incoming multimedia update intents.
	 * <p>
	 * This intents will contain a property type id in the extra field
	 * EXTRA_QUERY_CDS_VALUE_TYPE.
	 * </p>
	 * <p>
	 * This receiver runs on the car main looper thread.
	 * </p>
	 */
    private final BroadcastReceiver mMultimediaUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            mCarContext.runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    if (intent.getAction().equals("ACTION_QUERY_CDS_MULTIMEDIA_VALUE_UPDATE")) {
                        final int type = intent.getIntExtra("EXTRA_QUERY_CDS_VALUE_TYPE", 0);
                        final String propertyValue = intent.getStringExtra("EXTRA_QUERY_CDS_VALUE_RESULT");

                        handleOnPropertyChanged("" + type, propertyValue);
                     }
                }
            });
        }
    };

	/**
	 * Registers a new interest in a property type.
	 * <p>
	 * This receiver runs on the car main thread.
	 * </p>
	 */
	private final BroadcastReceiver mCdsRegisterListenerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			mCarContext.runOnCarThread(new Runnable() {
				@Override
				public void run() {
				    if (intent.getAction().equals("ACTION_QUERY_CDS_REGISTER_LISTENER")) {
						handleRegisterListenerRequest(intent);
					}
				}
			});
		}
	};

	private InternalCarDataManager mCarDataManager; // The official CarDataManager wrapper instance.

	private ObservationList mObservationList; // Observed properties and their last known values.

	private final CdsRecorder mCdsRecorder;
	private final CdsReplayer mCdsReplayer;

	private static final Logger sLogger = Logger.getLogger("connected.core.car");

	/**
	 * Constructs a new CdsMonitor object.
	 * 
	 * @param carContext
	 *            The context in which this monitor will be running.
	 */
	public CdsMonitor(CarContext carContext) {
		sLogger.d("CdsMonitor()");
		mCarContext = carContext;

		if (Connected.isDebug()) {
			mCdsRecorder = new CdsRecorder(carContext);
			mCdsReplayer = new CdsReplayer(mCdsAdapterCallback);
		} else {
			mCdsRecorder = null;
			mCdsReplayer = null;
		}
	}

	/**
	 * Initializes the CdsMonitor by setting up all listeners for incoming broadcasts.
	 * <p>
	 * This will start all necessary listeners, including the CDS query listener for CarDataManager, the recorder
	 * listener and recorder itself (if enabled).
	 * </p>
	 */
	public void initialize() {
		sLogger.d("initialize()");
		mCarContext.registerReceiver(mCdsQueryReceiver, new IntentFilter("ACTION_QUERY_CDS_VALUE_REQUEST"));
		mCarContext.registerReceiver(mMultimediaUpdateReceiver, new IntentFilter("ACTION_QUERY_CDS_MULTIMEDIA_VALUE_UPDATE"));
		mCarContext.registerReceiver(mCdsRegisterListenerReceiver, new IntentFilter("ACTION_QUERY_CDS_REGISTER_LISTENER"));
		mObservationList = new ObservationList(null);

		boolean isReplaying = false;
		if (Connected.isDebug()) {
			isReplaying = mCdsReplayer.startReplaying();
		}

		if (!isReplaying) {
			mCarDataManager = new InternalCarDataManager(mCarContext, mCdsAdapterCallback);
			mObservationList.setDataManager(mCarDataManager);

			if (Connected.isDebug() && isCdsRecordingEnabled()) {
				mCdsRecorder.startRecording();
			}
		}
	}

	/**
	 * Determines whether the recording should be enabled or not.
	 * <p>
	 * This will be queried via the default shared preferences system preference with the key
	 * "debug.cds.recording".
	 * </p>
	 * 
	 * @return True if the CdsRecorder should be used to record car data events in this system, false otherwise.
	 */
	private boolean isCdsRecordingEnabled() {
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCarContext
				.getAndroidContext());
		final boolean recordingEnabled = sharedPreferences.getBoolean("debug.cds.recording", false);
		return recordingEnabled;
	}

	/**
	 * Uninitializes resources allocated by this CdsMonitor.
	 * <p>
	 * This will also stop listeners that were started in {@link #initialize()}.
	 * </p>
	 */
	public void uninitialize() {
		if (Connected.isDebug()) {
			if (mCdsRecorder.isRunning()) {
				mCdsRecorder.stopRecording();
			}
			
			if (mCdsReplayer.isRunning()) {
				mCdsReplayer.stopReplaying();
			}
		}
		
		mObservationList.clear();
		mCarContext.unregisterReceiver(mCdsQueryReceiver);
		mCarContext.unregisterReceiver(mMultimediaUpdateReceiver);
		mCarContext.unregisterReceiver(mCdsRegisterListenerReceiver);
	}

	private void handleOnPropertyChanged(String ident, String propertyValue) {
		sLogger.v("onPropertyChanged(%s, %s)", ident, propertyValue);
		mObservationList.updateValue(ident, propertyValue);

		sendUpdateValueResponse(ident, propertyValue);
	}

	private void handleGetValueRequest(Intent intent) {
		int resultCode = 0;
		final int type = intent.getIntExtra("EXTRA_QUERY_CDS_VALUE_TYPE", -1);
		final String ident = intent.getStringExtra("EXTRA_QUERY_CDS_VALUE_IDENT");
		sLogger.v("handleGetValueRequest(%d)", type);

		// Get last known value for the requested property.
		String propertyValue = mObservationList.getLastKnownValue(type);

		// Get the value from the CarDataManager of the vehicle if no value is known yet.
		if (propertyValue == null) {
			handleRegisterListenerRequest(intent);

			if (mCarDataManager != null) {
				try {
					propertyValue = (String) mCarDataManager.getValue(type, ident);

					// Cache the requested value.
					mObservationList.updateValue(type, propertyValue);
				} catch (CarDataException ex) {
					sLogger.w("InternalCarDataManager.getValue(%d, %s) generates an exception, %s", type, ident,
							ex.getMessage());
					resultCode = 1;
				} catch (IllegalArgumentException ex) {
					sLogger.w("InternalCarDataManager.getValue(%d, %s) generates an exception, %s", type, ident,
							ex.getMessage());
					resultCode = 2;
				}
			}
		}

		sendGetValueResponse(resultCode, ident, propertyValue);
	}

	private void sendGetValueResponse(int resultCode, String ident, String propertyValue) {
		Intent resultIntent = new Intent("ACTION_QUERY_CDS_VALUE_RESPONSE" + ident);
		resultIntent.putExtra("EXTRA_QUERY_CDS_VALUE_RESULT_CODE", resultCode);
		resultIntent.putExtra("EXTRA_QUERY_CDS_VALUE_IDENT", ident);
		resultIntent.putExtra("EXTRA_QUERY_CDS_VALUE_RESULT", propertyValue);
		mCarContext.getAndroidContext().sendBroadcast(resultIntent);
	}

	private void handleRegisterListenerRequest(Intent intent) {
		final int type = intent.getIntExtra("EXTRA_QUERY_CDS_VALUE_TYPE", -1);
		final int interval = intent.getIntExtra("EXTRA_QUERY_CDS_UPDATE_INTERVAL", 1000);
		mObservationList.put(Integer.valueOf(type), new CdsProperty(type, interval));
	}

	private void sendUpdateValueResponse(String ident, String propertyValue) {
		try {
			final int type = Integer.parseInt(ident);
			Intent resultIntent = new Intent("ACTION_QUERY_CDS_VALUE_UPDATE");
			resultIntent.putExtra("EXTRA_QUERY_CDS_VALUE_TYPE", type);
			resultIntent.putExtra("EXTRA_QUERY_CDS_VALUE_RESULT", propertyValue);
			sLogger.v("sendUpdateValueResponse(%d, %s)", type, propertyValue);
			mCarContext.getAndroidContext().sendBroadcast(resultIntent);
		} catch (NumberFormatException ex) {
			// ignore
		}
	}
}
