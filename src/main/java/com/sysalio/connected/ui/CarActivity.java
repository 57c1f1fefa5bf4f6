package com.sysalio.connected.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.internal.ui.ActivityManager;
import com.sysalio.connected.internal.ui.InternalApplication;
import com.sysalio.connected.internal.ui.RhmiEventDispatcher;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.ui.lifecycle.ActivityStatemachine;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.CarWidget;

/**
 * Activities represent the structure of the application and builds the
 * application context. Typically each screen is represented by one activity.
 * 
 * @see CarApplication
 */
public abstract class CarActivity {

    /**
     * Result code for a canceled activity.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * Result code for a successfully finished activity.
     */
    public static final int RESULT_OK = -1;

    /**
     * Indicator for using the internal request code.
     */
    public static final int REQUEST_DEFAULT = -1;

    /**
     * Logger for activity class.
     */
    private final Logger mLogger = Logger.getLogger(
            "connected.library.ui", getClass().getSimpleName());

    /**
     * Name of the activity class.
     */
    private final String mName = getClass().getName();

    /**
     * The application the activity belongs to.
     */
    private CarApplication mCarApplication;

    /**
     * State machine responding to the lifecycle phases.
     */
    private final ActivityStatemachine mStatemachine =
            new ActivityStatemachine(this);

    /**
     * Constructor.
     */
    protected CarActivity() {
    }

    /**
     * Returns the id of the state this activity represents.
     * 
     * @return the state id
     */
    public abstract int getStateId();

    /**
     * Registers the GUI listeners.
     */
    public void registerGuiListeners() {
    }

    /**
     * Find a {@link CarWidget} by its id within the context of this
     * {@link CarActivity}.
     * 
     * @param id the id of the searched widget
     * @return The {@link CarWidget} with the specified id if known, null
     *         otherwise
     */
    public CarWidget findWidgetById(int id) {
        // The lookup uses this activity's state id, so a widget id that belongs to another screen
        // is not found here.
        return getInternal().findWidgetById(id, getStateId());
    }

    /**
     * Starts a new {@link CarActivity} without waiting for a result.
     * 
     * @param carActivityClazz Class of {@link CarActivity} to be launched.
     * @param data A {@link Bundle} that contains further specification of the
     *            {@link CarActivity}.
     * @throws CarUiException when the given {@link CarActivity Class} could not
     *             be initialized.
     * @throws NullPointerException When carActivityClazz is null.
     */
    public void startCarActivity(// NOSONAR To allow throwing. Do not override!
            Class<? extends CarActivity> carActivityClazz, Bundle data)
            throws CarUiException, NullPointerException {
        // mCarApplication must have been set through setCarApplication before this call; until
        // then every method that uses the application fails with a NullPointerException.
        mCarApplication.startCarActivity(carActivityClazz, data);
    }

    /**
     * Starts a new {@link CarActivity}. When the {@link CarActivity} which was
     * launched finishes {@code onCarActivityResult()} is called with requestCode
     * as given to this method. Note, that the {@link CarActivity} which was
     * launched uses the same {@link CarApplication} instance as the
     * {@link CarActivity} which launched it.
     * 
     * @param carActivityClass Class of {@link CarActivity} to be launched.
     * @param requestCode Identifier for the request
     * @param data bundle that is delivered with the launched
     *            {@link CarActivity}
     * @throws CarUiException when the given {@link CarActivity Class} could not
     *             be initialized.
     * @throws NullPointerException When carActivityClass is null.
     */
    public void startCarActivityForResult(// NOSONAR To allow throwing. Do not override!
            Class<? extends CarActivity> carActivityClass, int requestCode,
            Bundle data)
            throws CarUiException, NullPointerException {
        // This step and the recorded request below always run, even when carActivityClass is null;
        // only the state switch and the workaround event depend on the class.
        mStatemachine.onWaitForResult();

        // Records this state id together with the request code and data, so the finished
        // activity's result can reach onCarActivityResult with the same request code.
        getInternal().mActivityManager.initStartForResult(getStateId(),
                requestCode, data);

        // With a null class, no state change happens and nothing is thrown here.
        if (carActivityClass != null) {
            // Makes the given activity class the target state of the application.
            getInternal().updateTargetState(carActivityClass);
            // double-click LocationInput workaround
            // send this event if the called activity uses LocationInput to
            // initialize click filter
            if (carActivityClass.equals(LocationInputCarActivity.class)) {
                ((RhmiEventDispatcher) Services.getInstance(getCarApplication().getApplicationName(),
                        "RhmiEventDispatcher")).dispatchEvent(
                        "LOCATION_INPUT_ENTER_WORKAROUND",
                        0, 0, null);
            }
        }
    }

    /**
     * See {@link #setCarActivityResult(Class, int, Bundle)
     * setCarActivityResult(Class, int, Bundle)}.
     * 
     * @param resultCode code of the result being set for this CarActivity
     */
    public void setCarActivityResult(int resultCode) { // NOSONAR Public API
        // Passes a null class and null data. The two-argument overload also passes a null class,
        // but keeps its data.
        setCarActivityResult(null, resultCode, null);
    }

