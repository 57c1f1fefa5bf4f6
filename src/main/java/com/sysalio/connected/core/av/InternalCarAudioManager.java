/*
 * Process-wide singleton that connects Android-side audio broadcasts with per-app car audio
 * connections. A registered receiver turns focus-request intents into AudioFocusHolder objects and
 * routes GAIN, LOSS and GAIN_ON_LUM to connection creation, state machine events or LUM
 * observation. State machines are one shared machine for INTERRUPT and one ENTERTAINMENT machine
 * per app ID; connections are keyed by the app ID joined with the stream type. Results flow back
 * through the notify methods, which broadcast intents and persist in shared preferences the app
 * last granted focus. initialize must run before the receiver or notify methods are used, because
 * they depend on the contexts and adapter it sets.
 */
package com.sysalio.connected.core.av;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.core.car.media.lifecycle.AudioConnectionStatemachine;
import com.sysalio.connected.internal.media.AudioFocusHolder;
import com.sysalio.connected.internal.remoting.AudioAdapter;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.media.CarAudioManager;

import java.util.HashMap;
import java.util.Map;

public enum InternalCarAudioManager {

    INSTANCE;

    private static final Logger sLogger = Logger
            .getLogger("connected.library.audio");


    /**
     * Key is appId concatenated with the StreamType, so one app can hold one connection per stream
     * type; the map is created in initialize.
     */
    private Map<String, AudioConnection> mAudioConnections;

    private AudioAdapter mCarAudioAdapter;

    private CarConnection mCarConnection;

    private BroadcastReceiver mAudioFocusRequestReceiver;

    /**
     * Shared by every app for INTERRUPT streams.
     */
    private AudioConnectionStatemachine mInterruptStateMachine;

    /**
     * Created on demand by getStateMachine and removed only by destroy.
     */
    private final Map<String, AudioConnectionStatemachine> mStateMachinesMap =
            new HashMap<String, AudioConnectionStatemachine>();

    public void initialize(final CarContext carContext) {
        sLogger.d("initialize(%s, carContext = %s)", carContext.getApplicationName(), carContext);
        mCarContext = carContext;
        mAndroidContext = mCarContext.getAndroidContext();
        mAudioConnections = new HashMap<String, AudioConnection>();
        mInterruptStateMachine = new AudioConnectionStatemachine(CarAudioManager.StreamType.INTERRUPT);

        // Registration goes through mCarContext, so it must follow the assignment above.
        registerAudioFocusRequestReceiver();

        mCarConnection = carContext.getCarConnection();
        sLogger.d("mCarConnection = %s", mCarConnection);
        mCarAudioAdapter = (AudioAdapter) mCarConnection
                .getService("AUDIO_ADAPTER");
        sLogger.d("mCarAudioAdapter = %s", mCarAudioAdapter);
    }

    public void destroy(String applicationName) {
        sLogger.d("destroy()");
        // Each step has its own try so a failure unregistering still lets the connections be
        // destroyed.
        try {
            unregisterAudioFocusRequestReceiver();
        } catch (final Exception e) {
            sLogger.e(e, "cannot unregister receiver");
        }
        try {
            destroyConnections();
        } catch (final Exception e) {
            sLogger.e(e, "cannot abandon focus");
        }
        // After these are nulled, the notify methods cannot broadcast until initialize runs again.
        mCarContext = null;
        mAndroidContext = null;
        mCarAudioAdapter = null;
        mCarConnection = null;
        mAudioConnections.clear();
        mStateMachinesMap.clear();
    }

