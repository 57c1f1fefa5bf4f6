/*
 * Keeps the latest car data values in a single enum instance and returns them as raw values or
 * localized text on request. registerListeners gets the car data manager and the Android context
 * from a CarContext, then activate subscribes one shared listener to seven numeric data ids at an
 * interval of 1000. Each incoming event overwrites the matching field and then notifies the one
 * optional CDSManagerListener. getCdsVariablePlainValue and getVariableStringValue read those
 * fields and return null until the matching event has arrived. removeListeners unsubscribes and
 * clears the context, after which string values come back null.
 */
package com.sysalio.connected.socialsettings.business;

import android.content.Context;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.car.data.CommunicationCallInfo;
import com.sysalio.connected.car.data.EntertainmentMultimedia;
import com.sysalio.connected.car.data.NavigationCurrentPositionDescription;
import com.sysalio.connected.car.data.NavigationDestinationCountDown;
import com.sysalio.connected.car.data.SensorFuel;
import com.sysalio.connected.car.data.SensorOutsideTemperature;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.socialsettings.model.CdsVariableEnum;
import com.sysalio.connected.util.localization.LocalizationManager;

import java.util.Calendar;
import java.util.Date;

/**
 * This enum is used as Singleton. It loads/stores all CarDataService Information.
 * 
 */

public enum CdsManager {
    /**
     * The single instance holds all state, so every caller shares the same cached values and the
     * same listener slot.
     */
    INSTANCE;
    /**
     * Set only in registerListeners; activate and deactivate use it, so registerListeners has to
     * run before either of them.
     */
    private CarDataManager mManager;
    private static final int INTERVAL = 1000;
    private static final Logger sLogger = Logger.getLogger("connected.socialsettings");
    /**
     * Holds one listener: setListener replaces any previous one, and while it is null, events
     * still update the fields but notify no one.
     */
    private CDSManagerListener mManagerListener;

    public void setListener(CDSManagerListener managerListener) {
        this.mManagerListener = managerListener;
    }

    public void removeListener() {
        setListener(null);
    }

    /**
     * Called after every car data event without saying which value changed, so a receiver has to
     * re-read every value it shows.
     */
    public interface CDSManagerListener {
        void valuesChanged();
    }

    // Multimedia
    private EntertainmentMultimedia mMultimediaInfo;
    // Navigation
    private NavigationDestinationCountDown mDestinationCountDown;
    private NavigationCurrentPositionDescription mCurrentPosition;
    private NavigationCurrentPositionDescription mDestinationDescription;
    // Sensor
    private SensorOutsideTemperature mTemperature;
    private SensorFuel mFuel;
    // communication calls
    private CommunicationCallInfo mCallInfo;

    /**
     * Needed for localisation; while it is null, getVariableStringValue returns null for every
     * variable.
     */
    private Context mAndroidContext;

    /**
     * Registers the listener for all used car data values.
     * To avoid memory leaks, the listener has to be unregistered!
     */
    public void activate() {
        // Each id subscribed here also has to appear in deactivate and in the listener's switch;
        // an id added only here would be delivered but never stored.
        mManager.addListener(54, INTERVAL, listener);
        mManager.addListener(65, INTERVAL, listener);
        mManager.addListener(57, INTERVAL, listener);
        mManager.addListener(67, INTERVAL, listener);
        mManager.addListener(11, INTERVAL, listener);
        mManager.addListener(78, INTERVAL, listener);
        mManager.addListener(71, INTERVAL, listener);

    }

    /**
     * Removes all listeners
     */
    public void deactivate() {
        // Passes the same listener object that activate registered, for the same seven ids, so the
        // manager can match each registration.
        mManager.removeListener(54, listener);
        mManager.removeListener(65, listener);
        mManager.removeListener(57, listener);
        mManager.removeListener(67, listener);
        mManager.removeListener(11, listener);
        mManager.removeListener(78, listener);
        mManager.removeListener(71, listener);
    }

