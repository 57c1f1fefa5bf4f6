/*
 * Lets an activity switch the link to the HMI on or off through one of two dialogs, chosen by a
 * process-wide state flag. toggleConnection stores the application context and id in static
 * fields, then shows ConnectDialog when disconnected or DisconnectDialog when connected.
 * Confirming either dialog sends an intent to the launcher action, limited to this app's package,
 * with a "start" or "stop" command, and then flips the flag. Each host the user connects to is
 * saved in private shared preferences, and the connect dialog offers the saved hosts plus two
 * built-in ones in a spinner the next time it is shown.
 */
package com.sysalio.connected.util.hmi;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class to connect to the HMI.
 * <p>
 * This helper class shows dialogs which allow the user to manually
 * connect to/disconnect from the HMI.
 * </p>
 */
public class HmiConnectionHelper {

    /**
     * Used only for the debug lines written when a connection or disconnection is attempted.
     */
    private static final Logger sLogger = Logger.getLogger("connected.util.hmi");

    // Settings
    private static Context sContext = null;
    /**
     * Set by toggleConnection and copied into both the start and stop intents; it stays null until
     * the first toggle in the process.
     */
    private static String sApplicationId = null;

    // State
    private enum State {
        CONNECTED,
        DISCONNECTED;
    }
    /**
     * Kept only in memory, so a new process starts DISCONNECTED and its first toggle shows the
     * connect dialog. The flag records the last request sent, not any reply from the service.
     */
    private static State sState = State.DISCONNECTED;

    // Properties
    private static final int PADDING_IN_PX = 5;
    /**
     * The dialog texts are fixed English strings rather than Android resources, so they are not
     * localised.
     */
    private static final String TITLE_CONNECT = "Connect to HMI";
    private static final String MESSAGE_CONNECT = "Please select the HMI host or enter a new one:";
    private static final String PROMPT_HMI_HOST = "Choose an HMI host:";
    private static final String BUTTON_CONNECT = "Connect";
    private static final String BUTTON_CANCEL = "Cancel";
    private static final String TITLE_DISCONNECT = "Disconnect from HMI";
    private static final String MESSAGE_DISCONNECT = "Do you really want to disconnect from the HMI?";
    private static final String BUTTON_YES = "Yes";
    private static final String BUTTON_NO = "No";
    /**
     * Private preferences file that holds the host history; the two keys below store the set of
     * hosts used so far and the most recent one.
     */
    private static final String PREFERENCES_FILE = "connected_util.preferences";
    private static final String KEY_HMI_HOSTS = "hmi_hosts";
    private static final String KEY_LAST_HMI_HOST = "last_hmi_host";
    /**
     * loadHmiHosts merges these into the spinner list on every showing without writing them to
     * preferences, so they are offered even on first use.
     */
    private static final String[] PREDEFINED_HMI_HOSTS = {"10.0.2.2", "127.0.0.1"};
    /**
     * The same port is sent with every start intent; the user only chooses the host.
     */
    private static final int HMI_PORT = 4004;

    /**
         * Hidden constructor. Not intended for public use.
     */
    private HmiConnectionHelper() {}

    /**
     * Toggles the connection status to the HMI.
     * <p>
     * This method toggles the connection status from connected to disconnected and vice versa by either requesting confirmation from
     * the user (dialog) or providing an option to connect to the HMI (dialog).
     * </p>
     * @param activity the activity from which the helper is called. Used as a context to create dialogs. Must not be <code>null</code>.
     * @param applicationId the application id passed to the launcher service. Must not be <code>null</code>.
     * @throws NullPointerException if activity, applicationId or the launcher action are <code>null</code>.
     */
    public static void toggleConnection(Activity activity, String applicationId) {
        // All three checks run before any static field is assigned, so a null argument leaves the
        // previously stored context and id untouched.
        Preconditions.checkNotNull(activity, "activity may not be null.");
        Preconditions.checkNotNull(applicationId, "applicationId may not be null.");
        // Both the start and stop intents are built from this action, so it must be set before any
        // toggle.
        Preconditions.checkNotNull(Connected.sLauncherAction, "launcherAction may not be null.");

        // The preference helpers and the intents read sContext, so this method must run before
        // either dialog is created; the value is shared process-wide and replaced on every call.
        sContext = activity.getApplicationContext();
        sApplicationId = applicationId;
        // Both dialogs attach to this activity's fragment manager under fixed tags.
        FragmentManager fm = activity.getFragmentManager();

        // The state alone picks the dialog. Only confirming a dialog changes the state, so Cancel
        // or No leaves it as it was and the next toggle shows the same dialog again.
        switch (sState) {
        case DISCONNECTED:
            new ConnectDialog().show(fm, "connect_dialog");
            break;
        case CONNECTED:
            new DisconnectDialog().show(fm, "disconnect_dialog");
            break;
        default:
            // Cannot be reached with the two current states; it turns a state added without a
            // branch here into an immediate error.
            throw new AssertionError();
        }
    }