    public AudioConnectionStatemachine getStateMachine(final CarAudioManager.StreamType amConnectionType,
            final String appId) {
        AudioConnectionStatemachine audioStateMachine;
        // INTERRUPT ignores appId; any other type maps to a per-app ENTERTAINMENT machine, so
        // repeated calls with the same appId return the same instance.
        if (amConnectionType.equals(CarAudioManager.StreamType.INTERRUPT)) {
            audioStateMachine = mInterruptStateMachine;
        } else {
            if (!mStateMachinesMap.containsKey(appId)) {
                mStateMachinesMap.put(appId,
                        new AudioConnectionStatemachine(CarAudioManager.StreamType.ENTERTAINMENT));
            }
            audioStateMachine = mStateMachinesMap.get(appId);
        }
        return audioStateMachine;
    }

    public void notifyMultimediaButtonEvent(int buttonEvent) {
        sLogger.d("notifyMultimediaButtonEvent(%s)", buttonEvent);
        Intent intent = new Intent("com.sysalio.connected.app.ACTION_CAR_AUDIO_MULTIMEDIA_BUTTON_NOTIFICATION");
        intent.putExtra("EXTRA_MULTIMEDIA_BUTTON_EVENT", buttonEvent);
        mAndroidContext.sendBroadcast(intent);
    }

    public void notifyAudioFocusChanged(AudioFocusHolder focusHolder) {
        sLogger.d("notifyAudioFocusChanged(%s)", focusHolder.toString());
        // A GAIN from the placeholder app ID is attributed to the stored app; if none is stored,
        // getAudioLumApplication returns null and that becomes the app ID.
        if (focusHolder.getFocus() == CarAudioManager.AudioFocus.GAIN
                && focusHolder.getAppId().equalsIgnoreCase("UNKNOWN_APP_ID")) {
            focusHolder.setAppId(getAudioLumApplication());
        }
        // The stored app is updated before broadcasting, and the action ends with the app ID so
        // only that app's receiver matches.
        saveAudioLumApplication(focusHolder.getAppId(), focusHolder.getFocus());
        Intent intent = focusHolder.toIntent();
        intent.setAction("com.sysalio.connected.app.ACTION_CAR_AUDIO_FOCUS_CHANGED_NOTIFICATION_"
                + focusHolder.getAppId());
        mAndroidContext.sendBroadcast(intent);
    }

