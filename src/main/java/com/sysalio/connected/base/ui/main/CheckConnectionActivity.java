/*
 * Runs a seven-step connection self-diagnosis against a car accessory and shows its progress,
 * per-step results and error help. A handshake seen by the accessory receiver starts a run. Each
 * step then waits up to 20 s on a background thread for a matching state broadcast: the progress
 * receiver turns that broadcast into onSuccess, and a timeout becomes onFailure on the UI thread.
 * States that arrive early are remembered by step title and let their step pass as soon as it
 * starts. The last step asks the user in a popup whether audio was heard, and the answer comes
 * back through ok or canceled.
 */
package com.sysalio.connected.base.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.adapter.DiagnoseListAdapter;
import com.sysalio.connected.base.ui.main.business.CheckCode;
import com.sysalio.connected.base.ui.main.business.DiagnosisStep;
import com.sysalio.connected.base.ui.main.business.IDiagnosisStep;
import com.sysalio.connected.base.ui.main.interfaces.ICallbackListener;
import com.sysalio.connected.base.ui.main.interfaces.IDiagnosisListener;
import com.sysalio.connected.base.ui.main.popups.CheckConnectionPopup;
import com.sysalio.connected.base.ui.main.popups.SetupReminderPopup;
import com.sysalio.connected.base.ui.main.popups.SucessPopupDialog;
import com.sysalio.connected.base.util.SelfDiagnosisHelper;
import com.sysalio.connected.internal.util.VersionHelper;
import com.sysalio.connected.core.services.accessory.UsbService;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckConnectionActivity extends Activity implements
		IDiagnosisListener, ICallbackListener {
	protected static final Logger sLogger = Logger
			.getLogger("connected.core.connectionchecker");
	/**
	 * Compared ignoring case against the reported version. Only an exact match lets the
	 * compatibility step pass.
	 */
	private static final String SUPPORTED_HMI_VERSION = "4.0.0";
	/**
	 * Milliseconds a non-audio step waits for its state before it fails.
	 */
	private static final int DIAGNOSIS_TIMEOUT = 20000;
	/**
	 * Milliseconds the UI thread waits for an interrupted waiter to end. It is kept short so a
	 * broadcast never blocks the UI thread for long.
	 */
	private static final int JOIN_IN_MS = 10;

	private PagerAdapter mViewPageAdpater;

	private Button mDetailsButton;
	private DiagnoseListAdapter mListAdadapter;
	private ProgressBar mProgressBar;
	private ViewPager mViewPager;
	/**
	 * Index into diagnosisList of the running step, from -1 before the first step up to 7 after
	 * the last. It is static, so one value is shared by every instance of this activity.
	 */
	private static int mStep;
	private IDiagnosisStep currentStep;
	private ArrayList<IDiagnosisStep> diagnosisList;
	private boolean isDiagnosisSuccessfullFinished;
	/**
	 * Non-null only while a step's timeout is pending. The receiver, the audio step and
	 * releaseResources clear it. The waiter's UI callback checks its identity, so a stale waiter
	 * cannot fail a later step.
	 */
	private Thread mWaiterThread;
	private ListView mListView;
	private ImageView mPlugInPhone;
	private ImageView mPhonePlugged;
	private TextView text1;
	private TextView text2;
	private boolean isStarted;
	private boolean isSoundDialogShowing;
	private String deviceModel;
	private int apiLevel;
	private String appVersion;
	/**
	 * Yes/no popup for the audio step. Its answer arrives in ok or canceled through
	 * ICallbackListener.
	 */
	private SetupReminderPopup afterDialog;

	/**
	 * Titles of the steps whose states arrived during the current run, kept in arrival order so
	 * logPerformedSteps prints them in sequence. A state that arrives before its step starts is
	 * remembered here and lets that step pass at once.
	 */
	Set<String> receivedBroadcasts = new LinkedHashSet<String>();

	private final BroadcastReceiver mDiagnosisProgressReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The integer state is only logged. Matching uses the string state below.
			int progress = intent.getExtras().getInt(
					"EXTRA_DIAGNOSE_STATE");
			sLogger.d("EXTRA_DIAGNOSE_STATE " + progress);

			final String state = intent.getExtras().getString(
					"EXTRA_SELF_DIAGNOSE_STATE");

			sLogger.d("current Self diagnosis state =" + state);

			// Only these state names are accepted, listed in the same order as diagnosisList. A
			// state is recorded under the title of the step at its index.
			final List<String> states = Arrays.asList(
					"Kabelverbindung", "Kommunikationsprotokoll",
					"Zubehörmodus", "Softwarekompatibilität",
					"Kommunikationsweg", "Authentifizierung", "Audioausgabe");

			// States that come in while no run is active (isStarted false) are dropped, so they
			// cannot pass steps of a later run.
			boolean contains = states.contains(state);
			if (isStarted && contains) {
				// An unsupported version is not recorded, so it cannot pass the compatibility step
				// from doDiagnosisStep.
				if (!"Softwarekompatibilität".equalsIgnoreCase(state)
						|| SUPPORTED_HMI_VERSION.equalsIgnoreCase(intent.getExtras().getString("Version"))) {
					receivedBroadcasts.add(diagnosisList.get(states.indexOf(state)).getTitle());
				}
				sLogger.d("Success " + state + " " + states.indexOf(state));

				// The step the state names only advances while its waiter thread is pending.
				// Clearing the field in finally means a repeated broadcast for the same step cannot
				// advance twice. Otherwise the state is only recorded for the check in
				// doDiagnosisStep.
				if (mWaiterThread != null && states.indexOf(state) == mStep) {
					sLogger.d("joining waiter thread!");
					try {
						// Ends the waiter's 20 s sleep, then waits at most JOIN_IN_MS (10 ms).
						mWaiterThread.interrupt();
						mWaiterThread.join(JOIN_IN_MS);

						sLogger.d("joined waiter thread for " + state);
					} catch (InterruptedException e) {
						sLogger.e(e, "waiter thread was interrupted");
					} finally {
						mWaiterThread = null;
					}

					if ("Softwarekompatibilität".equalsIgnoreCase(state)) {
						String version = intent.getExtras().getString(
								"Version");
						sLogger.d("Version =" + version);
						// Reached only for the compatibility step (index 3) while its waiter is
						// pending. For example, with version "3.2.0" the waiter is already
						// cleared, so onFailure is the only outcome and the step cannot pass
						// later.
						if (!version.equalsIgnoreCase(SUPPORTED_HMI_VERSION)) {
							sLogger.d("Version not supported !");
							onFailure(state);
							return;
						}

					}

					sLogger.d("Before success ...");

					onSuccess(state);
				}
			}

		}
	};

	/**
	 * Steps started in the current run, in order. It backs DiagnoseListAdapter, and the page count
	 * grows from one to two once it is not empty.
	 */
	private final ArrayList<IDiagnosisStep> workedDiagnosisList = new ArrayList<IDiagnosisStep>();
	/**
	 * Highest valid index into the seven-entry diagnosisList. doDiagnosisStep stops once mStep
	 * goes past it.
	 */
	private final int DIAGNOSE_STEPS = 6;
	/**
	 * Index of the audio step. It is handled by the popup rather than by a waiter thread.
	 */
	private static final int AUDIO_TEST_STEP = 6;

	/**
	 * Maps a step title to the help text for the error popups. Entries come from
	 * setupSelfdiagnosisSteps, and equal titles would keep only the last text.
	 */
	private final Map<String, String> failureMap = new HashMap<String, String>();
	/**
	 * True once finishing was asked for through the up caret or a detach, so onStop does not call
	 * finish a second time. onStart resets it.
	 */
	private boolean myFinish = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The action-bar icon leaves the screen directly instead of going to the settings activity
		// class it is given.
		ImageHolder iHolderUpCaret = new ImageHolder(
				ConnectedAppHelper.getSettingsActivityClass(this),
				R.drawable.main_common_android_icon_connected,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myFinish = true;
						CheckConnectionActivity.this.finish();
					}
				});
		ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret,
				R.string.SID_CE_CA_CHECKCON_TITLE);

		setContentView(R.layout.connected_base_connection_check_root);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);

		mViewPageAdpater = new SelfdiagnosePageAdpater();
		mViewPager.setAdapter(mViewPageAdpater);
		mViewPager.setCurrentItem(0);

		mListAdadapter = new DiagnoseListAdapter(this, workedDiagnosisList);

		// Asks UsbService to run in self-diagnosis mode. The state and accessory broadcasts
		// handled below are expected to come from it.
		Intent serviceIntent = new Intent(getApplicationContext(),
				UsbService.class);
		serviceIntent.putExtra("EXTRA_SERVICE_MODE", "MODE_SELF_DIAGNOSE");
		startService(serviceIntent);

		// Builds the steps here, before onStart registers the receivers, because the progress
		// receiver reads diagnosisList.
		setupSelfdiagnosisSteps();

		collectDebugInformation();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Drops states left over from an earlier visible period, so they cannot pass steps on this
		// run.
		receivedBroadcasts.clear();

		myFinish = false;

		registerReceiver(mAccessoryInfoReceiver, new IntentFilter(
				"com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO"));

		registerReceiver(mDiagnosisProgressReciever, new IntentFilter(
				"com.sysalio.connected.app.ACTION_DIAGNOSE_STATE"));

		registerReceiver(mVersionInfo, new IntentFilter(
				"com.sysalio.connected.app.ACTION_HMI_VERSION_INFO"));
	}

	@Override
	protected void onStop() {
		sLogger.d("onStop() called ....");

		// Interrupts any waiter before the receivers go away, so no timeout fires after the screen
		// stops. Each unregister matches a registration made in onStart.
		releaseResources();

		logPerformedSteps();

		// The screen always ends when stopped. Here finish is called only if nothing has already
		// requested it.
		if (!myFinish) {
			finish();
		}

		super.onStop();
	}

	protected void releaseResources() {
		
		if (mWaiterThread != null) {
			mWaiterThread.interrupt();
		}
		mWaiterThread = null;
		
		killSound();
		
		unregisterReceiver(mDiagnosisProgressReciever);
		unregisterReceiver(mVersionInfo);
		unregisterReceiver(mAccessoryInfoReceiver);
	}

	/**
	 * Builds the seven steps in the same order as the state names in the progress receiver,
	 * because a state is matched to its step by index. The DiagnosisStep numbers run from 1 to 7
	 * while list indexes run from 0 to 6. Each step title is also the key of its help text in
	 * failureMap.
	 */
	void setupSelfdiagnosisSteps() {

		diagnosisList = new ArrayList<IDiagnosisStep>();

		String cableConnectionAvailable = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_CABLE);
		String communicationProtocol = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_PROTOCOL);
		String accessoryMode = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_ACCESSORY);
		String softwareCompatibility = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_COMPATIBILITY);
		String communicationAvailable = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_CHANNEL);
		String authentication = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_AUTHENTICATION);
		String audioPlaying = getResources().getString(
				R.string.SID_CE_CA_CHECKCONDETAILS_AUDIOFEEDBACK);

		DiagnosisStep cableconnectionStep = new DiagnosisStep(1,
				cableConnectionAvailable, "",
				CheckCode.CONNECTION_NOT_AVAILABLE);
		diagnosisList.add(cableconnectionStep);
		diagnosisList
				.add(new DiagnosisStep(2, communicationProtocol, "",
						CheckCode.OAP_FAILED));
		diagnosisList.add(new DiagnosisStep(3, accessoryMode, "",
				CheckCode.OAP_FAILED));
		diagnosisList.add(new DiagnosisStep(4, softwareCompatibility, "",
				CheckCode.INTERFACE_VERSIONING_FAILED));
		diagnosisList.add(new DiagnosisStep(5, communicationAvailable, "",
				CheckCode.PROXY_NOT_AVAILABLE));
		diagnosisList.add(new DiagnosisStep(6, authentication, "",
				CheckCode.CERTIFICATE_DEFICIENT));
		diagnosisList.add(new DiagnosisStep(7, audioPlaying, "",
				CheckCode.AUDIO_FAILED));

		List<Pair<String, String>> failureKeyValues = new ArrayList<Pair<String, String>>();

		failureKeyValues
				.add(new Pair<String, String>(
						cableConnectionAvailable,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_CABLE_NOTE)));

		failureKeyValues
				.add(new Pair<String, String>(
						communicationProtocol,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_PROTOCOL_NOTE_1) + "\n" + getResources().getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_PROTOCOL_NOTE_2)
										));

		failureKeyValues
				.add(new Pair<String, String>(
						accessoryMode,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_ACCESSORY_NOTE)));

		failureKeyValues
				.add(new Pair<String, String>(
						softwareCompatibility,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_COMPATIBILITY_NOTE)));

		failureKeyValues
				.add(new Pair<String, String>(
						communicationAvailable,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_COMPATIBILITY_NOTE)));

		failureKeyValues
				.add(new Pair<String, String>(
						authentication,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_AUTHENTICATION_NOTE)));

		failureKeyValues
				.add(new Pair<String, String>(
						audioPlaying,
						getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_AUDIOFEEDBACK_NOTE)));

		// build final map
		for (Pair<String, String> pair : failureKeyValues) {
			failureMap.put(pair.first, pair.second);
		}
	}

	/**
	 * Requires page 0 of the pager to be instantiated, since mProgressBar, text1 and text2 are
	 * bound only there. mStep starts at -1 so the first doDiagnosisStep call lands on index 0.
	 */
	private void startDiagnosis() {
		receivedBroadcasts.clear();

		mProgressBar.setVisibility(View.VISIBLE);
		workedDiagnosisList.clear();
		mListAdadapter.notifyDataSetChanged();
		isStarted = true;
		isSoundDialogShowing = false;
		isDiagnosisSuccessfullFinished = false;
		mStep = -1;
		doDiagnosisStep();
	}

	/**
	 * Advances to the next step and chooses how it can pass. If its state was already recorded, it
	 * passes at once through onSuccess, which calls back here. A chain of early states can
	 * therefore pass several steps in one call: with states 1 and 2 recorded while step 0 waits,
	 * passing step 0 also passes steps 1 and 2 and starts a waiter for step 3. Steps 0 to 5
	 * otherwise start a waiter thread. Step 6 shows the audio popup once.
	 */
	private void doDiagnosisStep() {
		mStep++;

		// Reached after the audio step passes through onSuccess, at index 7. Nothing is left to
		// run.
		if (mStep > DIAGNOSE_STEPS) {
			return;
		}

		sLogger.d("Step " + mStep);

		currentStep = diagnosisList.get(mStep);

		text1.setText(getResources().getString(
				R.string.SID_CE_CA_CHECKCON_HEADLINE_RUNNING));

		String currentStepTitle = currentStep.getTitle();

		String formatString = getResources().getString(R.string.SID_CE_CA_CHECKCON_NOTE_RUNNING);
		
		// A malformed format string makes String.format throw, and only the bare title is shown. A
		// string with no placeholder is shown as it is, without the title.
		try {
			String formatedTitle = String.format(formatString, currentStepTitle);
			text2.setText(formatedTitle);
		} catch (Exception e) {
			text2.setText(currentStepTitle);
		}

		
		workedDiagnosisList.add(currentStep);

		mViewPageAdpater.notifyDataSetChanged();
		mListAdadapter.notifyDataSetChanged();

		// An early state for the audio step also lands here, so that step passes without the
		// popup.
		if (receivedBroadcasts.contains(currentStep.getTitle())) {
			onSuccess(currentStep.getTitle());
			logPerformedSteps();

		} else if (mStep < AUDIO_TEST_STEP) {
			sLogger.d("Starting Thread for " + currentStep.getTitle());

			// fails the step if no broadcast arrives before the timeout
			mWaiterThread = new Thread(runnable);

			mWaiterThread.start();

		} else if (!isSoundDialogShowing) {
			isSoundDialogShowing = true;

			// Stops any waiter still pending so it cannot fail the step once the user is answering
			// the popup.
			if (mWaiterThread != null) {
				try {
					mWaiterThread.interrupt();
					mWaiterThread.join(JOIN_IN_MS);
				} catch (InterruptedException e) {
					sLogger.e(e, "waiter thread was interrupted");
				} finally {
					mWaiterThread = null;
				}
			}

			afterDialog = new SetupReminderPopup(
					this,
					getResources().getString(R.string.SID_CE_CA_CHECKCON_TITLE),
					getResources()
							.getDrawable(R.drawable.main_common_android_icon_connected));
			afterDialog.setOkButtonText(getResources().getString(
					R.string.SID_CE_CA_GLOBAL_YES));
			afterDialog.setCancelButtonText(getResources().getString(
					R.string.SID_CE_CA_GLOBAL_NO));

			afterDialog
					.setContent(getResources()
							.getString(
									R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_AUDIOFEEDBACK_NOTE));

			afterDialog.setOnCallbackListener(this);
			afterDialog.show();
		}
	}

	/**
	 * Sleeps 20 s and then fails its step if that step is still current. An interrupt ends it
	 * without reporting a failure. It runs off the UI thread, so it hands the failure to the UI
	 * thread through runOnUiThread.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				synchronized (this) {

					sLogger.d("Waiting-----");
					Thread.sleep(DIAGNOSIS_TIMEOUT);

					sLogger.d("Failure ...");

					final Thread waiter = Thread.currentThread();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skipped when the step has already advanced or the screen stopped.
							if (mWaiterThread == waiter) {
								onFailure(currentStep.getTitle());
							}
						}
					});
				}

			} catch (InterruptedException e) {
			}
		}

	};

	private final BroadcastReceiver mAccessoryInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getExtras().getString("EXTRA_STATE");
			sLogger.d("USB State " + state);

			// A repeated handshake during a run is ignored because isStarted is still true. After
			// a failure clears it, the next handshake starts a fresh run.
			if ("GOT_HANDSHAKE".equalsIgnoreCase(state)) {
				if (!isStarted) {
					startDiagnosis();

					Handler handler = new Handler();
					// Feeds the cable state to the progress receiver 100 ms later. By then the
					// step 0 waiter is pending, so the cable step passes through the usual path.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String protocol = "com.sysalio.connected.app.ACTION_DIAGNOSE_STATE";

							Intent dia = new Intent(protocol);
							dia.putExtra("EXTRA_SELF_DIAGNOSE_STATE",
									"Kabelverbindung");
							getApplicationContext().sendBroadcast(dia);
						}

					}, 100);

					// These image views also come from page 0 of the pager.
					mPlugInPhone.setVisibility(View.GONE);
					mPhonePlugged.setVisibility(View.VISIBLE);
				}
			} else if ("DETACHED".equalsIgnoreCase(state)) {
				myFinish = true;
				finish();
			}
		}
	};

	/**
	 * Turns the HMI version report into a compatibility state for the progress receiver. The
	 * version travels along in the "Version" extra.
	 */
	private final BroadcastReceiver mVersionInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String versionInfo = intent.getExtras().getString(
					"EXTRA_HMI_VERSION_INFO");

			sLogger.d("HMI Version=" + versionInfo);

			Handler handler = new Handler();

			// Posting defers the re-broadcast until after this onReceive has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {

					Intent dia = new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_STATE");
					dia.putExtra("EXTRA_SELF_DIAGNOSE_STATE",
							"Softwarekompatibilität");
					dia.putExtra("Version", versionInfo);
					getApplicationContext().sendBroadcast(dia);
				}
			});

		}
	};

	/**
	 * Keeps at most one error popup from onFailure open. The popup's dismiss listener clears it.
	 */
	protected boolean errorDialogIsShowing = false;

	@Override
	public void onSuccess(String state) {
		sLogger.d("Success for step " + mStep + " State " + state);
		currentStep.setSuccessfull(true);
		mListAdadapter.notifyDataSetChanged();
		doDiagnosisStep();
	}

	@Override
	public void onFailure(String state) {

		logPerformedSteps();

		if (isDiagnosisSuccessfullFinished) {
			return;
		}

		killSound();

		if (mStep > 0) {
			isDiagnosisSuccessfullFinished = false;
			isStarted = false;

			sLogger.d("Error in step =" + mStep + " State " + state);

			// Runs at once when already on the UI thread, which covers the calls from the
			// receiver, the waiter callback and the popup.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					currentStep.setSuccessfull(false);
					mListAdadapter.notifyDataSetChanged();

					mProgressBar.setVisibility(View.GONE);
					text1.setText(getResources().getString(
							R.string.SID_CE_CA_CHECKCON_HEADLINE_ERROR));

					text2.setText(getResources().getString(
							R.string.SID_CE_CA_CHECKCON_NOTE_ERROR));

					// isFinishing keeps the popup from opening on a screen that is being closed.
					if (!errorDialogIsShowing && !isFinishing()) {

						CheckConnectionPopup dialog = new CheckConnectionPopup(
								CheckConnectionActivity.this);

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								errorDialogIsShowing = false;
							}
						});

						buildErrorDialogContent(dialog);

						errorDialogIsShowing = true;

						dialog.show();
					}

				}

				// Fills the error popup with the localized title, the step-specific note, a check
				// code from SelfDiagnosisHelper followed by the device manufacturer and model, and
				// the step's help text with the support link.
				private void buildErrorDialogContent(CheckConnectionPopup dialog) {

					dialog.getTitle()
							.setTitleSlot(
									getResources()
											.getString(
													R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_TITLE));
					dialog.getErrorLabel().setText(
							String.format(
									getResources()
											.getString(
													R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_NOTE),
									currentStep.getTitle()));

					String code = 
							" " 
								+SelfDiagnosisHelper.buildCheckCode(currentStep,
									"", false, false, deviceModel, apiLevel,
									appVersion);

					String formatString = getResources()
							.getString(
									R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_LABEL_ERRORCODE);

					String errorString;

					
					// Without a placeholder, the label and the code are joined with spaces.
					// Because code already starts with a space, "Error code:" becomes "Error code:
					// <code> <manufacturer> <model>".
					if (!formatString.contains("%")) {
						errorString = formatString + " " + code + " "
								+ Build.MANUFACTURER + " " + Build.MODEL;
					} else {
						errorString = String.format(formatString, code) + " "
								+ Build.MANUFACTURER + " " + Build.MODEL;
					}

					
					dialog.getErrorCode().setText(errorString);

					String failureHelpText = failureMap.get(currentStep
							.getTitle());

					// If formatting fails, the help text is shown exactly as stored in failureMap.
					try {
						failureHelpText = String.format(failureHelpText,
								getSupportUrl());
	
						// The protocol text's two notes, joined with "\n" in
						// setupSelfdiagnosisSteps, become "note1<br/>note2".
						failureHelpText = failureHelpText.replaceAll("\n","<br/>");
	
						dialog.setContent(failureHelpText);
					} catch (Exception e) {
						// fall back to the unformatted help text
						dialog.setContent(failureHelpText);
					}
				}
			});
		}
	}

	/**
	 * Returns an HTML anchor whose link and visible text are both the support site address from
	 * resources.
	 */
	protected String getSupportUrl() {
		String url = getResources().getString(R.string.SUPPORT_SITE_CONNECTIVITY);
		
		String urlref = "<a href=\"" + url + "\">" + url + "</a>";
		
		return urlref;
	}

	
	/**
	 * Logs the recorded step titles numbered from 1 in arrival order, for example "1 <cable
	 * title>" then "2 <protocol title>".
	 */
	private void logPerformedSteps() {
		Iterator<String> iterator = receivedBroadcasts.iterator();
		int i = 1;
		while (iterator.hasNext()) {
			sLogger.d(i + " " + iterator.next());
			i++;
		}
	}

	/**
	 * Values passed to SelfDiagnosisHelper.buildCheckCode for the error codes. An empty or null
	 * version name is replaced by "001".
	 */
	private void collectDebugInformation() {
		deviceModel = android.os.Build.MODEL;
		apiLevel = android.os.Build.VERSION.SDK_INT;
		appVersion = VersionHelper.getVersionName(this);
		if (TextUtils.isEmpty(appVersion)) {
			appVersion = "001";
		}
	}

	@Override
	public void ok() {
		logPerformedSteps();

		isDiagnosisSuccessfullFinished = true;

		currentStep.setSuccessfull(true);
		mListAdadapter.notifyDataSetChanged();

		mProgressBar.setVisibility(View.GONE);

		String success = getResources().getString(
				R.string.SID_CE_CA_CHECKCON_HEADLINE_SUCCESS);
		text1.setText(success);
		text2.setText(getResources().getString(
				R.string.SID_CE_CA_CHECKCON_NOTE_SUCCESS));

		killSound();
	}

	@Override
	public void canceled() {
		onFailure(currentStep.getTitle());
	}

	/**
	 * Broadcasts a force-stop. It is sent on every failure, on success and on stop, so any audio
	 * playing for the test ends.
	 */
	private void killSound() {

		Intent intent = new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_FORCE_STOP");
		sendBroadcast(intent);
	}

	@SuppressLint("InflateParams")
	public class SelfdiagnosePageAdpater extends PagerAdapter {

		@Override
		public int getCount() {

			if (workedDiagnosisList.size() == 0) {

				if (mDetailsButton != null) {
					mDetailsButton.setEnabled(false);
					mDetailsButton.setTextColor(getResources().getColor(
							R.color.font_color_grey));
				}

				return 1;
			} else {

				if (mDetailsButton != null) {
					mDetailsButton.setEnabled(true);
					mDetailsButton.setTextColor(getResources().getColor(
							R.color.font_color));
				}

				return 2;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;

			LayoutInflater vi;
			vi = (LayoutInflater) container.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			switch (position) {
			case 0:
				int defaultLayoutRef = R.layout.connected_base_connection_check;
				view = vi.inflate(defaultLayoutRef, null);

				text1 = (TextView) view.findViewById(R.id.textView1);
				text2 = (TextView) view.findViewById(R.id.text_title);
				mDetailsButton = (Button) view.findViewById(R.id.diagnosis_details);
				mDetailsButton.setOnClickListener(diagnosticsDetailListener);
				if (mDetailsButton.isSoundEffectsEnabled()) {
					mDetailsButton.setSoundEffectsEnabled(false);
				}

				mProgressBar = (ProgressBar) view
						.findViewById(R.id.progressBar2);
				mPlugInPhone = (ImageView) view
						.findViewById(R.id.imagePlugphoneIn);
				mPhonePlugged = (ImageView) view
						.findViewById(R.id.imagePhonePlugged);

				break;

			case 1:
				view = vi.inflate(
						R.layout.connected_base_connection_check_details, null);
				mListView = (ListView) view.findViewById(R.id.diagnosisList);

				mListView.setAdapter(mListAdadapter);

				mListView.setOnItemClickListener(itemClickListener);

				if (mListView.isSoundEffectsEnabled()) {
					mListView.setSoundEffectsEnabled(false);
				}

				break;

			default:
				break;
			}

			((ViewPager) container).addView(view, 0);
			// The inflated view is also the key object that isViewFromObject compares.
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	final View.OnClickListener diagnosticsDetailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The details page exists only once a step has run, so the listener does nothing
			// before then.
			if (workedDiagnosisList.size() != 0) {
				mViewPager.setCurrentItem(1);
			}

		}
	};

	final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shows a popup for the tapped step. A passed step gets a success note, and a failed
			// or unfinished step gets the same error content as onFailure, but without converting
			// line breaks.
			IDiagnosisStep disgnosisStep = (IDiagnosisStep) parent
					.getItemAtPosition(position);
			String title = disgnosisStep.getTitle();
			String contentString;

			if (disgnosisStep.isSuccessfull()) {
				SucessPopupDialog successDialog = new SucessPopupDialog(
						CheckConnectionActivity.this);
				successDialog.getTitle().setTitleSlot(title);
				contentString = String
						.format(getResources()
								.getString(
										R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_SUCCESS_NOTE),
								title);
				successDialog.setContent(contentString);
				successDialog.show();
			} else {
				CheckConnectionPopup dialog = new CheckConnectionPopup(
						CheckConnectionActivity.this);

				dialog.getTitle()
						.setTitleSlot(
								getResources()
										.getString(
												R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_TITLE));

				dialog.getErrorLabel().setText(
						String.format(
								getResources()
										.getString(
												R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_NOTE),
								title));

				String code = " "
						+ SelfDiagnosisHelper.buildCheckCode(
								disgnosisStep, "", false, false,
								deviceModel, apiLevel, appVersion);

				String str = getResources()
						.getString(
								R.string.SID_CE_CA_CHECKCONDETAILS_POPUP_ERROR_LABEL_ERRORCODE);

				// Same placeholder rule as in onFailure: the code is appended when the label has
				// no "%".
				if (!str.contains("%")) {
					dialog.getErrorCode().setText(
							str + " " + code + " " + Build.MANUFACTURER + " "
									+ Build.MODEL);
				} else {
					contentString = String.format(str, code);
					dialog.getErrorCode().setText(
							contentString + " " + Build.MANUFACTURER + " "
									+ Build.MODEL);
				}

				// Looked up by the step's localized title. If formatting fails, the stored text is
				// shown unformatted.
				String failureHelpText = failureMap.get(title);

				try {
					failureHelpText = String.format(failureHelpText,
							getSupportUrl());
					dialog.setContent(failureHelpText);
				} catch (Exception e) {
					dialog.setContent(failureHelpText);
				}

				dialog.show();
			}

		}
	};

}
