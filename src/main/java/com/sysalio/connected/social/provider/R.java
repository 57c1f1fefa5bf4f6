package com.sysalio.connected.social.provider;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adUnitId = 0x7f010001;
        public static final int cameraBearing = 0x7f010003;
        public static final int cameraTargetLat = 0x7f010004;
        public static final int cameraTargetLng = 0x7f010005;
        public static final int cameraTilt = 0x7f010006;
        public static final int cameraZoom = 0x7f010007;
        public static final int mapType = 0x7f010002;
        public static final int uiCompass = 0x7f010008;
        public static final int uiRotateGestures = 0x7f010009;
        public static final int uiScrollGestures = 0x7f01000a;
        public static final int uiTiltGestures = 0x7f01000b;
        public static final int uiZoomControls = 0x7f01000c;
        public static final int uiZoomGestures = 0x7f01000d;
        public static final int useViewLifecycle = 0x7f01000e;
        public static final int zOrderOnTop = 0x7f01000f;
    }

    public static final class bool {
        public static final int degrees_in_fahrenheit = 0x7f0d0001;
        public static final int distance_in_miles = 0x7f0d0000;
    }

    public static final class color {
        public static final int com_sina_weibo_sdk_blue = 0x7f08001c;
        public static final int com_sina_weibo_sdk_loginview_text_color = 0x7f08001d;
        public static final int common_action_bar_splitter = 0x7f080009;
        public static final int common_signin_btn_dark_text_default = 0x7f080000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f080002;
        public static final int common_signin_btn_dark_text_focused = 0x7f080003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f080001;
        public static final int common_signin_btn_default_background = 0x7f080008;
        public static final int common_signin_btn_light_text_default = 0x7f080004;
        public static final int common_signin_btn_light_text_disabled = 0x7f080006;
        public static final int common_signin_btn_light_text_focused = 0x7f080007;
        public static final int common_signin_btn_light_text_pressed = 0x7f080005;
        public static final int common_signin_btn_text_dark = 0x7f080026;
        public static final int common_signin_btn_text_light = 0x7f080027;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0e0019;
        public static final int activity_vertical_margin = 0x7f0e001a;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 0x7f0e0021;
        public static final int com_sina_weibo_sdk_loginview_padding = 0x7f0e001c;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 0x7f0e0020;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 0x7f0e001d;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 0x7f0e001e;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 0x7f0e001f;
        public static final int com_sina_weibo_sdk_loginview_text_size = 0x7f0e001b;
    }

    public static final class drawable {
        public static final int com_sina_weibo_sdk_button_blue = 0x7f020047;
        public static final int com_sina_weibo_sdk_button_grey = 0x7f020048;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 0x7f020049;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 0x7f02004a;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 0x7f02004b;
        public static final int common_signin_btn_icon_dark = 0x7f02004c;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02004d;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02004e;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02004f;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020050;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020051;
        public static final int common_signin_btn_icon_focus_light = 0x7f020052;
        public static final int common_signin_btn_icon_light = 0x7f020053;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020054;
        public static final int common_signin_btn_icon_normal_light = 0x7f020055;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020056;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020057;
        public static final int common_signin_btn_text_dark = 0x7f020058;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020059;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02005a;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f02005b;
        public static final int common_signin_btn_text_disabled_light = 0x7f02005c;
        public static final int common_signin_btn_text_focus_dark = 0x7f02005d;
        public static final int common_signin_btn_text_focus_light = 0x7f02005e;
        public static final int common_signin_btn_text_light = 0x7f02005f;
        public static final int common_signin_btn_text_normal_dark = 0x7f020060;
        public static final int common_signin_btn_text_normal_light = 0x7f020061;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020062;
        public static final int common_signin_btn_text_pressed_light = 0x7f020063;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 0x7f020073;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 0x7f020074;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 0x7f020075;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 0x7f020076;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 0x7f020077;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 0x7f020078;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 0x7f020079;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 0x7f02007a;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 0x7f02007b;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 0x7f02007c;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 0x7f02007d;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 0x7f02007e;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 0x7f02007f;
        public static final int ic_com_sina_weibo_sdk_logo = 0x7f020080;
        public static final int ic_empty = 0x7f020081;
        public static final int ic_error = 0x7f020082;
        public static final int ic_launcher = 0x7f020083;
        public static final int ic_plusone_medium_off_client = 0x7f020084;
        public static final int ic_plusone_small_off_client = 0x7f020085;
        public static final int ic_plusone_standard_off_client = 0x7f020086;
        public static final int ic_plusone_tall_off_client = 0x7f020087;
        public static final int ic_stub = 0x7f020088;
    }

    public static final class id {
        public static final int action_settings = 0x7f11017c;
        public static final int container = 0x7f110024;
        public static final int hybrid = 0x7f110000;
        public static final int none = 0x7f110001;
        public static final int normal = 0x7f110002;
        public static final int satellite = 0x7f110003;
        public static final int terrain = 0x7f110004;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0000;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030012;
        public static final int fragment_main = 0x7f03004f;
    }

    public static final class menu {
        public static final int main = 0x7f100004;
    }

    public static final class plurals {
        public static final int SID_CE_UNIT_TIME_DURATION_MINUTE = 0x7f0c0000;
    }

    public static final class string {
        public static final int SID_CE_UNIT_CONSUMPTION_KML_ABBREV = 0x7f090026;
        public static final int SID_CE_UNIT_CONSUMPTION_KM_KWH_ABBREV = 0x7f090025;
        public static final int SID_CE_UNIT_CONSUMPTION_KWH_100KM_ABBREV = 0x7f090027;
        public static final int SID_CE_UNIT_CONSUMPTION_LKM_ABBREV = 0x7f090028;
        public static final int SID_CE_UNIT_CONSUMPTION_MGP_ABBREV = 0x7f090029;
        public static final int SID_CE_UNIT_CONSUMPTION_MI_KWH_ABBREV = 0x7f09002a;
        public static final int SID_CE_UNIT_DISTANCE_FEET = 0x7f09002b;
        public static final int SID_CE_UNIT_DISTANCE_KILOMETER = 0x7f09002c;
        public static final int SID_CE_UNIT_DISTANCE_METER = 0x7f09002d;
        public static final int SID_CE_UNIT_DISTANCE_MILE = 0x7f09002e;
        public static final int SID_CE_UNIT_TEMPERATURE_CELCIUS_ABBREV = 0x7f09002f;
        public static final int SID_CE_UNIT_TEMPERATURE_FAHRENHEIT_ABBREV = 0x7f090030;
        public static final int SID_CE_UNIT_VOLUME_GALLON_ABBREV = 0x7f090031;
        public static final int SID_CE_UNIT_VOLUME_LITER_ABBREV = 0x7f090032;
        public static final int action_settings = 0x7f090165;
        public static final int app_error = 0x7f090154;
        public static final int app_error_message = 0x7f090155;
        public static final int app_menu_surelogout = 0x7f090151;
        public static final int app_name = 0x7f090148;
        public static final int app_run_code_error = 0x7f09014f;
        public static final int cancle = 0x7f090153;
        public static final int auth_client_needs_enabling_title = 0x7f090015;
        public static final int auth_client_needs_installation_title = 0x7f090016;
        public static final int auth_client_needs_update_title = 0x7f090017;
        public static final int auth_client_play_services_err_notification_msg = 0x7f090018;
        public static final int auth_client_requested_by_msg = 0x7f090019;
        public static final int auth_client_using_bad_version_title = 0x7f090014;
        public static final int com_sina_weibo_sdk_login = 0x7f090167;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 0x7f090166;
        public static final int com_sina_weibo_sdk_logout = 0x7f090168;
        public static final int common_google_play_services_enable_button = 0x7f090006;
        public static final int common_google_play_services_enable_text = 0x7f090005;
        public static final int common_google_play_services_enable_title = 0x7f090004;
        public static final int common_google_play_services_install_button = 0x7f090003;
        public static final int common_google_play_services_install_text_phone = 0x7f090001;
        public static final int common_google_play_services_install_text_tablet = 0x7f090002;
        public static final int common_google_play_services_install_title = 0x7f090000;
        public static final int common_google_play_services_invalid_account_text = 0x7f09000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f09000b;
        public static final int common_google_play_services_network_error_text = 0x7f09000a;
        public static final int common_google_play_services_network_error_title = 0x7f090009;
        public static final int common_google_play_services_unknown_issue = 0x7f09000d;
        public static final int common_google_play_services_unsupported_date_text = 0x7f090010;
        public static final int common_google_play_services_unsupported_text = 0x7f09000f;
        public static final int common_google_play_services_unsupported_title = 0x7f09000e;
        public static final int common_google_play_services_update_button = 0x7f090011;
        public static final int common_google_play_services_update_text = 0x7f090008;
        public static final int common_google_play_services_update_title = 0x7f090007;
        public static final int common_signin_button_text = 0x7f090012;
        public static final int common_signin_button_text_long = 0x7f090013;
        public static final int hello_world = 0x7f090164;
        public static final int http_exception_error = 0x7f09014d;
        public static final int http_status_code_error = 0x7f09014c;
        public static final int io_exception_error = 0x7f09014b;
        public static final int is_loading = 0x7f090150;
        public static final int json_parser_failed = 0x7f09014a;
        public static final int load_empty = 0x7f09015a;
        public static final int load_error = 0x7f09015b;
        public static final int load_full = 0x7f090159;
        public static final int load_ing = 0x7f090158;
        public static final int load_more = 0x7f090157;
        public static final int msg_load_is_null = 0x7f09015e;
        public static final int msg_login_email_error = 0x7f09015f;
        public static final int msg_login_error = 0x7f090163;
        public static final int msg_login_fail = 0x7f090162;
        public static final int msg_login_pwd_null = 0x7f090160;
        public static final int msg_login_success = 0x7f090161;
        public static final int network_not_connected = 0x7f090149;
        public static final int new_data_toast_message = 0x7f09015c;
        public static final int new_data_toast_none = 0x7f09015d;
        public static final int socket_exception_error = 0x7f09014e;
        public static final int submit_report = 0x7f090156;
        public static final int sure = 0x7f090152;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0029;
        public static final int AppTheme = 0x7f0b002a;
        public static final int com_sina_weibo_sdk_loginview_default_style = 0x7f0b002b;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 0x7f0b002c;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 0x7f010000, 0x7f010001 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;
        public static final int[] MapAttrs = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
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
