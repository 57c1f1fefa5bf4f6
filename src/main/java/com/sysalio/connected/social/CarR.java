/*
 * Gathers integer constants into five nested holder classes, drawable, event, id, layout and
 * string, with no methods or state. Every constant is a static final int set from a literal, so
 * the compiler copies its value into each class that reads it; a changed number reaches those
 * classes only when they are recompiled. The holders never refer to one another, and their value
 * ranges interlock without overlapping, as the holder comments trace. Inside each holder the
 * entries are listed alphabetically by name, not by value, so a value has to be found by
 * searching, not by position.
 */
package com.sysalio.connected.social;

/**
 * Serves purely as a namespace: a reference such as CarR.layout.MovieList compiles to 0x2a4. CarR
 * and every holder are final, so values can be changed or added only by editing the holder itself.
 */
public final class CarR {
    /**
     * Holds 61 constants that fill every number from 0x338 to 0x374 exactly once, directly above
     * the string holder's top value 0x337. Listing order does not follow value order: ICON_CHAT is
     * 0x338 and ICON_WEIBO 0x348, while ICON_HMI_CALL, listed between them, is 0x34a and
     * ICON_PIN_1 is 0x35e.
     */
    public static final class drawable {
        public static final int A4A_APP_RHMI_ICON = 0x349;
        public static final int ICON_CHAT = 0x338;
        public static final int ICON_FAV = 0x339;
        public static final int ICON_HMI_CALL = 0x34a;
        public static final int ICON_HMI_DETAILS = 0x34b;
        public static final int ICON_HMI_DOWNLOAD = 0x34c;
        public static final int ICON_HMI_FOLLOW = 0x34d;
        public static final int ICON_HMI_LIST = 0x34e;
        public static final int ICON_HMI_MAP = 0x34f;
        public static final int ICON_HMI_MOVIE_SCHEDULE = 0x350;
        public static final int ICON_HMI_NAVIGATE = 0x351;
        public static final int ICON_HMI_PLAY = 0x352;
        public static final int ICON_HMI_READOUT = 0x353;
        /**
         * ICON_HMI_RED_DOT and ICON_HMI_RED_DOT_EMPTY are adjacent values, 0x354 and 0x355, and
         * are separate from the numbered RED_DOT_* run further down.
         */
        public static final int ICON_HMI_RED_DOT = 0x354;
        public static final int ICON_HMI_RED_DOT_EMPTY = 0x355;
        public static final int ICON_HMI_REPOST = 0x356;
        public static final int ICON_HMI_REVIEW = 0x357;
        public static final int ICON_HMI_SEND_MESSAGE = 0x358;
        public static final int ICON_HMI_SEND_SPEECH = 0x359;
        public static final int ICON_HMI_STOP = 0x35a;
        public static final int ICON_HMI_UNFOLLOW = 0x35b;
        public static final int ICON_HMI_ZOOM_IN = 0x35c;
        public static final int ICON_HMI_ZOOM_OUT = 0x35d;
        public static final int ICON_HOTEL = 0x33a;
        public static final int ICON_MESSAGE = 0x33b;
        public static final int ICON_MOVIE = 0x33c;
        public static final int ICON_MOVIE_100 = 0x33d;
        public static final int ICON_PARK = 0x33e;
        public static final int ICON_PETROL = 0x33f;
        /**
         * ICON_PIN_1 to ICON_PIN_3 are consecutive, 0x35e to 0x360, so ICON_PIN_1 + (n - 1) gives
         * pin n for n from 1 to 3; n = 2 yields 0x35f.
         */
        public static final int ICON_PIN_1 = 0x35e;
        public static final int ICON_PIN_2 = 0x35f;
        public static final int ICON_PIN_3 = 0x360;
        public static final int ICON_QQ = 0x340;
        public static final int ICON_READ_OUT_STOP = 0x361;
        public static final int ICON_RESTAURANT = 0x341;
        public static final int ICON_SHOW = 0x342;
        /**
         * ICON_STAR_EMPTY and ICON_STAR_SOLID are consecutive, 0x343 and 0x344, with the solid
         * value one above the empty one.
         */
        public static final int ICON_STAR_EMPTY = 0x343;
        public static final int ICON_STAR_SOLID = 0x344;
        /**
         * The three ICON_SUPPLIER_* values run 0x362, 0x363, 0x364 in the listed order.
         */
        public static final int ICON_SUPPLIER_BAIDU = 0x362;
        public static final int ICON_SUPPLIER_DIANPING = 0x363;
        public static final int ICON_SUPPLIER_DOUBAN = 0x364;
        public static final int ICON_TIME = 0x365;
        public static final int ICON_TRAVEL = 0x345;
        public static final int ICON_WEATHER = 0x346;
        public static final int ICON_WECHAT = 0x347;
        public static final int ICON_WEIBO = 0x348;
        /**
         * IMG_ICON_NEXT_ITEM is 0x366 and IMG_ICON_PREVIOUS_ITEM is 0x367, so the previous value
         * is the higher of the two.
         */
        public static final int IMG_ICON_NEXT_ITEM = 0x366;
        public static final int IMG_ICON_PREVIOUS_ITEM = 0x367;
        /**
         * RED_DOT_0 to RED_DOT_9 take ten consecutive values, 0x368 to 0x371, so RED_DOT_0 + d
         * gives the constant for digit d when d lies in 0 to 9; d = 3 gives 0x36b, which is
         * RED_DOT_3. A d of 10 or more lands on VOICE_PLAYING_01 (0x372) or beyond.
         */
        public static final int RED_DOT_0 = 0x368;
        public static final int RED_DOT_1 = 0x369;
        public static final int RED_DOT_2 = 0x36a;
        public static final int RED_DOT_3 = 0x36b;
        public static final int RED_DOT_4 = 0x36c;
        public static final int RED_DOT_5 = 0x36d;
        public static final int RED_DOT_6 = 0x36e;
        public static final int RED_DOT_7 = 0x36f;
        public static final int RED_DOT_8 = 0x370;
        public static final int RED_DOT_9 = 0x371;
        /**
         * VOICE_PLAYING_01 to VOICE_PLAYING_03 are 0x372 to 0x374, consecutive and the highest
         * values in this holder.
         */
        public static final int VOICE_PLAYING_01 = 0x372;
        public static final int VOICE_PLAYING_02 = 0x373;
        public static final int VOICE_PLAYING_03 = 0x374;
    }

