package com.sysalio.connected.internal.media;

import android.content.Intent;

import com.sysalio.connected.media.CarAudioManager.AudioFocus;
import com.sysalio.connected.media.CarAudioManager.StreamType;

/**
 * Holds information about the focus and the connection type.
 */
public class AudioFocusHolder {

    /**
     * A marker id used by the default constructor, not a real application id.
     */
    public static final String UNKNOWN_APP_ID = "UNKNOWN_APP_ID";

    private String mAppId;
    private StreamType mConnectionType;
    private AudioFocus mFocus;

    /**
     * @return the app id
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * @param id the app id to set
     */
    public void setAppId(String id) {
        mAppId = id;
    }

    /**
     * @return the connection type
     */
    public StreamType getConnectionType() {
        return mConnectionType;
    }

    /**
     * @param connType the connection type to set
     */
    public void setConnectionType(StreamType connType) {
        this.mConnectionType = connType;
    }

    /**
     * @return the focus
     */
    public AudioFocus getFocus() {
        return mFocus;
    }

    /**
     * @param focus the focus to set
     */
    public void setFocus(AudioFocus focus) {
        this.mFocus = focus;
    }

    /**
     * Default constructor initializing with UNKNOWN values..
     */
    public AudioFocusHolder() {
        // The default state is all UNKNOWN values, so getters never return null after this
        // constructor.
        mAppId = UNKNOWN_APP_ID;
        mConnectionType = StreamType.UNKNOWN;
        mFocus = AudioFocus.UNKNOWN;
    }

    /**
     * Constructor with parameters.
     * 
     * @param appId the given app id
     * @param connectionType the given connection type
     * @param focus the given focus
     */
    public AudioFocusHolder(String appId, StreamType connectionType, AudioFocus focus) {
        // No null checks are made here, but toIntent needs non-null focus and connection type.
        mAppId = appId;
        mConnectionType = connectionType;
        mFocus = focus;
    }

    /**
     * Constructor to recreate an Instance out of an Intent.
     * 
     * @param intent
     */
    public AudioFocusHolder(Intent intent) {
        // When the extra is absent, the id is null rather than UNKNOWN_APP_ID.
        mAppId = intent.getStringExtra("EXTRA_APPLICATION_ID");
        // -1 is the value used when the extra is missing; the enum returned for it depends on
        // toEnum.
        int intFocus = intent.getIntExtra("EXTRA_AUDIO_CONNECTION_FOCUS", -1);
        mFocus = AudioFocus.toEnum(intFocus);
        int intConnectionType = intent.getIntExtra(
                "EXTRA_AUDIO_CONNECTION_TYPE", -1);
        mConnectionType = StreamType.toEnum(intConnectionType);
    }

    /**
     * Converts this object into an intent.
     * 
     * @return an initialized intent
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_APPLICATION_ID", mAppId);
        // Ordinals are written and read back with toEnum, so both sides depend on the enum
        // declaration order. Reordering constants changes what stored intents mean. A null focus
        // or connection type makes ordinal() throw NullPointerException.
        intent.putExtra("EXTRA_AUDIO_CONNECTION_FOCUS", mFocus.ordinal());
        intent.putExtra("EXTRA_AUDIO_CONNECTION_TYPE", mConnectionType.ordinal());
        return intent;
    }

    @Override
    public String toString() {
        String toString = String.format("mAppId = %s, mFocus = %s, mConnectionType = %s",
                mAppId, mFocus, mConnectionType);
        return toString;
    }
}
