package com.sysalio.connected.core;

public final class R {

    public static final class array {
        public static final int spinner_array = 2131689472;
    }

    public static final class attr {
        public static final int background_color = 2130771990;
        public static final int image_left = 2130771987;
        public static final int image_right = 2130771988;
        public static final int image_slot = 2130771986;
        public static final int sub_slot = 2130771985;
        public static final int title_slot = 2130771984;
        public static final int up_caret = 2130771989;
    }

    public static final class bool {
        public static final int degrees_in_fahrenheit = 2131558401;
        public static final int distance_in_miles = 2131558400;
    }

    public static final class color {
        public static final int back_color_list = 2131230745;
        public static final int back_color_list_category = 2131230746;
        public static final int black = 2131230736;
        public static final int black_transparent = 2131230747;
        public static final int category_text_color = 2131230738;
        public static final int color_tab_text = 2131230741;
        public static final int color_tab_text_pressed = 2131230742;
        public static final int default_back_color = 2131230733;
        public static final int divider_color = 2131230739;
        public static final int font_color = 2131230731;
        public static final int font_color_grey = 2131230732;
        public static final int gray = 2131230737;
        public static final int list_button_background = 2131230740;
        public static final int text_list_subtitle_color = 2131230744;
        public static final int text_list_title_color = 2131230743;
        public static final int title_bar_background = 2131230734;
        public static final int white = 2131230735;
    }

    public static final class dimen {
        public static final int actionbar_height = 2131623942;
        public static final int app_icon_height = 2131623946;
        public static final int app_icon_width = 2131623947;
        public static final int db_item_height = 2131623953;
        public static final int db_item_width = 2131623954;
        public static final int fontsize_large = 2131623939;
        public static final int fontsize_medium = 2131623937;
        public static final int fontsize_moderate = 2131623938;
        public static final int fontsize_small = 2131623936;
        public static final int fontsize_xlarge = 2131623940;
        public static final int fontsize_xxlarge = 2131623941;
        public static final int lineitem_imgl_s1_ss1_height = 2131623944;
        public static final int lineitem_imgl_s1_ss2_height = 2131623945;
        public static final int section_divider_height = 2131623943;
        public static final int textarea_actionbar_s1_height = 2131623948;
        public static final int textarea_content_s1_height = 2131623951;
        public static final int textarea_content_s2_height = 2131623952;
        public static final int textarea_headline_s1_height = 2131623949;
        public static final int textarea_headline_s2_height = 2131623950;
    }

    public static final class drawable {
        public static final int app_connected_bmw_toggle_button = 2130837504;
        public static final int app_eco_android_icon_dropdown = 2130837506;
        public static final int app_news_android_news_corner = 2130837515;
        public static final int brand_logo;
        public static final int drag_n_drop_shape = 2130837611;
        public static final int drag_n_drop_shape_droptarget = 2130837612;
        public static final int empty = 2130837614;
        public static final int error = 2130837615;
        public static final int listbtn_border = 2130837682;
        public static final int main_common_android_abdecker = 2130837686;
        public static final int main_common_android_action_button_selected_shader = 2130837687;
        public static final int main_common_android_actionbar = 2130837688;
        public static final int main_common_android_app_bg_pressed = 2130837690;
        public static final int main_common_android_app_bg_ribbon_download = 2130837692;
        public static final int main_common_android_app_bg_ribbon_setup = 2130837693;
        public static final int main_common_android_bg_submenu = 2130837702;
        public static final int main_common_android_bg_submenu_shaded = 2130837703;
        public static final int main_common_android_bottom_shadow = 2130837705;
        public static final int main_common_android_btn_normal = 2130837706;
        public static final int main_common_android_btn_pressed = 2130837707;
        public static final int main_common_android_btn_small_normal = 2130837708;
        public static final int main_common_android_btn_small_pressed = 2130837709;
        public static final int main_common_android_button_small = 2130837710;
        public static final int main_common_android_button_wide = 2130837711;
        public static final int main_common_android_divider01 = 2130837717;
        public static final int main_common_android_divider02 = 2130837718;
        public static final int main_common_android_edit_mode = 2130837719;
        public static final int main_common_android_icon_backarrow = 2130837722;
        public static final int main_common_android_icon_cancel = 2130837723;
        public static final int main_common_android_icon_carstatus = 2130837724;
        public static final int main_common_android_icon_connected = 2130837726;
        public static final int main_common_android_icon_delete = 2130837727;
        public static final int main_common_android_icon_grabtoorder = 2130837735;
        public static final int main_common_android_icon_info = 2130837736;
        public static final int main_common_android_icon_leftarrow = 2130837737;
        public static final int main_common_android_icon_process = 2130837739;
        public static final int main_common_android_icon_rightarrow = 2130837740;
        public static final int main_common_android_icon_save = 2130837741;
        public static final int main_common_android_link_color = 2130837747;
        public static final int main_common_android_list_btn_normal = 2130837748;
        public static final int main_common_android_list_btn_normal_short = 2130837749;
        public static final int main_common_android_list_btn_pressed = 2130837750;
        public static final int main_common_android_list_btn_selected_short = 2130837752;
        public static final int main_common_android_list_button = 2130837753;
        public static final int main_common_android_list_divider_shape = 2130837754;
        public static final int main_common_android_popup = 2130837756;
        public static final int main_common_android_radio_btn_off = 2130837760;
        public static final int main_common_android_radio_btn_on = 2130837761;
        public static final int main_common_android_selected = 2130837762;
        public static final int main_common_android_slider_bg = 2130837763;
        public static final int main_common_android_slider_off = 2130837764;
        public static final int main_common_android_slider_on = 2130837765;
        public static final int main_common_android_spinner_listitem_shader = 2130837766;
        public static final int main_common_android_titlebar = 2130837771;
        public static final int main_common_android_toolbar = 2130837772;
        public static final int main_common_android_tutorial_popup_info_actionbar = 2130837775;
        public static final int progress_bar_animation = 2130837793;
        public static final int selector_lineitem_optr_s1_thumb = 2130837795;
        public static final int selector_lineitem_optr_s1_track = 2130837796;
        public static final int star_selector = 2130837806;

