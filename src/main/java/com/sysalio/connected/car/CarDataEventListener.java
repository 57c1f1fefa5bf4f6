package com.sysalio.connected.car;

/**
 * Receives changes of the car data types it was added for.
 */
public interface CarDataEventListener {

    /**
     * Called on the car thread when an observed value has changed.
     *
     * @param carDataEvent the type and the new value
     */
    void onCarDataChanged(CarDataEvent carDataEvent);
}
