package com.torvatec.android.social.feature;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adUnitId = 2130771969;
        public static final int mapType = 2130771970;
        public static final int cameraBearing = 2130771971;
        public static final int cameraTargetLat = 2130771972;
        public static final int cameraTargetLng = 2130771973;
        public static final int cameraTilt = 2130771974;
        public static final int cameraZoom = 2130771975;
        public static final int uiCompass = 2130771976;
        public static final int uiRotateGestures = 2130771977;
        public static final int uiScrollGestures = 2130771978;
        public static final int uiTiltGestures = 2130771979;
        public static final int uiZoomControls = 2130771980;
        public static final int uiZoomGestures = 2130771981;
        public static final int useViewLifecycle = 2130771982;
        public static final int zOrderOnTop = 2130771983;
    }
    public static final class bool {
        public static final int degrees_in_fahrenheit = 2131558401;
        public static final int distance_in_miles = 2131558400;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 2131230729;
        public static final int common_signin_btn_dark_text_default = 2131230720;
        public static final int common_signin_btn_dark_text_disabled = 2131230722;
        public static final int common_signin_btn_dark_text_focused = 2131230723;
        public static final int common_signin_btn_dark_text_pressed = 2131230721;
        public static final int common_signin_btn_default_background = 2131230728;
        public static final int common_signin_btn_light_text_default = 2131230724;
        public static final int common_signin_btn_light_text_disabled = 2131230726;
        public static final int common_signin_btn_light_text_focused = 2131230727;
        public static final int common_signin_btn_light_text_pressed = 2131230725;
        public static final int common_signin_btn_text_dark = 2131230758;
        public static final int common_signin_btn_text_light = 2131230759;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131623961;
        public static final int activity_vertical_margin = 2131623962;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark = 2130837580;
        public static final int common_signin_btn_icon_disabled_dark = 2130837581;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837582;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837583;
        public static final int common_signin_btn_icon_disabled_light = 2130837584;
        public static final int common_signin_btn_icon_focus_dark = 2130837585;
        public static final int common_signin_btn_icon_focus_light = 2130837586;
        public static final int common_signin_btn_icon_light = 2130837587;
        public static final int common_signin_btn_icon_normal_dark = 2130837588;
        public static final int common_signin_btn_icon_normal_light = 2130837589;
        public static final int common_signin_btn_icon_pressed_dark = 2130837590;
        public static final int common_signin_btn_icon_pressed_light = 2130837591;
        public static final int common_signin_btn_text_dark = 2130837592;
        public static final int common_signin_btn_text_disabled_dark = 2130837593;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837594;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837595;
        public static final int common_signin_btn_text_disabled_light = 2130837596;
        public static final int common_signin_btn_text_focus_dark = 2130837597;
        public static final int common_signin_btn_text_focus_light = 2130837598;
        public static final int common_signin_btn_text_light = 2130837599;
        public static final int common_signin_btn_text_normal_dark = 2130837600;
        public static final int common_signin_btn_text_normal_light = 2130837601;
        public static final int common_signin_btn_text_pressed_dark = 2130837602;
        public static final int common_signin_btn_text_pressed_light = 2130837603;
        public static final int ic_empty = 2130837633;
        public static final int ic_error = 2130837634;
        public static final int ic_launcher = 2130837635;
        public static final int ic_plusone_medium_off_client = 2130837636;
        public static final int ic_plusone_small_off_client = 2130837637;
        public static final int ic_plusone_standard_off_client = 2130837638;
        public static final int ic_plusone_tall_off_client = 2130837639;
        public static final int ic_stub = 2130837640;
    }
    public static final class id {
        public static final int action_settings = 2131820924;
        public static final int container = 2131820580;
        public static final int hybrid = 2131820544;
        public static final int none = 2131820545;
        public static final int normal = 2131820546;
        public static final int satellite = 2131820547;
        public static final int terrain = 2131820548;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131361792;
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
        public static final int auth_client_needs_enabling_title = 2131296277;
        public static final int auth_client_needs_installation_title = 2131296278;
        public static final int auth_client_needs_update_title = 2131296279;
        public static final int auth_client_play_services_err_notification_msg = 2131296280;
        public static final int auth_client_requested_by_msg = 2131296281;
        public static final int auth_client_using_bad_version_title = 2131296276;
        public static final int cancle = 2131296595;
        public static final int common_google_play_services_enable_button = 2131296262;
        public static final int common_google_play_services_enable_text = 2131296261;
        public static final int common_google_play_services_enable_title = 2131296260;
        public static final int common_google_play_services_install_button = 2131296259;
        public static final int common_google_play_services_install_text_phone = 2131296257;
        public static final int common_google_play_services_install_text_tablet = 2131296258;
        public static final int common_google_play_services_install_title = 2131296256;
        public static final int common_google_play_services_invalid_account_text = 2131296268;
        public static final int common_google_play_services_invalid_account_title = 2131296267;
        public static final int common_google_play_services_network_error_text = 2131296266;
        public static final int common_google_play_services_network_error_title = 2131296265;
        public static final int common_google_play_services_unknown_issue = 2131296269;
        public static final int common_google_play_services_unsupported_date_text = 2131296272;
        public static final int common_google_play_services_unsupported_text = 2131296271;
        public static final int common_google_play_services_unsupported_title = 2131296270;
        public static final int common_google_play_services_update_button = 2131296273;
        public static final int common_google_play_services_update_text = 2131296264;
        public static final int common_google_play_services_update_title = 2131296263;
        public static final int common_signin_button_text = 2131296274;
        public static final int common_signin_button_text_long = 2131296275;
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
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001
        };
        // Offsets into AdsAttrs
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int[] MapAttrs = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f
        };
        // Offsets into MapAttrs
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
