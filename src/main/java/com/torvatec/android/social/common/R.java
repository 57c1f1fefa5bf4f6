package com.torvatec.android.social.common;

public final class R {
    public static final class bool {
        public static final int degrees_in_fahrenheit = 2131558401;
        public static final int distance_in_miles = 2131558400;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131623961;
        public static final int activity_vertical_margin = 2131623962;
    }
    public static final class drawable {
        public static final int ic_empty = 2130837633;
        public static final int ic_error = 2130837634;
        public static final int ic_launcher = 2130837635;
        public static final int ic_stub = 2130837640;
    }
    public static final class id {
        public static final int action_settings = 2131820924;
        public static final int container = 2131820580;
    }
    public static final class layout {
        public static final int activity_main = 2130903058;
        public static final int fragment_main = 2130903119;
    }
    public static final class menu {
        public static final int main = 2131755012;
    }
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
        public static final int action_settings = 2131296613;
        public static final int app_error = 2131296596;
        public static final int app_error_message = 2131296597;
        public static final int app_menu_surelogout = 2131296593;
        public static final int app_name = 2131296584;
        public static final int app_run_code_error = 2131296591;
        public static final int cancle = 2131296595;
        public static final int hello_world = 2131296612;
        public static final int http_exception_error = 2131296589;
        public static final int http_status_code_error = 2131296588;
        public static final int io_exception_error = 2131296587;
        public static final int is_loading = 2131296592;
        public static final int json_parser_failed = 2131296586;
        public static final int load_empty = 2131296602;
        public static final int load_error = 2131296603;
        public static final int load_full = 2131296601;
        public static final int load_ing = 2131296600;
        public static final int load_more = 2131296599;
        public static final int msg_load_is_null = 2131296606;
        public static final int msg_login_email_error = 2131296607;
        public static final int msg_login_error = 2131296611;
        public static final int msg_login_fail = 2131296610;
        public static final int msg_login_pwd_null = 2131296608;
        public static final int msg_login_success = 2131296609;
        public static final int network_not_connected = 2131296585;
        public static final int new_data_toast_message = 2131296604;
        public static final int new_data_toast_none = 2131296605;
        public static final int socket_exception_error = 2131296590;
        public static final int submit_report = 2131296598;
        public static final int sure = 2131296594;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131427369;
        public static final int AppTheme = 2131427370;
    }
}