    /**
     * Holds 15 constants in two runs with no repeats. DefaultFocusEvent,
     * DefaultMultimediaInfoEvent and DefaultStatusbarEvent take 0x29f to 0x2a1, just below
     * layout's lowest value 0x2a2. The other twelve fill 0x2c8 to 0x2d3 with no gap, above
     * layout's highest value 0x2ba. Because each value is distinct, any of them can appear
     * together as case labels in one switch without a duplicate-label compile error.
     */
    public static final class event {
        public static final int CallPhoneActionEvent = 0x2cb;
        public static final int DefaultFocusEvent = 0x29f;
        public static final int DefaultMultimediaInfoEvent = 0x2a0;
        public static final int DefaultStatusbarEvent = 0x2a1;
        /**
         * CallPhoneActionEvent is 0x2cb, and the seven Navigation*ActionEvent constants follow it
         * without gaps: hotel 0x2cc, restaurant 0x2cd, activity 0x2ce, cinema 0x2cf, map view
         * 0x2d0, IM location 0x2d1, IM text detail 0x2d2.
         */
        public static final int NavigationActivityActionEvent = 0x2ce;
        public static final int NavigationCinemaActionEvent = 0x2cf;
        public static final int NavigationHotelActionEvent = 0x2cc;
        public static final int NavigationIMLocationActionEvent = 0x2d1;
        public static final int NavigationIMTextDetailActionEvent = 0x2d2;
        public static final int NavigationMapViewActionEvent = 0x2d0;
        public static final int NavigationRestaurantActionEvent = 0x2cd;
        /**
         * TTStartActionEvent 0x2c8, TTPauseActionEvent 0x2c9 and TTStopActionEvent 0x2ca are the
         * lowest values of the upper run; the listing puts Pause first, but the value order is
         * Start, Pause, Stop.
         */
        public static final int TTPauseActionEvent = 0x2c9;
        public static final int TTStartActionEvent = 0x2c8;
        public static final int TTStopActionEvent = 0x2ca;
        /**
         * notificationStatusBarIconEvent, 0x2d3, is the top of this holder; the next number,
         * 0x2d4, is the string holder's SID_NO_TEMPLATES_MSG.
         */
        public static final int notificationStatusBarIconEvent = 0x2d3;
    }

