/*
 * Fixes the set of car data variables a template may use. Each constant ties a shortcut to a car
 * data id, the type of its raw value, a brand and four string resources. Constants are found by
 * name: PostTemplate writes a condition's variable with name() and reads it back with valueOf, so
 * renaming a constant changes what a parcel holds. Each shortcut equals its constant's name,
 * without the brackets that CdsVariable keeps.
 */
package com.sysalio.connected.socialsettings.model;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.socialsettings.R;

/**
 * The car data variables a message template can hold. Each has a shortcut (written in brackets in
 * a template, e.g. "[City]"), the car data id its value comes from, the type of its raw value, the
 * brand it applies to and its strings.
 */
public enum CdsVariableEnum {
    /**
     * Every constant applies to CarBrand.ALL. The arguments come in this order: brand, shortcut,
     * car data id, value type, then the name, description, limitation and heading string ids.
     */
    TankRange(CarBrand.ALL, "TankRange", 71, int.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_TANKRANGE,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_TANKRANGE,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_TANKRANGE,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_TANKRANGE),
    /**
     * The value is a double; PostTemplateEnum compares it with the ints 0 (LESS_THAN) and 30
     * (GREATER_THAN).
     */
    TempOut(CarBrand.ALL, "TempOut", 78, double.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_TEMPOUT,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_TEMPOUT,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_TEMPOUT,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_TEMPOUT),
    /**
     * Track, Artist and Album share car data id 54, so one id feeds several variables and only the
     * constant tells them apart.
     */
    Track(CarBrand.ALL, "Track", 54, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_TRACK,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_TRACK,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_TRACK,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_TRACK),
    Artist(CarBrand.ALL, "Artist", 54, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_ARTIST,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_ARTIST,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_ARTIST,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_ARTIST),
    Album(CarBrand.ALL, "Album", 54, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_ALBUM,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_ALBUM,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_ALBUM,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_ALBUM),
    Destination(CarBrand.ALL, "Destination", 67, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_DESTINATION,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_DESTINATION,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_DESTINATION,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_DESTINATION),
    /**
     * DistToDest and ArrivalTime share id 65 but differ in value type, double against int.
     */
    DistToDest(CarBrand.ALL, "DistToDest", 65, double.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_DISTTODEST,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_DISTTODEST,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_DISTTODEST,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_DISTTODEST),
    ArrivalTime(CarBrand.ALL, "ArrivalTime", 65, int.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_ARRIVALTIME,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_ARRIVALTIME,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_ARRIVALTIME,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_ARRIVALTIME),
    LastCaller(CarBrand.ALL, "LastCaller", 11, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_LASTCALLER,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_LASTCALLER,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_LASTCALLER,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_LASTCALLER),
    /**
     * City and Street both read id 57.
     */
    City(CarBrand.ALL, "City", 57, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_CITY,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_CITY,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_CITY,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_CITY),
    Street(CarBrand.ALL, "Street", 57, String.class,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_NAME_STREET,
            R.string.SID_IP_COMM_STATUS_EDITOR_DESCRIPTIONOFVARIABLE_STREET,
            R.string.SID_IP_COMM_STATUS_EDITOR_LIMITATIONSOFVARIABLE_STREET,
            R.string.SID_IP_COMM_STATUS_EDITOR_VARIABLE_HEADING_STREET);

    /**
     * All fields are set once in the constructor and returned unchanged by the getters.
     */
    private final CarBrand mCarBrand;
    private final String mVariableShortcut;
    /**
     * Boxed, like the cdsId parameter of CdsVariable; the int literals above are autoboxed.
     */
    private final Integer mCdsId;
    /**
     * Holds int.class, double.class or String.class. These are primitive class objects, distinct
     * from Integer.class and Double.class.
     */
    private final Class<?> mValueType;
    private final int mNameId;
    private final int mDescriptionId;
    /**
     * The limitations string, which CdsVariable's javadoc calls the prerequisites.
     */
    private final int mLimitationId;
    private final int mHeadingId;

    private CdsVariableEnum(CarBrand carBrand, String variableShortcut, Integer cdsId,
            Class<?> valueType, int nameId, int descriptionId, int limitationId, int headingId) {
        mCarBrand = carBrand;
        mVariableShortcut = variableShortcut;
        mCdsId = cdsId;
        mValueType = valueType;
        mNameId = nameId;
        mDescriptionId = descriptionId;
        mLimitationId = limitationId;
        mHeadingId = headingId;
    }

    /**
     * @return the brand the variable applies to, {@link CarBrand#ALL} for every brand.
     */
    public CarBrand getCarBrand() {
        return mCarBrand;
    }

    /**
     * @return the shortcut without brackets.
     */
    public String getVariableShortcut() {
        // Without brackets; a template writes it as "[City]" for City.
        return mVariableShortcut;
    }

    /**
     * @return the car data id the value comes from.
     */
    public Integer getCdsId() {
        // Not unique across the constants (54, 57 and 65 repeat), so an id alone cannot pick one
        // variable.
        return mCdsId;
    }

    /**
     * @return the type of the raw value: {@code int.class}, {@code double.class} or
     *         {@code String.class}.
     */
    public Class<?> getValueType() {
        // A check against this must use int.class or double.class, because a comparison with
        // Integer.class or Double.class never matches.
        return mValueType;
    }

    /**
     * @return the string id of the name.
     */
    public int getRIdentifierVarName() {
        return mNameId;
    }

    /**
     * @return the string id of the description.
     */
    public int getRIdentifierVarDescription() {
        return mDescriptionId;
    }

    /**
     * @return the string id of the limitations.
     */
    public int getRIdentifierVarLimitation() {
        return mLimitationId;
    }

    /**
     * @return the string id of the heading.
     */
    public int getRIdentifierVarHeading() {
        return mHeadingId;
    }
}