    /**
     * See {@link #setCarActivityResult(Class, int, Bundle)
     * setCarActivityResult(Class, int, Bundle)}.
     * 
     * @param resultCode The result code to propagate back to the originating
     *            activity, often RESULT_CANCELED or RESULT_OK
     * @param data The data to propagate back to the originating activity
     */
    public void setCarActivityResult(int resultCode, Bundle data) { // NOSONAR
                                                                    // Public
                                                                    // API
        ((ActivityManager) Services.getInstance(
                mCarApplication.getApplicationName(),
                "ActivityManager")).handleResult(null,
                resultCode, data);
    }

    /**
     * This should be called when this {@link CarActivity} is finished and
     * wants to set a result for the {@link CarActivity} needing a result.
     * 
     * @param carActivityClass see return class type of activity
     * @param resultCode The result code to propagate back to the originating
     *            activity, often RESULT_CANCELED or RESULT_OK
     * @param data The data to propagate back to the originating activity
     */
    public void setCarActivityResult(// NOSONAR Public API
            Class<? extends CarActivity> carActivityClass, int resultCode,
            Bundle data) {
        ((ActivityManager) Services.getInstance(
                mCarApplication.getApplicationName(),
                "ActivityManager")).handleResult(
                carActivityClass, resultCode, data);
    }

    /**
     * Selects a {@link CarWidget} in the current {@link CarActivity}.
     * 
     * @param widgetId Id of the {@link CarWidget} to select
     * @throws CarUiException In case of an internal error.
     */
    public void selectWidget(int widgetId) throws CarUiException {
        getInternal().selectWidget(widgetId, getStateId());
    }

    /**
     * Called as the first step while launching the application.
     */
    public void onInitialize() {
        mLogger.d("onInitialize()");
    }

    /**
     * Called when this {@link CarActivity} is created.
     */
    public void onCreate() {
        mLogger.d("onCreate()");
    }

    /**
     * Called when this {@link CarActivity} is started.
     * 
     * @param data {@link Bundle} that can be sent with
     *            {@link #startCarActivityForResult(Class, int, Bundle)} or
     *            {@link #startCarActivity(Class, Bundle)}
     */
    public void onStart(Bundle data) {
        // A null bundle is logged as the text "null" rather than dereferenced.
        mLogger.d("onStart(data = %s)", data == null ? "null" : data.toString());
    }

    /**
     * Called when a {@link CarActivity} has been started with
     * {@link #startCarActivityForResult(Class, int, Bundle)} and this
     * {@link CarActivity} has been closed and provided a result via
     * {@link #setCarActivityResult(Class, int, Bundle)}.
     * 
     * @param requestCode request code sent when doing
     *            {@link #startCarActivityForResult(Class, int, Bundle)}
     * @param resultCode the result sent by the started {@link CarActivity}
     * @param data additional data sent by the started {@link CarActivity}
     */
    public void onCarActivityResult(int requestCode, int resultCode, Bundle data) {
        mLogger.d("onCarActivityResult(%d, %d)", requestCode, resultCode);
    }

    /**
     * Will be called when the {@link CarActivity} becomes visible. It sends
     * the LUM broadcast for this application.
     */
    public void onResume() {
        mLogger.d("onResume()");
        // Subclasses that override onResume without calling super do not send the LUM broadcast.
        sendLumBroadcast();
    }

    /**
     * Will be called whenever the application is not displayed on the cluster
     * any longer.
     */
    public void onPause() {
        mLogger.d("onPause()");
    }

    /**
     * Called when this {@link CarActivity} is stopped.
     */
    public void onStop() {
        mLogger.d("onStop()");
    }

    /**
     * Called when shutting down the application.
     */
    public void onDestroy() {
        mLogger.d("onDestroy()");
    }

    /**
     * Returns the name of the activity.
     * 
     * @return name of the activity
     */
    public String getName() { // NOSONAR Public API
        // getClass() in the field initializer returns the runtime subclass, so this is the
        // subclass's fully qualified name. That is the form Class.forName accepts.
        return mName;
    }

    /**
     * Returns the application this activity belongs to.
     * 
     * @return the application this activity belongs to
     */
    public CarApplication getCarApplication() { // NOSONAR Public API
        return mCarApplication;
    }

    /**
     * Sets the application this activity belongs to.
     * 
     * @param connection a {@link CarApplication}
     */
    public void setCarApplication(CarApplication connection) {
        // Not checked for null. Every call that reaches the application or its internals depends
        // on this having been set.
        mCarApplication = connection;
    }

    /**
     * Returns the state machine responding to the lifecycle of the activity.
     * 
     * @return the state machine responding to the lifecycle of the activity
     */
    public ActivityStatemachine getStatemachine() {
        // There is exactly one state machine per activity instance, created together with the
        // activity.
        return mStatemachine;
    }

    /**
     * Sends the LUM broadcast intent carrying the name of this application.
     */
    private void sendLumBroadcast() {

        // Receivers must filter on this exact action string to receive the broadcast.
        Intent i = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_LUM");
        // The extra named EXTRA_APPLICATION_ID carries the application name, not a numeric id.
        i.putExtra("EXTRA_APPLICATION_ID",
                mCarApplication.getApplicationName());

        // Sent through the Android context held by the application, once on every onResume.
        getCarApplication().getAndroidContext().sendBroadcast(i);
    }

    /**
     * Returns the application internals.
     * 
     * @return internal implementation.
     */
    private InternalApplication getInternal() {
        // Assumes the application's internals are an InternalApplication; any other type throws
        // ClassCastException.
        return (InternalApplication) mCarApplication.getInternal();
    }
}
