package com.sysalio.connected.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.media.AudioFocusHolder;
import com.sysalio.connected.internal.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles requests to access the car's audio hmi as well as receive
 * multimedia button notifications from the car.<br>
 * Use this <b> ONLY </b> if your application requires to play audio directly
 * from the car's speakers.
 * 
 * <p>
 * The <code>CarAudioManager</code> notifies the connected device that an
 * application wants to send audio to the car.<br>
 * The user of this class then receives notification with regards to the focus
 * of the audio.
 */
public class CarAudioManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.audio");

    /**
     * Intent action Id for audio focus query.
     */
    public static final String ACTION_CAR_AUDIO_FOCUS_REQUEST =
            "com.sysalio.connected.app.ACTION_CAR_AUDIO_FOCUS_REQUEST";

    /**
     * Intent action Id for audio focus changed notification.
     */
    public static final String ACTION_CAR_AUDIO_FOCUS_CHANGED_NOTIFICATION =
            "com.sysalio.connected.app.ACTION_CAR_AUDIO_FOCUS_CHANGED_NOTIFICATION_";

    /**
     * Intent action Id for multimedia buttons notification.
     */
    public static final String ACTION_CAR_AUDIO_MULTIMEDIA_BUTTON_NOTIFICATION =
            "com.sysalio.connected.app.ACTION_CAR_AUDIO_MULTIMEDIA_BUTTON_NOTIFICATION";

    /**
     * Intent extra field Id for the multimedia button state.
     */
    public static final String EXTRA_MULTIMEDIA_BUTTON_EVENT = "EXTRA_MULTIMEDIA_BUTTON_EVENT";

    /**
     * Intent extra field Id for the audio connection handle.
     */
    public static final String EXTRA_AUDIO_CONNECTION_HANDLE = "EXTRA_AUDIO_CONNECTION_HANDLE";

    /**
     * Intent extra field Id for the audio connection focus.
     */
    public static final String EXTRA_AUDIO_CONNECTION_FOCUS = "EXTRA_AUDIO_CONNECTION_FOCUS";

    /**
     * Intent extra field Id for the audio connection type.
     */
    public static final String EXTRA_AUDIO_CONNECTION_TYPE = "EXTRA_AUDIO_CONNECTION_TYPE";

    /**
     * Intent extra field Id for the transient loss audio focus.
     */
    public static final String EXTRA_AUDIO_FOCUS_LOSS = "EXTRA_AUDIO_FOCUS_LOSS";

    /**
     * Intent extra field Id for the transient gain audio focus.
     */
    public static final String EXTRA_AUDIO_FOCUS_GAIN = "EXTRA_AUDIO_FOCUS_GAIN";

    /**
     * Intent extra field Id for the audio focus state.
     */
    public static final String EXTRA_AUDIO_FOCUS_STATE = "EXTRA_AUDIO_FOCUS_STATE";

    /**
     * This enumerator describes the different audio focus requests that can be
     * sent to the device.
     */
    public enum AudioFocus {

        /**
         * Signals that the application requests audio focus and should be
         * allowed to be heard.
         */
        GAIN(0),

        /**
         * Signals that the application lost audio focus and should be stopped.
         */
        LOSS(1),

        /**
         * Signals that the application lost audio focus for a short time and
         * should be paused.
         */
        LOSS_TRANSIENT(2),

        /**
         * Signals that the application lost audio focus for a short time but
         * can continue playing but at a lower volume.
         */
        LOSS_TRANSIENT_CAN_DUCK(3),

        /**
         * Signals that the application requests audio focus and should be
         * allowed to be heard only if it is a lum service.
         */
        GAIN_ON_LUM(4),

        /**
         * Unknown focus value.
         */
        UNKNOWN(-1);

        /**
         * Raw value of the constant. toEnum does not read this field, so its switch must be kept
         * in step with these constructor values.
         */
        int mValue;

        /**
         * Creates an instance of this enumerator.
         * 
         * @param value
         *            the enum raw value.
         */
        private AudioFocus(int value) {
            mValue = value;
        }

        /**
         * @param value
         *            a raw value to be matched with an enum.
         * @return the corresponding enum value.
         */
        public static AudioFocus toEnum(int value) {
            // Raw values 0 to 4 map to the constants declared with those values. Any other value,
            // for example -1 or 7, yields UNKNOWN.
            AudioFocus retVal = UNKNOWN;
            switch (value) {
            case 0:
                retVal = GAIN;
                break;

            case 1:
                retVal = LOSS;
                break;

            case 2:
                retVal = LOSS_TRANSIENT;
                break;

            case 3:
                retVal = LOSS_TRANSIENT_CAN_DUCK;
                break;

            case 4:
                retVal = GAIN_ON_LUM;
                break;

            default:
                retVal = UNKNOWN;

            }

            return retVal;
        }

    }

    /**
     * This Enumerator indicates possible gain types for audio connections to establish.
     */
    public enum StreamType {
        /**
         * Audio connection used for entertainment purposes.
         */
        ENTERTAINMENT,

        /**
         * Audio connection used for interrupting audio such as acknowledges.
         */
        INTERRUPT,

        /**
         * Can't find type.
         */
        UNKNOWN;

        /**
         * Converts a given int value to the corresponding {@code StreamType}.
         * 
         * @param type
         *            The integer value to be converted.
         * @return Returns the corresponding {@code StreamType} or {@code UNKNOWN} if there is no
         *         matching {@code StreamType} for the given integer.
         */
        public static StreamType toEnum(int type) {
            // The mapping follows declaration order: 0 is ENTERTAINMENT and 1 is INTERRUPT. The
            // same order supplies the listener array index, so reordering or inserting constants
            // before UNKNOWN changes both the mapping and the array index.
            switch (type) {
            case 0:
                return ENTERTAINMENT;
            case 1:
                return INTERRUPT;
            default:
                return UNKNOWN;
            }
        }
    }

    /**
     * This enumerator describes the different multimedia buttons notification.
     */
    public enum MultimediaButtonState {

        /**
         * Signals that the multimedia next button was pressed.
         */
        BTN_SKIP_DOWN,

        /**
         * Signals that the multimedia previous button was pressed.
         */
        BTN_SKIP_UP,

        /**
         * Signals that the multimedia previous button was pressed long.
         */
        BTN_SKIP_LONG_UP,

        /**
         * Signals that the multimedia next button was pressed long.
         */
        BTN_SKIP_LONG_DOWN,

        /**
         * Signals that the skip button (next or previous) was long pressed and released.
         */
        BTN_SKIP_LONG_STOP,

        /**
         * Can't get the correspondant.
         */
        UNKNOWN;

        /**
         * @param value
         *            a raw value to be matched with an enum.
         * @return the corresponding enum value.
         */
        public static MultimediaButtonState toEnum(int value) {
            // Raw values 0 to 4 match the declaration order of the button constants. Anything else
            // yields UNKNOWN.
            MultimediaButtonState retVal = UNKNOWN;
            switch (value) {
            case 0:
                retVal = BTN_SKIP_DOWN;
                break;

            case 1:
                retVal = BTN_SKIP_UP;
                break;

            case 2:
                retVal = BTN_SKIP_LONG_UP;
                break;

            case 3:
                retVal = BTN_SKIP_LONG_DOWN;
                break;

            case 4:
                retVal = BTN_SKIP_LONG_STOP;
                break;

            default:
                retVal = UNKNOWN;
            }

            return retVal;
        }

    }

    /**
     * This interface needs to be implemented by others that want to receive
     * audio focus change notification from the connected device.
     */
    public interface OnAudioFocusChangeListener {

        /**
         * Signals that the application lost audio focus and should be paused.
         */
        void onPause();

        /**
         * Signals that the application lost audio focus and should be stopped.
         */
        void onStop();

        /**
         * Signals that the application requests audio focus and should be
         * allowed to be heard.
         */
        void onPlay();

        /**
         * Notifies the listener that the audio focus status changed.
         * 
         * @param audioFocus
         *            the new focus state
         */
        void onAudioFocusChange(AudioFocus audioFocus);
    }

    /**
     * This interface needs to be implemented by others that want to receive
     * multimedia button notification from the connected device.
     */
    public interface OnMediaButtonListener {

        /**
         * A multimedia button was pressed on the connected device.
         * 
         * @param event
         *            the kind of event generated
         */
        void onButtonPressed(MultimediaButtonState event);
    }

    private final CarContext mCarContext;

    /**
     * Holds multimedia button listeners.
     */
    private final List<OnMediaButtonListener> mMediaBtnListeners =
            new ArrayList<OnMediaButtonListener>();

    /**
     * Holds audio focus change listeners indexed by client Ids.
     */
    private final Map<String, OnAudioFocusChangeListener[]> mAudioFocusChangedListeners =
            new HashMap<String, OnAudioFocusChangeListener[]>();

    /**
     * Creates an instance of this audio manager.
     * 
     * @param carContext
     *            the context of the application.
     */
    public CarAudioManager(CarContext carContext) {
        sLogger.d("CarAudioManager");

        mCarContext = carContext;

        // The action name ends with an underscore and gets this application's name appended, so
        // this receiver gets only focus notifications addressed to this application. It stays
        // registered until destroy() is called.
        mCarContext.registerReceiver(
                mAudioFocusChangedReceiver,
                new IntentFilter(ACTION_CAR_AUDIO_FOCUS_CHANGED_NOTIFICATION
                        + carContext.getApplicationName()));

    }

    /**
     * Used to send a request for audio focus to the car.
     * 
     * @param applicationName
     *            the id of the client that requests audio focus.
     * @param l
     *            the listener that needs to be updated with audio focus
     *            changes.
     */
    public void requestAudioFocus(String applicationName,
            OnAudioFocusChangeListener l, StreamType type) {
        sLogger.d("requestAudioFocus(%s, %s, %s)", applicationName, l, type);
        AudioFocusHolder focusRequester = null;

        // The listener is stored before the request is broadcast, so it is in place when the car's
        // answer arrives.
        registerAudioFocusChangedListener(applicationName, l, type);
        focusRequester = new AudioFocusHolder(applicationName, type, AudioFocus.GAIN);
        sendRequest(focusRequester);
    }

    /**
     * Used to send a request to abandon the audio focus to the car.
     * 
     * @param applicationName
     *            the id of the client that requests audio focus.
     */
    public void abandonAudioFocus(String applicationName, OnAudioFocusChangeListener l,
            StreamType type) {
        sLogger.d("abandonAudioFocus(%s, %s)", applicationName, l);
        // The request carries the stream type so the car can release focus for that connection.
        // The stored listener is kept in the map.
        AudioFocusHolder focusHolder = new AudioFocusHolder(applicationName, type, AudioFocus.LOSS);
        sendRequest(focusHolder);
    }

    /**
     * Used to send a request to acknowledge a system event which triggered audio focus gain by the
     * LUM service.
     * 
     * @param applicationName
     *            the id of the client that requests audio focus.
     */
    public void registerLumListener(String applicationName, OnAudioFocusChangeListener l,
            StreamType type) {
        sLogger.d("registerLumListener(%s, %s, %s)", applicationName, l, type);
        AudioFocusHolder focusRequester = null;

        // The listener is stored before the request is broadcast, so it is in place when the
        // answer arrives.
        registerAudioFocusChangedListener(applicationName, l, type);
        focusRequester = new AudioFocusHolder(applicationName, type, AudioFocus.GAIN_ON_LUM);
        sendRequest(focusRequester);
    }

    /**
     * Used to register a media button receiver.
     * 
     * @param mediaButtonListener
     *            the multimedia button listener.
     */
    public void registerMediaButtonListener(OnMediaButtonListener mediaButtonListener) {
        sLogger.d("registerMediaButtonListener(%s)", mediaButtonListener);
        // The shared button receiver is registered only when the first listener arrives. This
        // check must run before the add below, or the receiver would never be registered.
        if (mMediaBtnListeners.isEmpty()) {
            mCarContext.registerReceiver(
                    mMultimediaButtonsReceiver,
                    new IntentFilter(ACTION_CAR_AUDIO_MULTIMEDIA_BUTTON_NOTIFICATION));
        }

        // Duplicates are ignored, so each listener receives exactly one call per button event.
        if (!mMediaBtnListeners.contains(mediaButtonListener)) {
            mMediaBtnListeners.add(mediaButtonListener);
        }
    }

    /**
     * Used to unregister a media button receiver.
     * 
     * @param mediaButtonListener
     *            the multimedia button listener or null if the all the
     *            listeners need to be unregistered for.
     */
    public void unregisterMediaButtonListener(OnMediaButtonListener mediaButtonListener) {
        if (mediaButtonListener == null) {
            mMediaBtnListeners.clear();
        } else if (mMediaBtnListeners.contains(mediaButtonListener)) {
            mMediaBtnListeners.remove(mediaButtonListener);
        }

        // The receiver is released once no listeners remain, either after the last removal or
        // after a null argument clears the list.
        if (mMediaBtnListeners.isEmpty()) {
            mCarContext.unregisterReceiver(mMultimediaButtonsReceiver);
        }
    }

    private void registerAudioFocusChangedListener(String applicationName,
            OnAudioFocusChangeListener l, StreamType type) {
        sLogger.d("registerAudioFocusChangedListener(%s, %s, %s)", applicationName, l,
                type.toString());
        OnAudioFocusChangeListener[] listeners = null;
        // Each application name owns one array shared by both stream types. Registering the other
        // type fills the other slot of the same array.
        if (mAudioFocusChangedListeners.containsKey(applicationName)) {
            listeners = mAudioFocusChangedListeners.get(applicationName);
        } else {
            // one slot per known stream type (ENTERTAINMENT, INTERRUPT)
            listeners = new OnAudioFocusChangeListener[2];
            mAudioFocusChangedListeners.put(applicationName, listeners);
        }
        // The stream type's ordinal is the slot index, so ENTERTAINMENT uses slot 0 and INTERRUPT
        // uses slot 1. UNKNOWN has ordinal 2 and would overflow the two-slot array. A second
        // registration for the same application and type replaces the earlier listener.
        listeners[type.ordinal()] = l;
    }

    /**
     * Every focus request, whether gain, loss or LUM, goes out through this single broadcast path.
     */
    private void sendRequest(AudioFocusHolder focusRequester) {
        sLogger.d("sendRequest(%s)", focusRequester.toString());
        Intent intent = focusRequester.toIntent();
        // The action is set after the holder builds the intent, so any action the holder set is
        // replaced by the request action.
        intent.setAction(ACTION_CAR_AUDIO_FOCUS_REQUEST);
        mCarContext.getAndroidContext().sendBroadcast(intent);
    }

    private void notifyListeners(OnAudioFocusChangeListener l, AudioFocus focus) {
        sLogger.d("notifyListeners(%s, %s)", l, focus);
        // Every focus reaches onAudioFocusChange. LOSS_TRANSIENT_CAN_DUCK and UNKNOWN fall through
        // to default, so they produce no play/stop/pause call. GAIN_ON_LUM is treated like GAIN.
        l.onAudioFocusChange(focus);
        switch (focus) {
        case GAIN:
            l.onPlay();
            break;

        case LOSS:
            l.onStop();
            break;

        case LOSS_TRANSIENT:
            l.onPause();
            break;

        case GAIN_ON_LUM:
            l.onPlay();
            break;

        default:
            break;
        }
    }

    private final BroadcastReceiver mAudioFocusChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            AudioFocusHolder focusHolder = new AudioFocusHolder(intent);
            sLogger.d("mAudioFocusChangedReceiver.onReceive(%s)", focusHolder.toString());
            // UNKNOWN is filtered out here because its ordinal lies outside the listener array.
            // Only the listener stored for the notified stream type is called. Notifications for
            // application names that never registered are dropped.
            if (mAudioFocusChangedListeners.containsKey(focusHolder.getAppId())
                    && focusHolder.getConnectionType() != StreamType.UNKNOWN) {
                notifyListeners(
                        mAudioFocusChangedListeners.get(focusHolder.getAppId())[focusHolder
                                .getConnectionType().ordinal()],
                        focusHolder.getFocus());
            }
        }
    };

    private final BroadcastReceiver mMultimediaButtonsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which maps to BTN_SKIP_DOWN rather than UNKNOWN.
            MultimediaButtonState event =
                    MultimediaButtonState.toEnum(intent.getIntExtra(EXTRA_MULTIMEDIA_BUTTON_EVENT,
                            0));
            sLogger.d("mMultimediaButtonsReceiver.onReceive(): %s", event);
            // Listeners are called in registration order on the receiver's thread. A listener must
            // not register or unregister from inside this loop, because changing the list while it
            // is being iterated throws ConcurrentModificationException.
            for (OnMediaButtonListener l : mMediaBtnListeners) {
                l.onButtonPressed(event);
            }
        }

    };

    /**
     * Called when an application is discarded. This method unregisters the
     * receivers held by this manager.
     */
    public void destroy() {
        sLogger.d("destroy");
        mCarContext.unregisterReceiver(mAudioFocusChangedReceiver);
        // Passing null clears every button listener, which also releases the button receiver.
        unregisterMediaButtonListener(null);
    }
}