    /**
     * Connect to the specified HMI host.
     */
    private static void connectToHmi(final String hmiHost) {
        // Reached only through ConnectDialog.doConnect, with non-empty text. The host is saved
        // before the intent is sent, so it enters the history and is preselected next time even if
        // the service never reaches it.
        sLogger.d("Attempting connection to HMI host %s", hmiHost);
        storeHmiHost(hmiHost);

        // setPackage restricts the intent to services in this app's own package that handle the
        // launcher action.
        Intent util = new Intent(Connected.sLauncherAction);
        util.setPackage(sContext.getPackageName());
        util.putExtra("EXTRA_COMMAND", "start");
        util.putExtra("EXTRA_APPLICATION_ID", sApplicationId);
        util.putExtra("EXTRA_APPLICATION_PKG_NAME", sContext.getPackageName());
        util.putExtra("security_service", ConnectedAppHelper.getSecurityServiceAction(sContext));
        util.putExtra("address", hmiHost);
        util.putExtra("port", HMI_PORT);
        util.putExtra("instance_id", 12);

        sContext.startService(util);
        // The state switches as soon as startService returns, with no confirmation from the
        // service, so the next toggle offers disconnection.
        sState = State.CONNECTED;
    }

    /**
     * Disconnect from the HMI.
     */
    /* package */ static void disconnectFromHmi() {
        // Package-private and reads sContext and sApplicationId, so it depends on toggleConnection
        // having run earlier in this process. The stop intent carries only the command and the
        // application id, with no host or port.
        sLogger.d("Attempting disconnection from HMI.");

        Intent util = new Intent(Connected.sLauncherAction);
        util.setPackage(sContext.getPackageName());
        util.putExtra("EXTRA_COMMAND", "stop");
        util.putExtra("EXTRA_APPLICATION_ID", sApplicationId);
        sContext.startService(util);
        sState = State.DISCONNECTED;
    }

    /**
     * Uses the application context stored by toggleConnection, so every preference helper below
     * needs that call to have happened first.
     */
    private static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    private static Set<String> loadHmiHosts() {
        // The set returned by getStringSet must not be modified, so it is copied before the
        // built-in hosts are added. A missing key yields an empty set.
        Set<String> hmiHosts = new HashSet<String>(getSharedPreferences().getStringSet(KEY_HMI_HOSTS, new HashSet<String>()));

        // Set semantics remove duplicates, so a saved host equal to a built-in one appears once.
        // HashSet order is unspecified, so the spinner order does not follow the order of entry.
        hmiHosts.addAll(Arrays.asList(PREDEFINED_HMI_HOSTS));
        return hmiHosts;
    }

    private static String getLastHmiHost() {
        // Returns null when no connection has been made yet; the connect dialog then skips
        // preselection.
        return getSharedPreferences().getString(KEY_LAST_HMI_HOST, null);
    }

    private static void storeHmiHost(final String hmiHost) {
        // doConnect never passes null, because getText().toString() always returns a string.
        assert hmiHost != null;

        final SharedPreferences sharedPrefs = getSharedPreferences();
        // This is the same defensive copy as in loadHmiHosts, without adding the built-in hosts.
        // Only hosts actually used for a connection are written, so a built-in host is stored only
        // after the user connects to it.
        final Set<String> hmiHosts = new HashSet<String>(sharedPrefs.getStringSet(KEY_HMI_HOSTS, new HashSet<String>()));
        final Editor editor = sharedPrefs.edit();
        editor.putString(KEY_LAST_HMI_HOST, hmiHost);

        // The last-host key is written on every connect, but the set is rewritten only when the
        // host is new. Connecting to the same host twice writes the set once and the last-host key
        // twice.
        if (!hmiHosts.contains(hmiHost)) {
            hmiHosts.add(hmiHost);
            editor.putStringSet(KEY_HMI_HOSTS, hmiHosts);
        }

        // commit writes both keys in one synchronous step before connectToHmi builds the start
        // intent.
        editor.commit();
    }

    /**
     * Show a prompt to allow the user to manually connect to the HMI.
     * <p>
     * Shows a dialog that requests the HMI host. The user may choose between
     * recently entered hosts or enter a new one.
     * </p>
     */
    public static class ConnectDialog extends DialogFragment {