        // Assigned at class init so the value is not inlined as a compile-time constant
        static {
            brand_logo = 2130837530;
        }
    }

    public static final class id {
        public static final int AddressText = 2131820920;
        public static final int DistanceText = 2131820918;
        public static final int LinearLayout1 = 2131820654;
        public static final int MainLayout = 2131820667;
        public static final int RelativeLayout1 = 2131820915;
        public static final int about_app_headline = 2131820910;
        public static final int about_app_subheadline = 2131820911;
        public static final int about_content = 2131820912;
        public static final int about_headline = 2131820909;
        public static final int about_sub_content = 2131820914;
        public static final int about_sub_headline = 2131820913;
        public static final int batch = 2131820861;
        public static final int image_left = 2131820860;
        public static final int image_right = 2131820560;
        public static final int image_right1 = 2131820563;
        public static final int image_right2 = 2131820564;
        public static final int image_right3 = 2131820566;
        public static final int image_slot = 2131820559;
        public static final int image_slot_left = 2131820556;
        public static final int image_slot_right = 2131820558;
        public static final int info_content = 2131820908;
        public static final int info_headline = 2131820907;
        public static final int main_frame = 2131820742;
        public static final int mapsButt = 2131820916;
        public static final int popup_btn_cancel = 2131820878;
        public static final int popup_btn_ok = 2131820879;
        public static final int popup_button = 2131820877;
        public static final int popup_content = 2131820876;
        public static final int popup_frame = 2131820875;
        public static final int popup_header = 2131820874;
        public static final int popup_scrollcontent = 2131820880;
        public static final int progress_bar = 2131820561;
        public static final int progress_label = 2131820881;
        public static final int sectionDividerAddress = 2131820919;
        public static final int sectionDividerDistance = 2131820917;
        public static final int spinner = 2131820573;
        public static final int sub_slot = 2131820562;
        public static final int titleTextInformationDetails = 2131820922;
        public static final int title_slot = 2131820557;
        public static final int title_slot_right = 2131820859;
        public static final int tutorial_overlay = 2131820565;
        public static final int up_caret = 2131820553;
        public static final int widget_frame = 2131820551;
        public static final int wikipediaSite = 2131820921;
    }

    public static final class layout {
        public static final int actionbar_contentswitch_imglr_s1 = 2130903042;
        public static final int actionbar_imgl_s1 = 2130903043;
        public static final int actionbar_imglr_s1 = 2130903044;
        public static final int actionbar_imglr_s1_ss1 = 2130903045;
        public static final int actionbar_imglr_s2 = 2130903046;
        public static final int actionbar_imglrr_s1 = 2130903047;
        public static final int actionbar_spinner = 2130903051;
        public static final int lineitem_fb_imgr_s1_ss1 = 2130903133;
        public static final int lineitem_imgl_s1 = 2130903135;
        public static final int lineitem_imgl_s1_ss1 = 2130903136;
        public static final int lineitem_imgl_s1_ss2 = 2130903137;
        public static final int lineitem_imglr_s1_ss1 = 2130903138;
        public static final int lineitem_imgr_s1 = 2130903139;
        public static final int lineitem_imgr_s1_ss1 = 2130903140;
        public static final int lineitem_imgr_s1_ss2 = 2130903141;
        public static final int lineitem_optr_s1_ss1 = 2130903142;
        public static final int lineitem_s1 = 2130903144;
        public static final int lineitem_s1_ss1 = 2130903145;
        public static final int lineitem_s1_ss2 = 2130903146;
        public static final int lineitem_s3 = 2130903147;
        public static final int linetitle_imgl_s1 = 2130903148;
        public static final int mapoverlay_imgl_s1 = 2130903149;
        public static final int page_inidicator = 2130903151;
        public static final int popup_generic_btn1 = 2130903156;
        public static final int popup_generic_btn2 = 2130903157;
        public static final int popup_generic_btn2_scrollable = 2130903158;
        public static final int popup_header_imgl_s1 = 2130903159;
        public static final int popup_loading = 2130903160;
        public static final int rounded = 2130903165;
        public static final int sectiondivider_s1 = 2130903166;
        public static final int spinneritem_s1 = 2130903175;
        public static final int spinneritem_s1_ss1 = 2130903176;
        public static final int view_info = 2130903177;
        public static final int view_info_about = 2130903178;
        public static final int view_info_location = 2130903179;
    }

