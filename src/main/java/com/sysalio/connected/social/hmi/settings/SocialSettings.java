/*
 * Singleton that keeps app settings as key/value pairs in one private SharedPreferences file named
 * "settings". Each setter writes synchronously with commit, and each getter supplies its own
 * default when the key is absent. Coordinates are stored as decimal strings and parsed back to
 * doubles, the request interval is stored in minutes but returned in milliseconds, and the
 * nearby-sort list is flattened into one delimited string. The preferences are looked up again on
 * each call from the Context passed in, so the enum itself holds no changing state.
 */
package com.sysalio.connected.social.hmi.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalio.connected.social.android.model.NearBySortModel;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public enum SocialSettings {
    INSTANCE;

    /**
     * Name of the preferences file; changing it would leave all values saved under the old name
     * unread.
     */
    private final String SETTINGS = "settings";
 // 车机端定位高德位置的间隔
    private final String INTERVAL_KEY = "interval";
    public static final String KEY_SHOW_ONLINE = "key_show_online";
    public static final String KEY_NEARBY_SORT = "key_nearby_sort";
    private static final String KEY_CAR_LOCALE = "key_car_locale";
    /**
     * 用于保持设定的距离排序,参考SORT_BY
     */
    private final String SORT_BY = "sortBy";
    /**
     * Values kept under SORT_BY; getSortBy falls back to SORT_BY_LOCATION when nothing was saved.
     */
    public static final int SORT_BY_LOCATION = 1;
    public static final int SORT_BY_DESTINATION = 2;
    /**
     * 去向状态
     */
    private final String BEST_STATUS = "destStatus";
    /**
     * 开关消息接收
     */
    private final String QQ_SWITCH_MSG_RECEIVE = "qq_switch_msg_receive";
    private static final String KEY_NO_MORE_SHOW = "no_more_show";
    // 目的地纬度
    private final String DEST_LAT = "dest_lat";
    // 目的地经度
    private final String DEST_LNG = "dest_lng";
    // 当前经度
    private final String LNG = "lng";
    // 当前纬度
    private final String LAT = "lat";
    // 历史地址位置经度
    private final String PRE_LNG = "pre_lng";
    // 历史地址位置纬度
    private final String PRE_LAT = "pre_lat";
    /**
     * This key text is what sits on disk, so changing its spelling would make existing saved
     * values unreadable.
     */
    private final String CONTENT_UPDATE_KILOMETERS = "content_udpate_kilometers";
    private final String WEIBO_UPDATE_INTERVAL = "weibo_update_interval";
    private final String WEIBO_SWITCH_MSG_RECEIVE = "weibo_switch_msg_receive";

    /**
     * These keys are public so callers can also pass them to getCurrentMarkNum and
     * setCurrentMarkNum.
     */
    public static final String KEY_HOTEL_MARKNUM = "hotel_marknum";
    public static final String KEY_ACTIVITY_MARKNUM = "activity_marknum";
    public static final String KEY_DINING_MARKNUM = "dining_marknum";
    public static final String SETTINGS_FILTER_MARKNUM = "settings_filter_marknum";
    
    private final String SETTINGS_SWITCH_NOTIFICATION = "settings_switch_notification";
    private final String SETTINGS_SWITCH_MOVIE = "settings_switch_movie";

    // 默认请求数据的间隔
    public static final int INTERVAL_DEFAULT_INDEX = 1;

    /**
     * Returns the stored interval converted from minutes to milliseconds.
     * 
     * @param context
     * @return the interval in milliseconds
     */
    public int getIntervalSettings(Context context) {
        // The stored value is in minutes. With nothing saved, the default 1 gives 1 * 60 * 1000 =
        // 60000 ms, and a stored 5 gives 300000 ms.
        int interval = getSharedPreferences(context).getInt(INTERVAL_KEY,
                INTERVAL_DEFAULT_INDEX);
        return interval * 60 * 1000;
    }

    /**
     * Takes minutes, not milliseconds, because the getter does the conversion on read.
     */
    public void setIntervalSettings(Context context, int interval) {
        getSharedPreferences(context).edit().putInt(INTERVAL_KEY, interval)
                .commit();
    }

    // 城市
    private final String KEY_CITY = "city";
    
    public void setCity(Context context, String cityName) {
        getSharedPreferences(context).edit().putString(KEY_CITY, cityName).commit();
    }
    
    /**
     * Returns an empty string when no city has been saved.
     */
    public String getCity(Context context) {
        return getSharedPreferences(context).getString(KEY_CITY, "");
    }
    
    // 城市
    private final String KEY_CHINESE_CITY = "chineseCity";
    
    public void setChineseCity(Context context, String cityName) {
        getSharedPreferences(context).edit().putString(KEY_CHINESE_CITY, cityName).commit();
    }
    
    public String getChinestCity(Context context) {
        return getSharedPreferences(context).getString(KEY_CHINESE_CITY, "");
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public void setSortBy(Context context, int soryBy) {
        getSharedPreferences(context).edit().putInt(SORT_BY, soryBy).commit();
    }

    public int getSortBy(Context context) {
        return getSharedPreferences(context).getInt(SORT_BY, SORT_BY_LOCATION);
    }

    public void setDestStatus(Context context, boolean statusFlag) {
        getSharedPreferences(context).edit().putBoolean(BEST_STATUS, statusFlag)
                .commit();
    }

    public boolean getDestStatus(Context context) {
        return getSharedPreferences(context).getBoolean(BEST_STATUS, false);
    }
    
    public void setQQMsgReceiveControl(Context context, boolean controlFlag) {
        getSharedPreferences(context).edit().putBoolean(QQ_SWITCH_MSG_RECEIVE, controlFlag).commit();
    }
    
    public boolean getQQMsgReceiveControl(Context context) {
        return getSharedPreferences(context).getBoolean(QQ_SWITCH_MSG_RECEIVE, true);
    }
    
    public void setDestLat(Context context, String lat) {
        getSharedPreferences(context).edit().putString(DEST_LAT, lat).commit();
    }
    
    /**
     * Returns the string exactly as setDestLat stored it, or an empty string when unset, so a
     * caller that parses it has to handle the empty default.
     */
    public String getDestLat1(Context context) {
        return getSharedPreferences(context).getString(DEST_LAT, "");
    }
    
    public void setDestLng(Context context, String lng) {
        getSharedPreferences(context).edit().putString(DEST_LNG, lng).commit();
    }
    
    public String getDestLng(Context context) {
        return getSharedPreferences(context).getString(DEST_LNG, "");
    }
    
    public void setLocationCity() {
        
    }
    
    
    /**
     * Each coordinate goes through its own edit and commit, so a read between the two commits can
     * see the new latitude with the old longitude. Doubles become text by concatenation, so 31.2
     * is stored as "31.2".
     */
    public void setLocation(Context context, LatLng ll) {
    	 getSharedPreferences(context).edit().putString(LAT, ll.latitude+"").commit();
         getSharedPreferences(context).edit().putString(LNG, ll.longitude+"").commit();
    }
    
    public LatLng getLocation(Context context) {
        // A missing key defaults to "0", so an unsaved location comes back as (0.0, 0.0); a stored
        // string that is not a number throws NumberFormatException.
        Double lng = Double.parseDouble(getSharedPreferences(context).getString(LNG, "0"));
        Double lat = Double.parseDouble(getSharedPreferences(context).getString(LAT, "0"));
        return new LatLng(lat, lng);
    }
    
    public void setContentUpdate(Context context, int kilometers) {
    	getSharedPreferences(context).edit().putInt(CONTENT_UPDATE_KILOMETERS, kilometers).commit();
    }
    
    public int getContentUpdate(Context context) {
        // The distance is stored in whole kilometers and defaults to 1 when unset.
        return getSharedPreferences(context).getInt(CONTENT_UPDATE_KILOMETERS, 1);
    }
    
    public void setWeiboUpdateInterval(Context context, int interval) {
    	getSharedPreferences(context).edit().putInt(WEIBO_UPDATE_INTERVAL, interval).commit();
    }
    
    public int getWeiboUpdateInterval(Context context) {
        return getSharedPreferences(context).getInt(WEIBO_UPDATE_INTERVAL, 1);
    }
    
    public void setPreLocation(Context context, LatLng ll) {
    	getSharedPreferences(context).edit().putString(PRE_LAT, ll.latitude+"").commit();
        getSharedPreferences(context).edit().putString(PRE_LNG, ll.longitude+"").commit();
    }
    
    /**
     * Writes "0" instead of removing the keys, so getPreLocation afterwards returns (0.0, 0.0),
     * the same result as when nothing was ever saved.
     */
    public void clearPreLocation(Context context) {
    	getSharedPreferences(context).edit().putString(PRE_LAT, "0").commit();
        getSharedPreferences(context).edit().putString(PRE_LNG, "0").commit();
    }
    
    public LatLng getPreLocation(Context context) {
        Double lng = Double.parseDouble(getSharedPreferences(context).getString(PRE_LNG, "0"));
        Double lat = Double.parseDouble(getSharedPreferences(context).getString(PRE_LAT, "0"));
        return new LatLng(lat, lng);
    }
    
    public void setSwitchNotification(Context context, boolean flag) {
    	getSharedPreferences(context).edit().putBoolean(SETTINGS_SWITCH_NOTIFICATION, flag).commit();
    }
    
    public boolean getSwitchNotification(Context context) {
        return getSharedPreferences(context).getBoolean(SETTINGS_SWITCH_NOTIFICATION, true);
    }
    
    public void setSwitchMovie(Context context, boolean flag) {
    	getSharedPreferences(context).edit().putBoolean(SETTINGS_SWITCH_MOVIE, flag).commit();
    }
    
    public boolean getSwitchMovie(Context context) {
        return getSharedPreferences(context).getBoolean(SETTINGS_SWITCH_MOVIE, true);
    }
    
    /**
     * Stored under KEY_NO_MORE_SHOW; the getter returns true until a value is written.
     */
    public void setSwitchPhoneMicPrompt(Context context, boolean flag) {
    	getSharedPreferences(context).edit().putBoolean(KEY_NO_MORE_SHOW, flag).commit();
    }
    
    public boolean getSwitchPhoneMicPrompt(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_NO_MORE_SHOW, true);
    }
    
    public void setWeiboSwitchMsgReceive(Context context, boolean switchchecked) {
    	getSharedPreferences(context).edit().putBoolean(WEIBO_SWITCH_MSG_RECEIVE, switchchecked).commit();
    }
    
    public boolean getWeiboSwitchMsgReceive(Context context) {
        return getSharedPreferences(context).getBoolean(WEIBO_SWITCH_MSG_RECEIVE, true);
    }
    
    public void setHotelTotalMarkNum(Context context, int markNum) {
    	getSharedPreferences(context).edit().putInt(KEY_HOTEL_MARKNUM, markNum).commit();
    }
    
    /**
     * The caller's lengthOld is returned only when no hotel count has been saved yet; the activity
     * and dining getters below work the same way.
     */
    public int getHotelTotalMarkNum(Context context, int lengthOld) {
        return getSharedPreferences(context).getInt(KEY_HOTEL_MARKNUM, lengthOld);
    }
    
    public void setActivityTotalMarkNum(Context context, int markNum) {
    	getSharedPreferences(context).edit().putInt(KEY_ACTIVITY_MARKNUM, markNum).commit();
    }
    
    public int getActivityTotalMarkNum(Context context, int lengthOld) {
        return getSharedPreferences(context).getInt(KEY_ACTIVITY_MARKNUM, lengthOld);
    }
    
    public void setDiningTotalMarkNum(Context context, int markNum) {
    	getSharedPreferences(context).edit().putInt(KEY_DINING_MARKNUM, markNum).commit();
    }
    
    public int getDiningTotalMarkNum(Context context, int lengthOld) {
        return getSharedPreferences(context).getInt(KEY_DINING_MARKNUM, lengthOld);
    }

    /**
     * General form of the per-category mark accessors: key is for example KEY_HOTEL_MARKNUM, and
     * selectPoisition is the fallback returned when that key is unset.
     */
    public int getCurrentMarkNum(Context context, String key, int selectPoisition) {
        return getSharedPreferences(context).getInt(key, selectPoisition);
    }
    
    public void setCurrentMarkNum(Context context, String key, int markNum) {
    	getSharedPreferences(context).edit().putInt(key, markNum).commit();
    }

    /**
     * Joins each model's toString with "_" and leaves the separator off only after index 3, so
     * four items a, b, c, d give "a_b_c_d". getNearBySort can only read entries whose text is two
     * integers joined by ':'.
     */
    public void setNearBySort(Context context, List<NearBySortModel> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 3)
            {
                str+=list.get(i).toString();
            }
            else
            {
                str+=list.get(i).toString()+"_";
            }
        }
        // An empty list stores "", which getNearBySort treats as no saved order.
        getSharedPreferences(context).edit().putString(KEY_NEARBY_SORT, str).commit();
        
    }
    
    public List<NearBySortModel> getNearBySort(Context context) {
        List<NearBySortModel> list = new ArrayList<NearBySortModel>();
        String str = getSharedPreferences(context).getString(KEY_NEARBY_SORT, "");
        if (!TextUtils.isEmpty(str))
        {
            // A list shorter than four leaves a trailing "_", which does no harm because
            // String.split drops trailing empty strings.
            String[] array = str.split("_");
            for (String s : array)
            {
                String[] ss = s.split(":");
                // Each entry "x:y" becomes new NearBySortModel(x, y), so "2:1" gives (2, 1). An
                // entry without ':' or with non-numeric parts throws instead.
                NearBySortModel nearBySortModel = new NearBySortModel(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
                list.add(nearBySortModel);
            }
        }
        else
        {
            // An empty or unset value yields an empty list, never null.
            return list;
        }
        return list;
    }
    
    public void setQQShowBMWOnline(Context context, boolean checked) {
        getSharedPreferences(context).edit().putBoolean(KEY_SHOW_ONLINE, checked).commit();
    }
    
    public boolean getQQShowBMWOnline(Context context) {
        // Defaults to true, so the online flag is shown until it is switched off.
        return getSharedPreferences(context).getBoolean(KEY_SHOW_ONLINE, true);
    }
    
    public void setCarLocale(Context context, String locale) {
        getSharedPreferences(context).edit().putString(KEY_CAR_LOCALE, locale).commit();
    }
    
    public String getCarLocale(Context context) {
        // Returns an empty string until a car locale has been saved.
        return getSharedPreferences(context).getString(KEY_CAR_LOCALE, "");
    }

}