        /**
         * Builds the whole layout in code: a message, a spinner of known hosts, a text field and a
         * Cancel/Connect row. The text field is the only source doConnect reads; the spinner just
         * copies its choice into it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Views are built on the hosting activity, not on the shared context.
            final Context sContext = getActivity();
            final LinearLayout rootLinearLayout = new LinearLayout(sContext);
            rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            rootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLinearLayout.setGravity(Gravity.CENTER);
            rootLinearLayout.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);

            final TextView messageTextView = new TextView(sContext);
            messageTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            messageTextView.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            messageTextView.setText(MESSAGE_CONNECT);

            // Stored in a field rather than a local so that doConnect, called from the button and
            // keyboard listeners, reads this view's text field.
            mHmiHostEditText = new EditText(sContext);
            mHmiHostEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            mHmiHostEditText.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            // With IME_ACTION_DONE set below, the keyboard's Done key connects and dismisses just
            // like the Connect button. Any other editor action returns false and is left to
            // default handling.
            mHmiHostEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mHmiHostEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            mHmiHostEditText.setSingleLine(true);
            mHmiHostEditText.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        doConnect();
                        dismiss();
                        handled = true;
                    }
                    return handled;
                }
            });

            final Spinner hmiHostsSpinner = new Spinner(sContext);
            hmiHostsSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            hmiHostsSpinner.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            hmiHostsSpinner.setPrompt(PROMPT_HMI_HOST);

            // Copying into an ArrayList gives the adapter an indexed list and lets indexOf locate
            // the last host below.
            final List<String> hmiHosts = new ArrayList<String>(loadHmiHosts());
            final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(sContext, android.R.layout.simple_spinner_item, hmiHosts);

            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            hmiHostsSpinner.setAdapter(spinnerAdapter);
            hmiHostsSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final String selected = spinnerAdapter.getItem(position);
                    // Choosing an entry replaces any text the user typed with that host.
                    mHmiHostEditText.setText(selected);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Preselects the last used host in both the spinner and the text field. The position
            // check handles a stored last host that is missing from the list; the text field still
            // receives it.
            final String lastHmiHost = getLastHmiHost();
            if (lastHmiHost != null) {
                final int position = hmiHosts.indexOf(lastHmiHost);
                if (position > -1) {
                    hmiHostsSpinner.setSelection(position);
                }

                mHmiHostEditText.setText(lastHmiHost);
            }

            final LinearLayout buttonLinearLayout = new LinearLayout(sContext);
            buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonLinearLayout.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);

            final Button cancelButton = new Button(sContext);
            cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            cancelButton.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            cancelButton.setText(BUTTON_CANCEL);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            final Button connectButton = new Button(sContext);
            connectButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            connectButton.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            connectButton.setText(BUTTON_CONNECT);
            connectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    doConnect();
                    dismiss();
                }
            });

            rootLinearLayout.addView(messageTextView);
            rootLinearLayout.addView(hmiHostsSpinner);
            rootLinearLayout.addView(mHmiHostEditText);
            buttonLinearLayout.addView(cancelButton);
            buttonLinearLayout.addView(connectButton);
            rootLinearLayout.addView(buttonLinearLayout);

            // The title goes on the dialog that DialogFragment provides, because the built layout
            // has no title view.
            getDialog().setTitle(TITLE_CONNECT);

            return rootLinearLayout;
        }

        EditText mHmiHostEditText;

        /**
         * Empty text is ignored without any message, yet both callers still dismiss the dialog, so
         * the state stays DISCONNECTED. The text is not trimmed, so surrounding spaces are stored
         * and sent as typed.
         */
        final void doConnect() {
            final String hmiHost = mHmiHostEditText.getText().toString();
            if (!TextUtils.isEmpty(hmiHost)) {
                connectToHmi(hmiHost);
            }
        }
    }

    /**
     * Show a dialog to confirm the disconnection from the HMI.
     */
    public static class DisconnectDialog extends DialogFragment {

        /**
         * Follows the same layout pattern as ConnectDialog but has no host controls. Only the Yes
         * button changes any state.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Views are built on the hosting activity, not on the shared context.
            final Context sContext = getActivity();
            final LinearLayout rootLinearLayout = new LinearLayout(sContext);
            rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            rootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLinearLayout.setGravity(Gravity.CENTER);
            rootLinearLayout.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);

            final TextView messageTextView = new TextView(sContext);
            messageTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            messageTextView.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            messageTextView.setText(MESSAGE_DISCONNECT);

            final LinearLayout buttonLinearLayout = new LinearLayout(sContext);
            buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            buttonLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonLinearLayout.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);

            final Button cancelButton = new Button(sContext);
            cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            cancelButton.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            cancelButton.setText(BUTTON_NO);
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            final Button connectButton = new Button(sContext);
            connectButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f));
            connectButton.setPadding(PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX, PADDING_IN_PX);
            // The Yes button sends the stop intent and sets DISCONNECTED before the dialog closes;
            // No only closes it.
            connectButton.setText(BUTTON_YES);
            connectButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // disconnectFromHmi runs before dismiss, so the state is already DISCONNECTED
                    // when the dialog closes.
                    disconnectFromHmi();
                    dismiss();
                }
            });

            rootLinearLayout.addView(messageTextView);
            buttonLinearLayout.addView(cancelButton);
            buttonLinearLayout.addView(connectButton);
            rootLinearLayout.addView(buttonLinearLayout);

            getDialog().setTitle(TITLE_DISCONNECT);

            return rootLinearLayout;
        }
    }
}
