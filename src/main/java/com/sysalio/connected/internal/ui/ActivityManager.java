package com.sysalio.connected.internal.ui;

import android.os.Bundle;

import com.sysalio.connected.internal.ui.lifecycle.ActivityStatemachine;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarActivity;
import com.sysalio.connected.ui.LocationInputCarActivity;
import com.sysalio.connected.ui.widget.CarWidget;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages all {@link CarActivity CarActivities}.
 */
public class ActivityManager {
    /**
     * Private Java Logger instance.
     */
    private static final Logger mLogger = Logger.getLogger("connected.library.ui");

    /**
     * Map with initialized CarActivities.
     */
    private final Map<String, CarActivity> mActivities;

    /**
     * Map with the statemachines associated with the CarActivities initialized.
     */
    private final Map<Integer, ActivityStatemachine> mStatemachines;

    /**
     * Stack used to exchange data between different apps.
     */
    private final TransferDataSynchronizer mTransferDataSynchronizer;

    /**
     * Stack used to exchange feedback data from startActivityForResult calls
     * between different apps.
     */
    private final ResultDataSynchronizer mResultDataSynchronizer;

    /**
     * The id of the application hosting this activity.
     */
    private final String mAppName;

    /**
     * Create a new instance of an activity manager with the specified
     * application name.
     * 
     * @param appName the name of the hosting application.
     */
    public ActivityManager(String appName) {
        // mAppName must be assigned before registerListeners(), which uses it for the service
        // lookup. The listener fields are already set here, because Java runs field initializers
        // before the rest of the constructor body.
        mLogger.d("Constructor");
        mAppName = appName;
        mActivities = new HashMap<String, CarActivity>();
        mStatemachines = new HashMap<Integer, ActivityStatemachine>();
        registerListeners();
        mTransferDataSynchronizer = new TransferDataSynchronizer();
        mResultDataSynchronizer = new ResultDataSynchronizer();
    }

    /**
     * Find the CarActivity associated to the activity name.
     * 
     * @param activityName The name of the carActivity.
     * @return the found CarActivity or null.
     */
    public CarActivity findActivityForName(String activityName) {
        // Activities are keyed by fully qualified class name. Returns null for a class that was
        // never initialized or failed to instantiate.
        return mActivities.get(activityName);
    }

    /**
     * Initialize all the CarActivities and the associated Statemachines based
     * on the information contained in the parameter activities.
     * 
     * @param activities List of UI classnames of all the CarActivities
     *            described in the UI resource.
     * @throws NullPointerException If <code>activities</code> is
     *             <code>null</code>.
     */
    public void initActivities(List<String> activities) throws NullPointerException {
        // A null list throws before any activity is created. An empty list creates nothing.
        Preconditions.checkNotNull(activities);
        for (String activityClassName : activities) {
            Class<? extends CarActivity> activityClazz = null;
            try {
                // Names that do not resolve, or that resolve to a class outside the CarActivity
                // hierarchy, are logged and skipped. The remaining entries are still processed.
                activityClazz = Class.forName(activityClassName).asSubclass(
                        CarActivity.class);
            } catch (ClassNotFoundException e) {
                mLogger.w(e.getCause(), "Class %s not found.",
                        activityClassName);
            } catch (ClassCastException e) {
                mLogger.w(e.getCause(), "Class %s is not a CarActivity derived class.",
                        activityClassName);
            }
            // Duplicate names produce a single instance, because createCarActivity ignores names
            // that are already registered.
            if (activityClazz != null) {
                createCarActivity(activityClazz);
            }
        }
    }

    /**
     * Create the location input activity for a default implementation.
     * 
     * @param widget The widget showing the location input field in the user
     *            interface.
     */
    void createLocationInputActivity(CarWidget widget) {
        // The cast holds because createCarActivity instantiates exactly the class passed in. It
        // returns null if the class is already registered or could not be instantiated; then the
        // state id is not set.
        LocationInputCarActivity locationInputActivity =
                (LocationInputCarActivity) createCarActivity(LocationInputCarActivity.class);
        if (locationInputActivity != null) {
            // The activity takes the widget's id as its state id, so focus and visibility events
            // for that widget resolve to it through findActivityForWidgetId.
            locationInputActivity.setStateId(widget.getId());
        }
    }

    /**
     * Push new result data onto the result data stack.
     * 
     * @param stateId The unique identifier of the UI resource associated to the
     *            calling CarActivity.
     * @param requestCode The request code of the start-for-result call.
     * @param data The activity creation data.
     */
    public void initStartForResult(int stateId, int requestCode, Bundle data) {
        // Pushes a pending entry for the caller's state with no data, result code 0 and not ready.
        // handleResult fills it in later. The start data goes on the transfer stack for the
        // started activity.
        mResultDataSynchronizer.push(new ResultData(stateId, null, requestCode, 0,
                false));
        mTransferDataSynchronizer.push(new TransferData(data));
    }

