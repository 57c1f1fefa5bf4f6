package com.sysalio.connected.ui;

import android.os.Bundle;

import com.sysalio.connected.internal.ui.widget.CarLocationInputView;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.model.AddressInfo;

/**
 * Specific implementation of a {@link CarActivity} which should be used for
 * a {@link CarLocationInputView}.
 */
public class LocationInputCarActivity extends CarActivity {

    /**
     * Logger.
     */
    private final Logger sLogger = Logger.getLogger(
            "connected.library.ui", getClass().getSimpleName());
    
    /**
     * Key for returned Bundle value for country.
     */
    public static final String LOCATION_INPUT_KEY_COUNTRY = "country";
    
    /**
     * Key for returned Bundle value for province.
     */
    public static final String LOCATION_INPUT_KEY_PROVINCE = "province";
    
    /**
     * Key for returned Bundle value for district.
     */
    public static final String LOCATION_INPUT_KEY_DISTRICT = "district";
    
    /**
     * Key for returned Bundle value for special city.
     */
    public static final String LOCATION_INPUT_KEY_SPECIALCITY = "specialcity";
    
    /**
     * Key for returned Bundle value for city.
     */
    public static final String LOCATION_INPUT_KEY_CITY = "city";
    
    /**
     * Key for returned Bundle value for street.
     */
    public static final String LOCATION_INPUT_KEY_STREET = "street";
    
    /**
     * Key for returned Bundle value for housenumber.
     */
    public static final String LOCATION_INPUT_KEY_HOUSE_NUMBER = "housenumber";
    
    /**
     * Key for returned Bundle value for crossway.
     */
    public static final String LOCATION_INPUT_KEY_CROSS_WAY = "crossway";
    
    /**
     * Key for returned Bundle value for latitude.
     */
    public static final String LOCATION_INPUT_KEY_LATITUDE = "latitude";
    
    /**
     * Key for returned Bundle value for longitude.
     */
    public static final String LOCATION_INPUT_KEY_LONGITUDE = "longitude";
    
    /**
     * Binds an initial Bundle to this {@link CarActivity} which states an
     * optional name for delivering a final result {@link Bundle} of this.
     */
    public static final String LOCATION_INPUT_RESULT_CAR_ACTIVITY_NAME = 
            "LOCATION_INPUT_RESULT_CAR_ACTIVITY_NAME";
    
    /**
     * Class name taken from the start bundle; null when no bundle was given or the key is absent.
     */
    private String mResultWaitingCarActivity;
    
    /**
     * Defaults to 0 until setStateId is called. It must be set before onCreate, which looks up the
     * input view by this id.
     */
    private int mStateId;
    
    @Override
    public int getStateId() {
        return mStateId;
    }

	/**
	 * Sets the id of the state, which is also used as the id of its
	 * {@link CarLocationInputView}.
	 * 
	 * @param stateId id of the screen state
	 */
    public void setStateId(int stateId) { // NOSONAR
        mStateId = stateId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The input view shares the state's id. If no widget has that id, no listener is attached
        // and confirming the input never sets a result. A widget of another type throws
        // ClassCastException.
        final CarLocationInputView locationInput = (CarLocationInputView) 
                findWidgetById(mStateId);
        if (locationInput != null) {
            locationInput.setOnInputOkListener(new CarLocationInputView.OnInputOkListener() {

                @Override
                public void onInputOk(AddressInfo info) {
                    // All ten address fields are copied under the public keys, so receivers can
                    // read them back by those constants.
                    Bundle result = new Bundle();
                    result.putString(LOCATION_INPUT_KEY_COUNTRY, 
                            info.country);
                    result.putString(LOCATION_INPUT_KEY_PROVINCE, 
                            info.province);
                    result.putString(LOCATION_INPUT_KEY_DISTRICT, 
                            info.district);
                    result.putString(LOCATION_INPUT_KEY_SPECIALCITY, 
                            info.specialcity);
                    result.putString(LOCATION_INPUT_KEY_CITY, 
                            info.city);
                    result.putString(LOCATION_INPUT_KEY_STREET, 
                            info.street);
                    result.putString(LOCATION_INPUT_KEY_HOUSE_NUMBER, 
                            info.houseNumber);
                    result.putString(LOCATION_INPUT_KEY_CROSS_WAY, 
                            info.crossWay);
                    result.putDouble(LOCATION_INPUT_KEY_LATITUDE, 
                            info.latitude);
                    result.putDouble(LOCATION_INPUT_KEY_LONGITUDE, 
                            info.longitude);
                    
                    // Check waiting for CarActivity
                    if (mResultWaitingCarActivity != null) {
                        // Null when the name does not resolve to a CarActivity subclass. In that
                        // case the untargeted result below is used.
                        final Class<? extends CarActivity> carActivityClass = 
                        getCarActivityClass();
                        if (carActivityClass != null) {
                            // Return so that only one result is delivered.
                            setCarActivityResult(carActivityClass, RESULT_OK, result);
                            return;
                        }
                    }
                    // Used when no target class was named or the name could not be resolved.
                    setCarActivityResult(RESULT_OK, result);
                }
            });
        }
    }
    
    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Reassigned on every start, so a reused instance never routes its result to a target
        // named in an earlier start.
        if (data != null) {
            mResultWaitingCarActivity = data.getString(
                                         LOCATION_INPUT_RESULT_CAR_ACTIVITY_NAME);
        } else {
            mResultWaitingCarActivity = null;
        }
    }
    
    /**
     * Get the {@link Class} of the {@link CarActivity} given by 
     * {@link #LOCATION_INPUT_RESULT_CAR_ACTIVITY_NAME} at initialized Bundle.
     * 
     * @return {@link CarActivity} {@link Class} or null if not known
     */
    private Class<? extends CarActivity> getCarActivityClass() {
        // Both failures are logged at debug level and yield null instead of propagating.
        Class<? extends CarActivity> result = null;
        try {
            // Needs a fully qualified name, such as one returned by CarActivity.getName().
            // Class.forName also runs the class's static initialisers if the class is not yet
            // initialised.
            result = Class.forName(mResultWaitingCarActivity).asSubclass(CarActivity.class);
        } catch (ClassNotFoundException e) {
            sLogger.d("Class name %s not known", mResultWaitingCarActivity);
        } catch (ClassCastException cce) {
            sLogger.d("Class name %s not CarActivity class", mResultWaitingCarActivity);
        }
        return result;
    }
}
