/*
 * Keeps the latest car data in one shared instance. start gets the car data service from a
 * CarContext and subscribes one listener to three data types; the listener caches each value in
 * its matching field, and the getters convert those values for callers. stop relies on the manager
 * that start stored, so start must run first. Until a value arrives, the getters return null or
 * zero.
 */
package com.sysalio.connected.social.cds.util;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.car.data.DrivingActualSpeed;
import com.sysalio.connected.car.data.NavigationCurrentPosition;
import com.sysalio.connected.car.data.NavigationFinalDestination;
import com.sysalio.connected.internal.util.Logger;
import com.velmeto.api.maps.model.LatLng;

public enum SocialCarDataManager {
    INSTANCE;

    /**
     * Passed as the interval for each of the three subscriptions.
     */
    private static final int INTERVAL = 5000;
    private CarDataManager mManager;

    private static final Logger sLogger = Logger.getLogger("connected.socialsettings");
    private DrivingActualSpeed mActualSpeed;
    private NavigationCurrentPosition mCurrentPosition;

    private NavigationFinalDestination mFinalDestination;

    /**
     * One listener serves all three subscriptions, so the switch on the event type routes each
     * value to its field. Other types are ignored, and each cast assumes the value matches its
     * type.
     */
    CarDataEventListener listener = new CarDataEventListener() {
        @Override
        public void onCarDataChanged(final CarDataEvent carDataEvent) {
            sLogger.d("onCarDataChanged Type: %d", carDataEvent.type);
            sLogger.d("onCarDataChanged Value: %s", carDataEvent.value);
            switch (carDataEvent.type) {
                // driving actual speed
                case 42:
                    mActualSpeed = (DrivingActualSpeed) carDataEvent.value;
                    break;
                // navigation current position
                case 62:
                    mCurrentPosition = (NavigationCurrentPosition) carDataEvent.value;
                    break;
                // navigation final destination
                case 59:
                    mFinalDestination = (NavigationFinalDestination) carDataEvent.value;
                    break;
            }
        }
    };

    /**
     * The service is looked up by name and cast to CarDataManager, then the same listener is
     * registered once for each type.
     */
    public void start(final CarContext mCarContext) {
        sLogger.d("SocialCarDataManager.start");
        mManager = (CarDataManager) mCarContext.getService("CAR_DATA_SERVICE");
        mManager.addListener(42, INTERVAL, listener);
        mManager.addListener(62, INTERVAL, listener);
        mManager.addListener(59, INTERVAL, listener);
    }

    /**
     * Cached values are kept after stopping, so the getters keep returning the last readings.
     */
    public void stop() {
        sLogger.d("SocialCarDataManager.stop");
        mManager.removeListener(42, listener);
        mManager.removeListener(62, listener);
        mManager.removeListener(59, listener);
    }

    /**
     * Builds a new LatLng on each call from the cached latitude and longitude, or returns null
     * when no destination has arrived yet.
     */
    public LatLng getFinalDestination() {
        if (mFinalDestination != null) {
            return new LatLng(mFinalDestination.latitude, mFinalDestination.longitude);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when no speed has arrived, so a stopped car and missing data give the same result.
     */
    public int getCarSpeed() {
        if (mActualSpeed != null) {
            return mActualSpeed.value;
        } else {
            return 0;
        }
    }

    /**
     * Same pattern as getFinalDestination, but for the current position.
     */
    public LatLng getCurrentPosition() {
        if (mCurrentPosition != null) {
            return new LatLng(mCurrentPosition.latitude, mCurrentPosition.longitude);
        } else {
            return null;
        }
    }

}