    public static final class plurals {
        public static final int SID_CE_CA_GLOBAL_TITLESUBSLOT_SELECTED = 2131492865;
        public static final int SID_CE_UNIT_TIME_DURATION_MINUTE = 2131492864;
    }

    public static final class raw {
        public static final int bmwsoundlogo;

        // Assigned at class init so the value is not inlined as a compile-time constant
        static {
            bmwsoundlogo = 2131165184;
        }
    }

    public static final class string {
        public static final int SID_CE_CA_CONT_ABOUT_TITLE = 2131296307;
        public static final int SID_CE_CA_CONT_LOADING_NOTE = 2131296308;
        public static final int SID_CE_CA_CONT_POPUP_FEEDBACK_BTN_CANCEL = 2131296309;
        public static final int SID_CE_CA_CONT_POPUP_FEEDBACK_BTN_CONFIRM = 2131296310;
        public static final int SID_CE_CA_GLOBAL_INFO_HEADLINE = 2131296311;
        public static final int SID_CE_CA_GLOBAL_INFO_SUBHEADLINE = 2131296312;
        public static final int SID_CE_CA_GLOBAL_POPUP_ERROR_NOTE_CONNECTION_NOT_POSSIBLE = 2131296313;
        public static final int SID_CE_CA_GLOBAL_POPUP_ERROR_TITLE = 2131296314;
        public static final int SID_CE_GLOBAL_CANCEL = 2131296315;
        public static final int SID_CE_GLOBAL_OK = 2131296316;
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
        public static final int VALUE_NOT_AVAILABLE = 2131296317;
        public static final int app_status_active = 2131296318;
        public static final int app_status_deactivated = 2131296319;
        public static final int app_status_download = 2131296320;
        public static final int app_status_invalid = 2131296321;
        public static final int app_status_login = 2131296322;
        public static final int app_status_setup = 2131296323;
        public static final int car_application_name_invalid = 2131296324;
        public static final int title_invalid = 2131296325;
    }

    public static final class style {
        public static final int A4AActionBar = 2131427365;
        public static final int a4a_actionbar_headline = 2131427341;
        public static final int a4a_background = 2131427352;
        public static final int a4a_background_shaded = 2131427353;
        public static final int a4a_button_small = 2131427354;
        public static final int a4a_button_wide = 2131427355;
        public static final int a4a_image_about_wide = 2131427351;
        public static final int a4a_line_starrating = 2131427348;
        public static final int a4a_list = 2131427357;
        public static final int a4a_popup = 2131427360;
        public static final int a4a_popup_larg = 2131427359;
        public static final int a4a_popup_small = 2131427358;
        public static final int a4a_switch = 2131427356;
        public static final int a4a_textarea = 2131427350;
        public static final int a4a_textarea_with_shader = 2131427349;
        public static final int a4a_textview_headline = 2131427343;
        public static final int a4a_textview_headline_with_shader = 2131427342;
        public static final int a4a_textview_line = 2131427347;
        public static final int a4a_textview_line_with_shader = 2131427346;
        public static final int a4a_textview_subheadline = 2131427345;
        public static final int a4a_textview_tab_headline = 2131427344;
        public static final int a4a_widget_style_popup = 2131427361;
        public static final int actionbar_icon = 2131427330;
        public static final int actionbar_up_caret = 2131427331;
        public static final int button_medium = 2131427338;
        public static final int button_wrapped = 2131427337;
        public static final int icon_large = 2131427340;
        public static final int icon_medium = 2131427339;
        public static final int section_divider = 2131427332;
        public static final int textarea_content_s1 = 2131427335;
        public static final int textarea_content_s2 = 2131427336;
        public static final int textarea_headline_s1 = 2131427333;
        public static final int textarea_mapoverlay = 2131427334;
        public static final int theme_bmw = 2131427363;
        public static final int theme_startup = 2131427362;
        public static final int theme_transparent = 2131427364;
    }

    public static final class styleable {
        public static final int[] a4a = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988,
                2130771989, 2130771990};
        public static final int a4a_background_color = 6;
        public static final int a4a_image_left = 3;
        public static final int a4a_image_right = 4;
        public static final int a4a_image_slot = 2;
        public static final int a4a_sub_slot = 1;
        public static final int a4a_title_slot = 0;
        public static final int a4a_up_caret = 5;
    }
}