    /**
     * Listener to listen to car data changes
     */
    CarDataEventListener listener = new CarDataEventListener() {

        @Override
        public void onCarDataChanged(CarDataEvent data) {
            sLogger.d("onCarDataChanged Type: %d", data.type);
            sLogger.d("onCarDataChanged Value: %s", data.value);
            // Each case casts data.value to the type of the field it fills. Ids 57 and 67 deliver
            // the same type but fill the current-position field and the destination field
            // respectively. Unknown ids fall through with no change.
            switch (data.type) {
                case 54:
                    mMultimediaInfo = (EntertainmentMultimedia) data.value;
                    break;

                case 65:
                    mDestinationCountDown = (NavigationDestinationCountDown) data.value;
                    break;

                case 57:
                    mCurrentPosition = (NavigationCurrentPositionDescription) data.value;
                    break;

                case 67:
                    mDestinationDescription = (NavigationCurrentPositionDescription) data.value;
                    break;

                case 11:
                    mCallInfo = (CommunicationCallInfo) data.value;
                    break;
                case 78:
                    mTemperature = (SensorOutsideTemperature) data.value;
                    break;
                case 71:
                    mFuel = (SensorFuel) data.value;
                    break;

            }
            // Runs after the switch, so the listener always sees the new value, and it also runs
            // for ids the switch ignored.
            if (mManagerListener != null) {
                mManagerListener.valuesChanged();
            }
        }

    };

    /**
     * Gets the given value from the CDS
     * 
     * @param pInputEnum
     *            the enum of the value, which should be read out.
     * @return the value or null if nothing was found.
     */
    public Object getCdsVariablePlainValue(CdsVariableEnum pInputEnum) {
        // This only checks when assertions are enabled; otherwise a null argument throws a
        // NullPointerException at the switch.
        assert pInputEnum != null;

        Object value = null;

        switch (pInputEnum) {
            // Raw values: null means no event has arrived for that id yet.
            case TankRange:
                if (mFuel != null) {
                    value = mFuel.remainingRange;
                }
                break;
            case TempOut:
                if (mTemperature != null) {
                    value = mTemperature.value;
                }
                break;
            case Track:
                if (mMultimediaInfo != null) {
                    value = mMultimediaInfo.title;
                }
                break;
            case Artist:
                if (mMultimediaInfo != null) {
                    value = mMultimediaInfo.artist;
                }
                break;
            case Album:
                if (mMultimediaInfo != null) {
                    value = mMultimediaInfo.album;
                }
                break;
            case Destination:
                if (mDestinationDescription != null) {
                    // Null parts become empty strings, so city "Lyon" with no street gives "Lyon "
                    // with a trailing space. Unlike getConcatenatedAddress, this keeps the literal
                    // text "null".
                    String city = mDestinationDescription.city == null ? "" : mDestinationDescription.city;
                    String street = mDestinationDescription.street == null ? "" : mDestinationDescription.street;
                    value = city.concat(" ").concat(street);
                }
                break;
            case DistToDest:
                if (mDestinationCountDown != null) {
                    value = mDestinationCountDown.distance;
                }
                break;
            case ArrivalTime:
                // Returns the raw integer that getVariableStringValue treats as minutes; a value
                // of 0 counts as no value and leaves null.
                if (mDestinationCountDown != null && mDestinationCountDown.remainingTime != 0) {
                    value = mDestinationCountDown.remainingTime;
                }
                break;
            case LastCaller:
                if (mCallInfo != null) {
                    value = mCallInfo.name;
                }
                break;
            case City:
                if (mCurrentPosition != null) {
                    value = mCurrentPosition.city;
                }
                break;
            case Street:
                if (mCurrentPosition != null) {
                    value = mCurrentPosition.street;
                }
                break;
            // Any variable without a case gives null and logs a warning.
            default:
                value = null;
                sLogger.w("No variable definition found for value %s", pInputEnum.name());
                break;
        }
        return value;
    }

