package com.sysalio.connected.car;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.car.CarDataConverter;
import com.sysalio.connected.internal.car.CdsBroadcaster;
import com.sysalio.connected.internal.car.CdsObserver;
import com.sysalio.connected.internal.util.Logger;

/**
 * Gives a car application the vehicle data of the Car Data Server. The values come from the CDS
 * hub of the application manager, which observes the car for all applications; requests and
 * updates travel as broadcasts.
 */
public class CarDataManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.cds");

    private final CarContext mCarContext;

    private final CdsObserver mCdsObserver;

    /**
     * @param carContext the connected car context
     */
    public CarDataManager(CarContext carContext) {
        mCarContext = carContext;
        mCdsObserver = new CdsObserver(carContext);
    }

    /**
     * Adds a listener for a car data type. The listener is called on the car thread with the
     * value object of the type whenever the car sends a new value.
     *
     * @param type the car data type
     * @param interval the desired update interval in milliseconds
     * @param listener the listener
     */
    public void addListener(int type, int interval, CarDataEventListener listener) {
        sLogger.d("addListener(%d, %d)", type, interval);
        mCdsObserver.startObservingProperty(type, interval, listener);
    }

    /**
     * Removes a listener from a car data type.
     *
     * @param type the car data type
     * @param listener the listener
     */
    public void removeListener(int type, CarDataEventListener listener) {
        sLogger.d("removeListener(%d)", type);
        mCdsObserver.stopObservingProperty(type, listener);
    }

    /**
     * Reads the current value of a car data type. Blocks until the CDS hub answers, so it must not
     * run on the main thread.
     *
     * @param type the car data type
     * @param timeout the longest wait in milliseconds
     * @return the value object of the type, or null if no value arrived in time
     */
    public Object getValue(int type, int timeout) {
        final String value =
                new CdsBroadcaster(mCarContext.getAndroidContext()).requestValue(type, timeout);
        return value == null ? null : CarDataConverter.convert(type, value);
    }

    /**
     * Removes all listeners and stops receiving updates.
     */
    public void destroy() {
        mCdsObserver.destroy();
    }
}