    /**
     * Unlike the other holders, values here are sparse. All but one lie from 0x1 (tblBtnList) to
     * 0x25c (buttonMovieDetailPlaceholder5), below event's lowest value 0x29f. SocialApp alone
     * sits at 0x3b4, above drawable's highest value 0x374. Numbered runs advance by 3 or 4
     * depending on the run, so a value cannot be computed from a neighbour's; each must be named
     * directly.
     */
    public static final class id {
        public static final int FollowCategoryList = 0x229;
        /**
         * FollowList here is 0xde, but layout also has a FollowList at 0x2a9, just as
         * FollowCategoryList is 0x229 here and 0x2b9 there. With on-demand static imports of both
         * holders, an unqualified FollowList is ambiguous and fails to compile, so it must be
         * qualified.
         */
        public static final int FollowList = 0xde;
        public static final int SocialApp = 0x3b4;
        public static final int SortByDestinationCategory = 0x161;
        public static final int SortByLocationCategory = 0x15d;
        public static final int SortCategory = 0xd9;
        /**
         * bluetoothWarning 0x143, tip 0x145, checkboxNoPrompt 0x147 and confirm 0x149 form a run
         * stepping by 2, though the alphabetical listing scatters them.
         */
        public static final int bluetoothWarning = 0x143;
        public static final int buttonActivityDetailFollow = 0x55;
        public static final int buttonActivityDetailMap = 0x5d;
        public static final int buttonActivityDetailNavi = 0x59;
        public static final int buttonActivityDetailPlaceholderOne = 0x61;
        public static final int buttonActivityDetailPlaceholderTwo = 0x64;
        public static final int buttonActivityDetailReadOut = 0x51;
        /**
         * buttonBlank1 to buttonBlank5 step by 4, 0x177 through 0x187, and no other constant in
         * this holder falls inside that span.
         */
        public static final int buttonBlank1 = 0x177;
        public static final int buttonBlank2 = 0x17b;
        public static final int buttonBlank3 = 0x17f;
        public static final int buttonBlank4 = 0x183;
        public static final int buttonBlank5 = 0x187;
        public static final int buttonHotelDetailBlank = 0x1ed;
        public static final int buttonHotelDetailCall = 0x1e9;
        public static final int buttonHotelDetailFollow = 0x1dd;
        public static final int buttonHotelDetailMap = 0x1e5;
        public static final int buttonHotelDetailNavi = 0x1e1;
        public static final int buttonHotelDetailReadOut = 0x1d9;
        /**
         * The four buttonIMImageDetail number buttons step by 3: One 0x78, Two 0x7b, Three 0x7e,
         * Four 0x81.
         */
        public static final int buttonIMImageDetailFour = 0x81;
        public static final int buttonIMImageDetailOne = 0x78;
        public static final int buttonIMImageDetailSaveToPhone = 0x6f;
        public static final int buttonIMImageDetailSendMessage = 0x73;
        public static final int buttonIMImageDetailThree = 0x7e;
        public static final int buttonIMImageDetailTwo = 0x7b;
        public static final int buttonIMLocationDetailNavi = 0x12b;
        public static final int buttonIMLocationDetailSendMessage = 0x12f;
        /**
         * The four buttonIMLocation number buttons step by 4: One 0x133, Two 0x137, Three 0x13b,
         * Four 0x13f.
         */
        public static final int buttonIMLocationFour = 0x13f;
        public static final int buttonIMLocationOne = 0x133;
        public static final int buttonIMLocationSend = 0xeb;
        public static final int buttonIMLocationThree = 0x13b;
        public static final int buttonIMLocationTwo = 0x137;
        /**
         * buttonIMTextDetailOne to buttonIMTextDetailFour step by 4 from 0x9c: 0x9c, 0xa0, 0xa4,
         * 0xa8.
         */
        public static final int buttonIMTextDetailFour = 0xa8;
        public static final int buttonIMTextDetailNavi = 0x93;
        public static final int buttonIMTextDetailOne = 0x9c;
        public static final int buttonIMTextDetailReadOut = 0x8e;
        public static final int buttonIMTextDetailSendMessage = 0x97;
        public static final int buttonIMTextDetailThree = 0xa4;
        public static final int buttonIMTextDetailTwo = 0xa0;
        public static final int buttonMicroblogDetailFollow = 0x114;
        public static final int buttonMicroblogDetailReadOut = 0x110;
        public static final int buttonMicroblogDetailRepost = 0x118;
        /**
         * buttonMicroblogFour 0x11c, buttonMicroblogFive 0x11f and buttonMicroblogSix 0x122 step
         * by 3.
         */
        public static final int buttonMicroblogFive = 0x11f;
        public static final int buttonMicroblogFour = 0x11c;
        public static final int buttonMicroblogSix = 0x122;
        public static final int buttonMovieDetailCall = 0xcc;
        public static final int buttonMovieDetailFollow = 0xbd;
        public static final int buttonMovieDetailMap = 0xc7;
        public static final int buttonMovieDetailNavi = 0xc2;
        /**
         * The five buttonMovieDetailPlaceholder values step by 4 from 0x24c to 0x25c; Placeholder5
         * is the highest value here apart from SocialApp.
         */
        public static final int buttonMovieDetailPlaceholder1 = 0x24c;
        public static final int buttonMovieDetailPlaceholder2 = 0x250;
        public static final int buttonMovieDetailPlaceholder3 = 0x254;
        public static final int buttonMovieDetailPlaceholder4 = 0x258;
        public static final int buttonMovieDetailPlaceholder5 = 0x25c;
        public static final int buttonMovieDetailReadOut = 0xb8;
        public static final int buttonMovieDetailViewPlay = 0xd1;
        public static final int buttonMovieReadOut = 0x247;
        /**
         * buttonPlaceholderOne to buttonPlaceholderFive step by 4: One 0xef, Two 0xf3, Three 0xf7,
         * Four 0xfb, Five 0xff, while the alphabetical listing shows Five, Four, One, Three, Two.
         */
        public static final int buttonPlaceholderFive = 0xff;
        public static final int buttonPlaceholderFour = 0xfb;
        public static final int buttonPlaceholderOne = 0xef;
        public static final int buttonPlaceholderThree = 0xf7;
        public static final int buttonPlaceholderTwo = 0xf3;
        public static final int buttonRepost = 0x172;
        public static final int buttonRestaurantDetailCall = 0x2f;
        public static final int buttonRestaurantDetailFollow = 0x1f;
        public static final int buttonRestaurantDetailMap = 0x29;
        public static final int buttonRestaurantDetailNavi = 0x24;
        public static final int buttonRestaurantDetailReadOut = 0x1a;
        public static final int buttonRestaurantDetailReview = 0x34;
        public static final int buttonSendDestinationPrompt = 0x1ac;
        public static final int buttonSendLocationPrompt = 0x1a8;
        public static final int buttonSendTextPrompt = 0x1a4;
        public static final int buttonSendVoice = 0x155;
        public static final int buttonSendVoiceCancel = 0x159;
        public static final int buttonSocialAppMapNavi = 0x225;
        public static final int buttonSocialAppMapZoomIn = 0x21d;
        public static final int buttonSocialAppMapZoomOut = 0x221;
        public static final int checkboxNoPrompt = 0x147;
        public static final int confirm = 0x149;
        public static final int imUserImage = 0x14d;
        public static final int imUserNickName = 0x14f;
        /**
         * imUserImage 0x14d, imUserNickName 0x14f, imVoiceReplyTime 0x151 and
         * imVoiceReplySendPrompt 0x153 step by 2, with Time below SendPrompt even though
         * SendPrompt is listed first.
         */
        public static final int imVoiceReplySendPrompt = 0x153;
        public static final int imVoiceReplyTime = 0x151;
        public static final int imageActivityDetail = 0x4b;
        public static final int imageContent = 0x10e;
        public static final int imageDetail = 0x6d;
        public static final int imageDetailTableTitle = 0x67;
        public static final int imageIMMsgLocation = 0x8c;
        public static final int imageLocation = 0x129;
        public static final int imageOneMovieDetail = 0x241;
        public static final int imageRepost = 0x170;
        public static final int imageSendLocation = 0xe9;
        public static final int infoLabelProcessing = 0x166;
        public static final int infoLabelWaitingAnimActivity = 0x49;
        public static final int infoLabelWaitingAnimHotel = 0x1d1;
        public static final int infoLabelWaitingAnimIMImage = 0x6b;
        public static final int infoLabelWaitingAnimMapView = 0x219;
        public static final int infoLabelWaitingAnimRestaurant = 0x12;
        public static final int infoLabelWaitingAnimWeibo = 0x10c;
        public static final int infoNoFavorite = 0xd7;
        public static final int labelError = 0x165;
        public static final int labelNetworkError = 0x20b;
        public static final int labelNoRecommend = 0x20d;
        public static final int labelNoTemplates = 0x1c3;
        public static final int labelRepostQuestion = 0x16a;
        public static final int labelRepostSucceed = 0x168;
        public static final int labelSendStatus = 0xe7;
        public static final int labelSendTextMsgStatus = 0x213;
        public static final int lblErrorMsgDeactive = 0x1b8;
        public static final int lblErrorNoLogin = 0x1b2;
        public static final int lblErrorNoPosts = 0x1b6;
        public static final int lblErrorServer = 0x1b4;
        public static final int lblIMErrorServer = 0x1a2;
        public static final int lblLoading = 0x1b0;
        public static final int lblMessageRcvOff = 0x19e;
        public static final int lblNotLoggedIn = 0x1a0;
        public static final int lblrefrushPrompt = 0x18f;
        public static final int mapViewImage = 0x21b;
        public static final int nextBtn = 0x1fe;
        /**
         * prevIMListBtn 0x191, tableMessageList 0x195 and nextIMListBtn 0x19a place a table value
         * between a previous and a next value, with steps of 4 then 5. prevBtn 0x1f5, tblMessages
         * 0x1f9 and nextBtn 0x1fe use the same spacing.
         */
        public static final int nextIMListBtn = 0x19a;
        public static final int prevBtn = 0x1f5;
        public static final int prevIMListBtn = 0x191;
        public static final int sepFollow = 0xdd;
        public static final int sepMicroblogList = 0x1be;
        public static final int sp = 0x107;
        public static final int tabelIMSendMessage = 0x20f;
        public static final int tableActivityDetailOne = 0x41;
        public static final int tableActivityDetailTwo = 0x45;
        public static final int tableActivityFromLogoAndTextDouban = 0x4d;
        public static final int tableContent = 0x108;
        public static final int tableHeader = 0x103;
        public static final int tableHotelDetailSummary = 0x1cd;
        public static final int tableHotelFromLogoAndTextDianping = 0x1d5;
        public static final int tableHotelTitle = 0x1c9;
        public static final int tableIMSendMessageModel = 0x1c5;
        public static final int tableIMTextDetailMessage = 0x88;
        public static final int tableIMTextDetailTitle = 0x84;
        public static final int tableLocationDetailTitle = 0x125;
        public static final int tableMapViewOne = 0x215;
        public static final int tableMessageList = 0x195;
        public static final int tableMovieDetailOne = 0xb0;
        public static final int tableMovieDetailTitle = 0xac;
        public static final int tableMovieDetailTwo = 0xb4;
        public static final int tableMovieFour = 0x23d;
        public static final int tableMovieFromLogoAndTextBuidu = 0x243;
        public static final int tableMovieList = 0x3c;
        public static final int tableMovieListTitle = 0x38;
        /**
         * tableMovieOne to tableMovieFour step by 4: 0x231, 0x235, 0x239, 0x23d.
         */
        public static final int tableMovieOne = 0x231;
        public static final int tableMovieThree = 0x239;
        public static final int tableMovieTitle = 0x22d;
        public static final int tableMovieTwo = 0x235;
        public static final int tableRefreshBar = 0x202;
        public static final int tableRepostContent = 0x16c;
        public static final int tableRestaurantDetailOne = 0x6;
        public static final int tableRestaurantDetailThree = 0xe;
        public static final int tableRestaurantDetailTwo = 0xa;
        public static final int tableRestaurantFromLogoAndTextDianping = 0x16;
        public static final int tableSendLocationDetailTitle = 0xe3;
        public static final int tableTopBar = 0x18b;
        /**
         * tblBtnList, 0x1, is the lowest value in the whole class.
         */
        public static final int tblBtnList = 0x1;
        public static final int tblMessages = 0x1f9;
        public static final int tblMicroblogList = 0x1bf;
        public static final int tblMicroblogRefrsh = 0x1ba;
        public static final int tblVoiceOrOther = 0x1f0;
        public static final int tip = 0x145;
        public static final int travelListTable = 0x206;
        public static final int venueHotelImage = 0x1d3;
        public static final int venueImage = 0x14;
    }