    /**
     * Gets the formatted string representation of a CDS value.
     * 
     * @param pInputEnum
     * @return the formatted string.
     */
    public String getVariableStringValue(CdsVariableEnum pInputEnum) {
        String value = null;
        // Checked before the switch, so without a context even values that need no localisation,
        // such as Track, come back null.
        if (mAndroidContext == null) {
            // If no app context is available, we will be unable to localise the data.
            value = null;
        } else {
            switch (pInputEnum) {
                case TankRange:
                    if (mFuel != null) {
                        // remainingRange is multiplied by 1000 before formatting, so 250 is passed
                        // as 250000.0.
                        value = LocalizationManager.getLocationBasedDistance(mFuel.remainingRange * 1000.0, 3,
                                mAndroidContext);
                    }
                    break;
                case TempOut:
                    if (mTemperature != null) {
                        value = LocalizationManager.getTemperature(mTemperature.value, mAndroidContext);
                    }
                    break;
                case Track:
                    if (mMultimediaInfo != null) {
                        value = mMultimediaInfo.title;
                    }
                    break;
                case Artist:
                    if (mMultimediaInfo != null) {
                        value = mMultimediaInfo.artist;
                    }
                    break;
                case Album:
                    if (mMultimediaInfo != null) {
                        value = mMultimediaInfo.album;
                    }
                    break;
                case Destination:
                    if (mDestinationDescription != null) {
                        value = getConcatenatedAddress(mDestinationDescription.city, mDestinationDescription.street);
                    }
                    break;
                case DistToDest:
                    if (mDestinationCountDown != null) {
                        double distance = mDestinationCountDown.distance;
                        // A distance of exactly 0 leaves the value null instead of formatting
                        // zero, while TankRange formats a range of 0.
                        if (distance != 0) {
                            value = LocalizationManager.getLocationBasedDistance(distance * 1000, 3, mAndroidContext);
                        }
                    }
                    break;

                case ArrivalTime:
                    if (mDestinationCountDown != null && mDestinationCountDown.remainingTime != 0) {
                        // Turns the remaining minutes into a clock time from now and formats it
                        // for the locale; for example, 45 at 14:30 gives 15:15.
                        Date arrivalDate = calculateArrivalTimeByRemainingTime(mDestinationCountDown.remainingTime);
                        value = LocalizationManager.getFormattedTime(mAndroidContext, arrivalDate);
                    }
                    break;

                case LastCaller:
                    if (mCallInfo != null) {
                        value = mCallInfo.name;
                    }
                    break;

                case City:
                    if (mCurrentPosition != null) {
                        value = mCurrentPosition.city;
                    }
                    break;
                case Street:
                    if (mCurrentPosition != null) {
                        value = mCurrentPosition.street;
                    }
                    break;
                default:
                    // Unlike getCdsVariablePlainValue, an unmapped variable gives the text
                    // "<unknown>" instead of null.
                    value = "<unknown>";
                    sLogger.w("No variable definition found for value %s", pInputEnum.name());
                    break;
            }
        }
        return value;
    }

    /**
     * Adds remainingTime minutes to the current device time, and Calendar carries the result over
     * hours and days, so 90 at 23:00 gives 00:30 on the next day.
     */
    private Date calculateArrivalTimeByRemainingTime(int remainingTime) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, remainingTime);
        Date arrivalDate = now.getTime();
        return arrivalDate;

    }

    public void registerListeners(CarContext carContext) {
        // The manager and the context are stored before activate, because activate uses mManager
        // and the string values need the context.
        mManager = (CarDataManager) carContext.getService("CAR_DATA_SERVICE");
        mAndroidContext = carContext.getAndroidContext();
        activate();

    }

    public void removeListeners() {
        deactivate();
        // Only the context is cleared; the cached values and mManager stay, so plain values are
        // still returned after this call.
        mAndroidContext = null;
    }

    /**
     * Concatenates the two Strings, separated by a space.
     * Strings that are null, empty or "null" are left out.
     */
    private String getConcatenatedAddress(String pCity, String pStreet) {
        boolean cityUsable = false;
        boolean streetUsable = false;

        // A part is usable only when it is non-null, non-empty and not the literal text "null".
        if ((pCity != null) && (!pCity.equals("")) && (!pCity.equals("null"))) {
            cityUsable = true;
        }
        if ((pStreet != null) && (!pStreet.equals("")) && (!pStreet.equals("null"))) {
            streetUsable = true;
        }

        // For example, city "Lyon" with street "null" gives "Lyon", and when neither part is
        // usable the result is "".
        if (cityUsable && streetUsable) {
            return String.format("%1$s %2$s", pCity, pStreet);
        }

        if (cityUsable && !streetUsable) {
            return String.format("%1$s", pCity);
        }

        if (!cityUsable && streetUsable) {
            return String.format("%1$s", pStreet);
        }

        if (!cityUsable && !streetUsable) {
            return "";
        }
        return "";
    }

}