    /**
     * Handle feedback data received after a start-for-result call.
     * 
     * @param otherClass The class of the car activity that send the feedback.
     * @param resultCode The result code set by the sending activity.
     * @param data The data sent back.
     */
    public void handleResult(Class<? extends CarActivity> otherClass,
            int resultCode, Bundle data) {
        // The head entry is always completed first. With a null otherClass, or an unregistered
        // one, only the head is updated.
        updateStackHead(resultCode, data);
        CarActivity otherCar = null;
        if (otherClass != null) {
            otherCar = findActivityForName(otherClass.getName());
        }
        if (otherCar != null) {
            // If the sender's state has no entry on the result stack, a ready entry with request
            // code -1 and the sender's result is inserted before the head. Otherwise the head's
            // result is copied to the sender's state id.
            if (!mResultDataSynchronizer.containsState(otherCar.getStateId())) {
                mLogger.d("handleResult(%s, %d) for an activity in pause state",
                        otherClass.getName(), resultCode);
                mResultDataSynchronizer.insertBeforeHead(new ResultData(otherCar
                        .getStateId(), data, -1, resultCode, true));
            } else {
                copyResultDataForStateId(otherCar.getStateId());
            }
            // Runs after the stack is updated, so the state machine sees the result entry.
            otherCar.getStatemachine().onSettingResult();
        }
    }

    /**
     * Updates the head of the result data stack with the provided information.
     * 
     * @param resultCode The resCode.
     * @param data The data.
     */
    private void updateStackHead(int resultCode, Bundle data) {
        mResultDataSynchronizer.setResultCode(resultCode);
        mResultDataSynchronizer.setData(data);
        mResultDataSynchronizer.setReady(true);
    }

    /**
     * Stores the data specified for the next CarActivity.
     * 
     * @param data The data to send to the next car Activity.
     */
    public void onDataSent(Bundle data) {
        mTransferDataSynchronizer.push(new TransferData(data));
    }

    /**
     * Reads data sent by the source CarActivity and removes it from the stack.
     * 
     * @return The bundle of data containing the sent data or <code>null</code>
     *         if no data was sent.
     */
    public Bundle popTransferDataFromStack() {
        Bundle data = null;
        // Each call consumes one entry. An empty stack yields null.
        final TransferData td = mTransferDataSynchronizer.pop();
        if(td != null) {
            data = td.getData();
        }
        return data;
    }

    /**
     * Get the result data associated to the provided state id.<br>
     * The data on the stack above this one will be removed and discarded.
     * 
     * @param stateId The unique id of the UI resource associated to this
     *            CarActivity.
     * @return The {@link ResultData result data} sent back by a previous sent
     *         out activity.
     */
    public ResultData popResultDataFromStack(int stateId) {
        mLogger.d("popResultDataFromStack(%d)", stateId);
        mLogger.d(mResultDataSynchronizer.toString());
        // Pops until an entry with this state id appears. Every entry above it is discarded. If
        // none matches, the stack ends up empty and null is returned.
        ResultData rd = mResultDataSynchronizer.pop();
        while (rd != null && rd.getStateId() != stateId) {
            rd = mResultDataSynchronizer.pop();
        }
        mLogger.d(mResultDataSynchronizer.toString());
        return rd;
    }

    /**
     * Copies the result data on the stack to the specified state id.
     * 
     * @param stateId The state id to assign to the copied entry on the stack.
     */
    public void copyResultDataForStateId(int stateId) {
        mLogger.d("copyResultDataForStateId(%d)", stateId);
        mLogger.d(mResultDataSynchronizer.toString());
        mResultDataSynchronizer.copyToId(stateId);
        mLogger.d(mResultDataSynchronizer.toString());
    }

    /**
     * Get the collection of activities handled by this ActivityManager.
     * 
     * @return A collection of the initialized activities.
     */
    public Collection<CarActivity> getActivities() {
        // This is a live view of the map. It becomes empty after terminate(), and iteration order
        // is unspecified.
        return mActivities.values();
    }

    /**
     * Assigns a state machine to a specific state.
     * 
     * @param stateId The id of the state we want the state machine of.
     * @param stateMachine The state machine to associate to the specified
     *            state.
     */
    public void addStatemachine(int stateId, ActivityStatemachine stateMachine) {
        // One state machine per state id; registering again for the same id replaces the previous
        // one.
        mStatemachines.put(stateId, stateMachine);
    }

    /**
     * Stops all CarActivities.
     */
    public void terminate() {
        // Every activity must have a state machine registered under its state id, or the lookup in
        // destroyActivity yields null. All are destroyed before the map is cleared.
        for (CarActivity carActivity : mActivities.values()) {
            destroyActivity(carActivity);
        }
        mActivities.clear();
    }

    /**
     * Set the activity manager up to receive events about activity events.
     */
    private void registerListeners() {

        ((RhmiEventDispatcher) Services.getInstance(mAppName, "RhmiEventDispatcher"))
                .addOnFocusChangedListener(mOnFocusChangedListener);
        ((RhmiEventDispatcher) Services.getInstance(mAppName, "RhmiEventDispatcher"))
                .addOnVisibilityChangedListener(mOnVisibilityChangedListener);
    }