    /**
     * Holds 25 constants filling every number from 0x2a2 to 0x2ba exactly once, so the whole
     * holder sits inside the gap between event's two runs, with 0x2a1 below and 0x2c8 above.
     */
    public static final class layout {
        public static final int ActivityDetail = 0x2a5;
        public static final int FollowCategoryList = 0x2b9;
        public static final int FollowList = 0x2a9;
        public static final int FollowSortCategory = 0x2ae;
        public static final int FriendMicroblogList = 0x2b2;
        public static final int HotelDetail = 0x2b4;
        public static final int IMChattingList = 0x2b5;
        public static final int IMChattingTextDetail = 0x2a7;
        public static final int IMImageDetail = 0x2a6;
        public static final int IMList = 0x2b0;
        public static final int IMLocationDetail = 0x2ac;
        public static final int IMSendLocationMessage = 0x2aa;
        /**
         * IMSendMessage is 0x2b7 and IMSendMessageModel is 0x2b3; the similar names do not mean
         * neighbouring values.
         */
        public static final int IMSendMessage = 0x2b7;
        public static final int IMSendMessageModel = 0x2b3;
        public static final int IMSendOtherPrompt = 0x2b1;
        public static final int IMVoiceSendPrompt = 0x2ad;
        public static final int MicroblogDetail = 0x2ab;
        public static final int MicroblogRepost = 0x2af;
        public static final int MovieCinemaDetail = 0x2a8;
        public static final int MovieDetail = 0x2ba;
        public static final int MovieList = 0x2a4;
        public static final int RestaurantDetail = 0x2a3;
        public static final int SocialAppMap = 0x2b8;
        public static final int SocialListView = 0x2a2;
        public static final int TravelRecommendList = 0x2b6;
    }