    private class AudioFocusRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioFocusHolder focusRequester = new AudioFocusHolder(intent);
            onAudioFocusRequest(focusRequester);
        }
    }

    private void onAudioFocusRequest(AudioFocusHolder focusRequester) {
        sLogger.d("onAudioFocusRequest(%s)", focusRequester.toString());
        if (focusRequester.getFocus() == CarAudioManager.AudioFocus.GAIN) {
            // GAIN creates the connection before the state machine receives the request.
            createAudioConnection(
                    focusRequester.getAppId(),
                    focusRequester.getConnectionType());
            getStateMachine(
                    focusRequester.getConnectionType(),
                    focusRequester.getAppId()).onFocusRequestEvent(focusRequester.getAppId(),
                    focusRequester.getConnectionType()
                            .ordinal());
        } else if (focusRequester.getFocus() == CarAudioManager.AudioFocus.LOSS) {
            // LOSS only informs the state machine and keeps the connection; focus values other
            // than the three handled are ignored.
            getStateMachine(focusRequester.getConnectionType(),
                    focusRequester.getAppId()).onFocusReleaseEvent(focusRequester.getAppId(),
                    focusRequester.getConnectionType()
                            .ordinal());
        } else if (focusRequester.getFocus() == CarAudioManager.AudioFocus.GAIN_ON_LUM) {
            handleOnAudioFocusRegisterForLUM(focusRequester);
        }
    }

    public void handleOnAudioFocusRequest(final String appId, final CarAudioManager.StreamType connectionType) {
        // Creates the connection if it is missing, then asks the car for the focus.
        getAudioConnection(
                appId, connectionType, true).requestAudioFocus();
    }

    public void handleOnAudioFocusRelease(final String appId, final CarAudioManager.StreamType connectionType) {
        // Requires an existing connection for this app and type, since getAudioConnection returns
        // null when none exists.
        getAudioConnection(
                appId, connectionType, false).releaseAudioFocus();
    }

    public void handleAudioSwitchError(final String oldAppId, final String newAppId,
            final String appId) {
        // Only logged; no state is changed.
        sLogger.w("Error switching Audio Focus : oldAppId = %s; newAppId = %s; deactivatedAppId = %s",
                oldAppId, newAppId, appId);
    }

    private void handleOnAudioFocusRegisterForLUM(AudioFocusHolder focusRequester) {
        getAudioConnection(focusRequester.getAppId(),
                focusRequester.getConnectionType(), true).startObservingLUM();

    }

    private void createAudioConnection(final String appId,
            final CarAudioManager.StreamType connectionType) {
        // An existing entry is reused, so the adapter captured at first creation stays with the
        // connection.
        if (!mAudioConnections.containsKey(appId + connectionType)) {
            mAudioConnections.put(appId + connectionType,
                    new AudioConnection(appId, mCarAudioAdapter, connectionType));
        }
    }

    private void saveAudioLumApplication(String appId, CarAudioManager.AudioFocus audioFocusState) {
        SharedPreferences settings = mAndroidContext.getSharedPreferences("PREFS_FILE"
                , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // GAIN stores the app ID, LOSS removes it, other values commit an unchanged editor; commit
        // writes synchronously.
        if (audioFocusState == CarAudioManager.AudioFocus.GAIN) {
            editor.putString("PREFS_AUDIO_LUM_APPID", appId);
        }
        else if (audioFocusState == CarAudioManager.AudioFocus.LOSS) {
            editor.remove("PREFS_AUDIO_LUM_APPID");
        }
        editor.commit();

    }

    private String getAudioLumApplication() {
        String audioLumApplication = null;
        SharedPreferences settings = mAndroidContext.getSharedPreferences("PREFS_FILE"
                , Context.MODE_PRIVATE);
        // Returns null when no app ID is stored.
        if (settings.contains("PREFS_AUDIO_LUM_APPID")) {
            audioLumApplication = settings.getString("PREFS_AUDIO_LUM_APPID",
                    "UNKNOWN_APP_ID");
        }
        return audioLumApplication;
    }

    private AudioConnection getAudioConnection(final String id, final CarAudioManager.StreamType connectionType,
            boolean createIfNotExist) {
        if (createIfNotExist) {
            createAudioConnection(id, connectionType);
        }
        return mAudioConnections.get(id + connectionType);
    }

    private void destroyConnections() {
        // Each AudioConnection.destroy catches its own adapter errors, so every connection is
        // visited before the map is cleared.
        for (final AudioConnection conn : mAudioConnections.values()) {
            conn.destroy();
        }
        mAudioConnections.clear();
    }

    private void registerAudioFocusRequestReceiver() {
        mAudioFocusRequestReceiver = new AudioFocusRequestReceiver();
        sLogger.d("registerAudioFocusRequestReceiver(mCarContext = %s, mAudioFocusRequestReceiver = %s)", mCarContext,
                mAudioFocusRequestReceiver);
        mCarContext.registerReceiver(mAudioFocusRequestReceiver,
                new IntentFilter("com.sysalio.connected.app.ACTION_CAR_AUDIO_FOCUS_REQUEST"));
    }

    private void unregisterAudioFocusRequestReceiver() {
        sLogger.d("unregisterAudioFocusRequestReceiver(mCarContext = %s, mAudioFocusRequestReceiver = %s)", mCarContext,
                mAudioFocusRequestReceiver);
        // The receiver is null only if initialize never ran.
        if (mAudioFocusRequestReceiver != null) {
            mCarContext.unregisterReceiver(this.mAudioFocusRequestReceiver);
        }
    }

    /**
     * Set in initialize and cleared in destroy, together with mAndroidContext.
     */
    private CarContext mCarContext;

    private Context mAndroidContext;
}
