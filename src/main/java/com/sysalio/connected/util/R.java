package com.sysalio.connected.util;

/**
 * Resource ids of the util package; the values are those of the application's R class.
 */
public final class R {

    public static final class plurals {
        public static final int SID_CE_UNIT_TIME_DURATION_MINUTE = 2131492864;
    }

    public static final class string {
        public static final int SID_CE_UNIT_CONSUMPTION_KML_ABBREV = 2131296294;
        public static final int SID_CE_UNIT_CONSUMPTION_KM_KWH_ABBREV = 2131296293;
        public static final int SID_CE_UNIT_CONSUMPTION_KWH_100KM_ABBREV = 2131296295;
        public static final int SID_CE_UNIT_CONSUMPTION_LKM_ABBREV = 2131296296;
        public static final int SID_CE_UNIT_CONSUMPTION_MGP_ABBREV = 2131296297;
        public static final int SID_CE_UNIT_CONSUMPTION_MI_KWH_ABBREV = 2131296298;
        public static final int SID_CE_UNIT_DISTANCE_FEET = 2131296299;
        public static final int SID_CE_UNIT_DISTANCE_KILOMETER = 2131296300;
        public static final int SID_CE_UNIT_DISTANCE_METER = 2131296301;
        public static final int SID_CE_UNIT_DISTANCE_MILE = 2131296302;
        public static final int SID_CE_UNIT_TEMPERATURE_CELCIUS_ABBREV = 2131296303;
        public static final int SID_CE_UNIT_TEMPERATURE_FAHRENHEIT_ABBREV = 2131296304;
        public static final int SID_CE_UNIT_VOLUME_GALLON_ABBREV = 2131296305;
        public static final int SID_CE_UNIT_VOLUME_LITER_ABBREV = 2131296306;
    }
}
