package com.sysalio.connected.core.speech;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.car.InternalCarDataManager;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

/**
 * Observes the state of the head unit's speech engine (text to speech) in the Car Data Server
 * while the application manager runs, and logs each change.
 */
public class CdsSpeechEngineObserver {

    private static final Logger sLogger = Logger.getLogger("connected.core.speech");

    /** CDS property holding the speech engine state. */
    private static final String PROPERTY_SPEECH_ENGINE = "hmi.tts";

    /** Update interval in milliseconds. */
    private static final int INTERVAL = 1000;

    private InternalCarDataManager mCarDataManager;

    private final CdsAdapterCallback mCallback = new CdsAdapterCallback() {
        @Override
        public void onPropertyChanged(int handle, String ident, String propertyName,
                String propertyValue) {
            if (PROPERTY_SPEECH_ENGINE.equals(propertyName)) {
                sLogger.d("speech engine state: %s", propertyValue);
            }
        }

        @Override
        public void onPropertyChangedBinary(int handle, String ident, String propertyName,
                String propertyValue, byte[] binaryValue) {
        }
    };

    /**
     * Starts observing the speech engine state.
     *
     * @param carContext the connected car context
     */
    public CdsSpeechEngineObserver(CarContext carContext) {
        mCarDataManager = new InternalCarDataManager(carContext, mCallback);
        try {
            mCarDataManager.addRawListener(PROPERTY_SPEECH_ENGINE, INTERVAL);
        } catch (CarDataException e) {
            sLogger.w(e, "Failed to observe the speech engine");
        }
    }

    /**
     * Stops observing and releases the CDS handle.
     */
    public void releaseObserver() {
        if (mCarDataManager != null) {
            mCarDataManager.removeRawListener(PROPERTY_SPEECH_ENGINE);
            mCarDataManager.destroy();
            mCarDataManager = null;
        }
    }
}