    /**
     * CarWidget focus changed listener.
     */
    private final RhmiEventDispatcher.OnFocusChangedListener mOnFocusChangedListener =
        new RhmiEventDispatcher.OnFocusChangedListener() {

            @Override
            public void onFocusChanged(CarWidget w, boolean isFocused) {
                // Widget ids are matched against activity state ids. Events for widgets that are
                // not an activity's state are only logged.
                CarActivity activity = findActivityForWidgetId(w.getId());
                if (activity != null) {
                    onActivityFocusChanged(activity, isFocused);
                } else {
                    mLogger.d("No CarActivity class defined for state id = %d",
                            w.getId());
                }
            }
        };

    /**
     * CarWidget visibility changed listener.
     */
    private final RhmiEventDispatcher.OnVisibilityChangedListener mOnVisibilityChangedListener =
        new RhmiEventDispatcher.OnVisibilityChangedListener() {

            @Override
            public void onVisibilityChanged(CarWidget w,
                    boolean isVisible) {
                // Same matching as for focus: only a widget whose id is an activity's state id is
                // forwarded.
                CarActivity activity = findActivityForWidgetId(w.getId());
                if (activity != null) {
                    onActivityVisibilityChanged(activity, isVisible);
                } else {
                    mLogger.d("No CarActivity class defined for state id = %d",
                            w.getId());
                }
            }
        };

    /**
     * Find an activity based on its state id.
     * 
     * @param widgetId The StateId of the activity to find.
     * @return The CarActivity with the provided stateId. Or null if no such
     *         activity can be found.
     */
    private CarActivity findActivityForWidgetId(int widgetId) {
        CarActivity activity = null;
        // Linear scan; the first activity with a matching state id wins.
        for (CarActivity a : mActivities.values()) {
            if (widgetId == a.getStateId()) {
                activity = a;
                break;
            }
        }
        return activity;
    }

    /**
     * Inform the activity about the new focus status.
     * 
     * @param activity The activity which focus status has changed.
     * @param isFocused The new focussed status.
     */
    private void onActivityFocusChanged(CarActivity activity, boolean isFocused) {
        // Requires a state machine registered under the activity's state id.
        if (isFocused) {
            mStatemachines.get(activity.getStateId()).onFocus();
        } else {
            mStatemachines.get(activity.getStateId()).onFocusLost();
        }
    }

    /**
     * Inform the activity about the new visibility status.
     * 
     * @param activity The activity which visibility has changed.
     * @param isVisible The new visibility status.
     */
    private void onActivityVisibilityChanged(CarActivity activity,
            boolean isVisible) {
        if (isVisible) {
            mStatemachines.get(activity.getStateId()).onShow();
        } else {
            mStatemachines.get(activity.getStateId()).onHide();
        }
    }

    /**
     * Create a new car activity based on the specified class.
     * 
     * @param activityClazz The class to use for the activity creation.
     * @return The created activity or null in case of errors.
     */
    private CarActivity createCarActivity(Class<? extends CarActivity> activityClazz) {
        // A null class, or a name already present, returns null without creating anything. The
        // instance is stored only if instantiation succeeded.
        CarActivity newActivity = null;
        if (activityClazz != null) {
            String name = activityClazz.getName();
            if (!mActivities.containsKey(name)) {
                newActivity = instantiateCarActivity(activityClazz);
                if (newActivity != null) {
                    mActivities.put(name, newActivity);
                }
            }
        }
        return newActivity;
    }

    /**
     * Instantiate a new CarActivity of the provided class type.
     * 
     * @param activityClazz The class of the CarActivity to instantiate.
     * @return The CarActivity instance or <code>null</code> if it could not be
     *         created.
     */
    private CarActivity instantiateCarActivity(
            Class<? extends CarActivity> activityClazz) {
        CarActivity carActivity = null;
        try {
            // Needs an accessible no-argument constructor. Both failure kinds are logged and give
            // null.
            carActivity = activityClazz.newInstance();
        } catch (InstantiationException e) {
            mLogger.w(e.getCause(),
                    "Class %s not found.",
                    activityClazz.getName());
        } catch (IllegalAccessException e) {
            mLogger.w(e.getCause(),
                    "Class %s not found.",
                    activityClazz.getName());
        }
        return carActivity;
    }

    /**
     * Ask the associated state machine to show the activity.
     * 
     * @param carActivity The activity to show.
     */
    private void showActivity(CarActivity carActivity) {
        mStatemachines.get(carActivity.getStateId()).onShow();
    }

    /**
     * Ask the associated state machine to hide the activity.
     * 
     * @param carActivity The activity to hide.
     */
    private void hideActivity(CarActivity carActivity) {
        mStatemachines.get(carActivity.getStateId()).onHide();
    }

    /**
     * Ask the associated statemachine to destroy this activity.
     * 
     * @param carActivity The activity to destroy.
     */
    private void destroyActivity(CarActivity carActivity) {
        mStatemachines.get(carActivity.getStateId()).onDestroy();
    }
}
