package com.sysalio.connected.internal.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The CdsObeserver class manages the {@link CarDataEventListener}s.
 */
public class CdsObserver {
    /**
     * Logger attached to this class.
     */
    protected static final Logger sLogger = Logger.getLogger("connected.library.cds");
    /**
     * List of registered {@link CarDataEventListener}s.<br>One event listener can watch one or
     * multiple properties events.
     */
    protected final SparseArray<List<CarDataEventListener>> mEventListeners;
    /**
     * Android {@link CarContext} instance to use.
     */
    protected final CarContext mCarContext;

    /**
     * Indicator if {@link #mCdsUpdateReceiver} is registered on {@link CarContext}.
     */
    private boolean mIsReceiverRegistered;

    /**
     * Receiver of Car Data Server events, {@link CarDataEvent}'s. If the event is of interest it is
     * handed over the the local {@link #notifyValueChanged(int, String)} method.
     */
    private final BroadcastReceiver mCdsUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(InternalCarDataManager.ACTION_QUERY_CDS_VALUE_UPDATE)) {
                int type = intent.getIntExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_TYPE, 0);
                String propertyValue = intent.getStringExtra(InternalCarDataManager.
                        EXTRA_QUERY_CDS_VALUE_RESULT);
                notifyValueChanged(type, propertyValue);
            }
        }
    };

    /**
     * {@link CdsObserver} constructor.
     *
     * @param context is the android {@link CarContext}
     */
    public CdsObserver(CarContext context) {
        mEventListeners = new SparseArray<List<CarDataEventListener>>();
        sLogger.d("Constructor");

        mCarContext = context;
        mCarContext.registerReceiver(mCdsUpdateReceiver, new IntentFilter(
                InternalCarDataManager.ACTION_QUERY_CDS_VALUE_UPDATE));
        mIsReceiverRegistered = true;
    }

    /**
     * Add the {@link CarDataEventListener} to be called when an property change is received. An
     * {@link CarDataEventListener} can listen to multiple properties but each one can be added only
     * once.
     *
     * @param type the car property, as {@link CarData}.
     * @param interval the time distance between listener calls.
     * @param listener the listener.
     */
    public void startObservingProperty(int type, int interval, CarDataEventListener listener) {
        // register listener to be called on match
        updateObserverList(type, listener);

        // register listener for broadcast
        sendRegisteringBroadcast(type, interval);
    }

    /**
     * Subscribe for a car property.
     *
     * @param type the car property, as {@link CarData}.
     * @param interval the time distance between listener calls.
     */
    public void startObservingProperty(int type, int interval) {
        // register listener for broadcast
        sendRegisteringBroadcast(type, interval);
    }

    /**
     * Remove the {@link CarDataEventListener} from car event changes.
     *
     * @param type the car property, as {@link CarData}.
     * @param listener the listener.
     */
    public void stopObservingProperty(int type, CarDataEventListener listener) {
        List<CarDataEventListener> eventListeners = mEventListeners.get(type);
        if (eventListeners != null) {
            eventListeners.remove(listener);
        }
    }

    /**
     * Remove all {@link CarDataEventListener}s registered for a car property.
     *
     * @param type the car property, as {@link CarData}.
     */
    public void stopObservingProperty(int type) {
        mEventListeners.remove(type);
    }

    /**
     * Destroy the CdsObeserver. Should be called when the main application is stopped.
     */
    public void destroy() {
        sLogger.d("destroy");
        mEventListeners.clear();

        if (mIsReceiverRegistered) {
            mCarContext.unregisterReceiver(mCdsUpdateReceiver);
            mIsReceiverRegistered = false;
        }
    }

    /**
     * Updates the local list of {@link CarDataEventListener}s.
     *
     * @param type the car property, as {@link CarData}.
     * @param listener the listener.
     */
    private void updateObserverList(int type, CarDataEventListener listener) {
        List<CarDataEventListener> eventListeners = mEventListeners.get(type);
        if (eventListeners == null) {
            eventListeners = new ArrayList<CarDataEventListener>();
            eventListeners.add(listener);
            mEventListeners.append(type, eventListeners);
        } else {
            if (!eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }
    }

    /**
     * Broadcast the needed infromation to register the observation of a property.
     *
     * @param type the car property, as {@link CarData}.
     * @param interval the time distance between listener calls.
     */
    private void sendRegisteringBroadcast(int type, int interval) {
        Intent queryIntent = new Intent(InternalCarDataManager.ACTION_QUERY_CDS_REGISTER_LISTENER);
        queryIntent.putExtra(InternalCarDataManager.EXTRA_QUERY_CDS_VALUE_TYPE, type);
        queryIntent.putExtra(InternalCarDataManager.EXTRA_QUERY_CDS_UPDATE_INTERVAL, interval);

        mCarContext.getAndroidContext().sendBroadcast(queryIntent);
    }

    /**
     * Notify the {@link CarDataEventListener}'s interested by the changes. Does not triggers
     * notifications for all listeners registers but only the ones registered to this property are notified.
     *
     * @param type the car property, as {@link CarData}.
     * @param propertyValue the new value for the car property.
     */
    protected void notifyValueChanged(int type, String propertyValue) {
        List<CarDataEventListener> carDataEventListeners = mEventListeners.get(type);
        if (carDataEventListeners != null) {
            Object value = null;

            if (propertyValue != null) {
                // Convert the string value as the appropriate type (boolean, int,..)
                value = CarDataConverter.convert(type, propertyValue);
            }

            for (CarDataEventListener listener : new ArrayList<CarDataEventListener>(carDataEventListeners)) {
                CarDataEvent event = new CarDataEvent(type, value);
                listener.onCarDataChanged(event);
            }
        }
    }
}