    /**
     * Holds the constants from 0x2d4 (SID_NO_TEMPLATES_MSG) to 0x337
     * (SID_SEND_DESTINATION_LOCATION), directly above event's top value 0x2d3 and directly below
     * drawable's bottom value 0x338.
     */
    public static final class string {
        public static final int SID_ACTIVITY_DETAIL_TITLE = 0x32e;
        public static final int SID_APP_NAME = 0x335;
        public static final int SID_BLUETOOTH_NOT_CONNECTED = 0x31e;
        public static final int SID_CALL = 0x32d;
        public static final int SID_CANCEL = 0x2d8;
        public static final int SID_COUPON = 0x2ea;
        public static final int SID_DETAILS = 0x2db;
        public static final int SID_FAIL_TO_SEND = 0x321;
        public static final int SID_FINISH_SENDING = 0x2ee;
        public static final int SID_FOLLOW = 0x325;
        public static final int SID_FRIEND_WEIBO = 0x332;
        public static final int SID_FROM_BAIDU = 0x309;
        public static final int SID_FROM_DIANPING = 0x322;
        public static final int SID_FROM_DOUBAN = 0x329;
        public static final int SID_GAS = 0x333;
        public static final int SID_HOTEL = 0x311;
        public static final int SID_HOTEL_DETAIL_TITLE = 0x2f0;
        public static final int SID_IM_IMAGE_DETAIL = 0x316;
        public static final int SID_IM_TITLE = 0x2dd;
        public static final int SID_I_GOT_IT = 0x32b;
        public static final int SID_LIST = 0x315;
        public static final int SID_LOADING_DATA = 0x2ed;
        public static final int SID_LOADING_IMAGE = 0x2fc;
        public static final int SID_LOADING_MAP = 0x30f;
        public static final int SID_LOCATION_DETAIL = 0x32f;
        public static final int SID_LOCATION_MESSAGE = 0x2f7;
        public static final int SID_MAP = 0x2e4;
        public static final int SID_MAP_VIEW_TITLE = 0x2e7;
        public static final int SID_MICROBLOG_DETAIL_TITLE = 0x2e1;
        public static final int SID_MICROBLOG_REPOST_QUESTION = 0x312;
        public static final int SID_MICROBLOG_REPOST_TITLE = 0x31a;
        public static final int SID_MOVIE = 0x2d7;
        public static final int SID_MOVIE_DETAIL_TITLE = 0x2fe;
        public static final int SID_MOVIE_LIST_TITLE = 0x308;
        public static final int SID_MY_CURRENT_LOCATION = 0x2e5;
        public static final int SID_MY_DESTINATTION = 0x313;
        public static final int SID_MY_FOLLOW = 0x2e8;
        public static final int SID_MY_MESSAGES = 0x2d5;
        public static final int SID_NAV = 0x30d;
        public static final int SID_NEW_FOLLOW = 0x320;
        /**
         * SID_NEXT 0x319 and SID_NEXT_PAGE 0x307 are separate constants, as are SID_PREVIOUS 0x310
         * and SID_PREVIOUS_PAGE 0x30a; using one for the other compiles but yields a different
         * value.
         */
        public static final int SID_NEXT = 0x319;
        public static final int SID_NEXT_PAGE = 0x307;
        public static final int SID_NOT_ALLOW_TO_ACCESS_MICROPHONE = 0x31d;
        public static final int SID_NOT_LOGGED_IN = 0x2fb;
        public static final int SID_NO_FAVORITE = 0x2df;
        public static final int SID_NO_MESSAGE = 0x32c;
        public static final int SID_NO_MORE_SHOW = 0x2ef;
        public static final int SID_NO_RECOMMEND = 0x2de;
        public static final int SID_NO_TEMPLATES_MSG = 0x2d4;
        public static final int SID_PARK = 0x306;
        public static final int SID_PARKING_PETROL_DETAIL_TITLE = 0x328;
        public static final int SID_PARKING_PETROL_LIST_TITLE = 0x2e3;
        public static final int SID_PAUSE = 0x330;
        public static final int SID_PLAY = 0x314;
        public static final int SID_PLAY_VOICE = 0x2f5;
        public static final int SID_PREVIOUS = 0x310;
        public static final int SID_PREVIOUS_PAGE = 0x30a;
        public static final int SID_READ_OUT = 0x2f8;
        /**
         * SID_REFRESH 0x31f and SID_RHMI_SOCIALAPP_REALTIME_REFRESH 0x323 are likewise distinct
         * values.
         */
        public static final int SID_REFRESH = 0x31f;
        public static final int SID_REPLY_VOICE = 0x2d6;
        public static final int SID_REPOST = 0x317;
        public static final int SID_REPOST_PROCESSING = 0x2f1;
        public static final int SID_REPOST_SUCCEED = 0x30b;
        public static final int SID_RESTAURANT = 0x302;
        public static final int SID_RESTAURANT_DETAIL_TITLE = 0x327;
        public static final int SID_RETURN = 0x2f3;
        public static final int SID_RHMI_SOCIALAPP_REALTIME_REFRESH = 0x323;
        public static final int SID_SAVE_FAILED = 0x2f4;
        public static final int SID_SAVE_SUCCEED = 0x2f2;
        public static final int SID_SAVE_TO_PHONE = 0x2fa;
        public static final int SID_SAVING_PICTURE = 0x301;
        /**
         * SID_SEND 0x2e0, SID_SENDING 0x2e9, SID_SEND_MESSAGE 0x2f6 and SID_SEND_TEXT_MESSAGE
         * 0x2d9 share a prefix but follow no value order; the longest name has the lowest value.
         */
        public static final int SID_SEND = 0x2e0;
        public static final int SID_SENDING = 0x2e9;
        public static final int SID_SEND_CURRENT_LOCATION = 0x305;
        public static final int SID_SEND_DESTINATION_LOCATION = 0x337;
        public static final int SID_SEND_MESSAGE = 0x2f6;
        public static final int SID_SEND_TEXT_MESSAGE = 0x2d9;
        public static final int SID_SEND_VOICE_MESSAGE = 0x304;
        public static final int SID_SEND_VOICE_TITLE = 0x2dc;
        public static final int SID_SERVICES_RHMI_SOCIALAPP_ERROR_INFO_NO_POSTS = 0x318;
        public static final int SID_SERVICES_RHMI_SOCIALAPP_ERROR_NOLOGIN = 0x31b;
        public static final int SID_SERVICES_RHMI_SOCIALAPP_ERROR_SERVER = 0x30c;
        public static final int SID_SHOW = 0x336;
        public static final int SID_SORT_BY_TITLE = 0x2ff;
        public static final int SID_SORY_BY_DISTANCE_DESTINATION = 0x30e;
        public static final int SID_SORY_BY_DISTANCE_LOCATION = 0x334;
        public static final int SID_SPOT = 0x303;
        public static final int SID_SWITCH_OFF_MESSAGE_RECEIVE = 0x2da;
        public static final int SID_TEXT_MSG_OK = 0x324;
        public static final int SID_TITLE = 0x2ec;
        public static final int SID_TITLE_IMSENDPROMPT = 0x2eb;
        public static final int SID_TITLE_IMVOICESENDPROMPT = 0x2f9;
        public static final int SID_TRAVEL_RECOMMEND = 0x300;
        public static final int SID_UNFOLLOW = 0x31c;
        public static final int SID_VIEWPLAY = 0x331;
        public static final int SID_VOICE_MESSAGE_PLAYING = 0x326;
        public static final int SID_VOICE_TIPS = 0x2e2;
        public static final int SID_WEATHER_DETAIL_TITLE = 0x2e6;
        /**
         * SID_ZOOM_IN 0x32a and SID_ZOOM_OUT 0x2fd, the last two listed, are far apart in value,
         * and they share only their names with drawable's ICON_HMI_ZOOM_IN 0x35c and
         * ICON_HMI_ZOOM_OUT 0x35d.
         */
        public static final int SID_ZOOM_IN = 0x32a;
        public static final int SID_ZOOM_OUT = 0x2fd;
    }
}
