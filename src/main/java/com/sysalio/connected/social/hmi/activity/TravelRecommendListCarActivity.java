/*
 * Builds a car-screen list of nearby places to eat, stay, see films and attend events. refresh()
 * clears the per-category lists and sends provider requests through OTGManager for each enabled
 * category. Each listener fills its own list on the car thread and calls removeTask. When
 * OTGManager reports that all tasks have finished, onFinished trims and merges the lists in the
 * user's preferred order, fills the adapter and starts loading images. A header row shows refresh
 * status and doubles as a manual refresh button. A distance-based auto refresher runs between
 * onResume and onStop.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.Condition;
import com.sysalio.connected.social.android.model.ConditionUtil;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.cds.util.SocialCarDataManager;
import com.sysalio.connected.social.common.util.ChineseSpelling;
import com.sysalio.connected.social.common.util.DateTimeUtil;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.connectivity.AbstractAutoRefresher;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.hmi.adapter.RefreshAdapter;
import com.sysalio.connected.social.hmi.adapter.TravelAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.amap.AMapProvider;
import com.sysalio.connected.social.provider.baidu.BaiduCinema;
import com.sysalio.connected.social.provider.baidu.BaiduCinemaConverter;
import com.sysalio.connected.social.provider.baidu.BaiduProvider;
import com.sysalio.connected.social.provider.dianping.DianPingBusiness;
import com.sysalio.connected.social.provider.dianping.DianPingBusinessConverter;
import com.sysalio.connected.social.provider.dianping.DianPingHotelConverter;
import com.sysalio.connected.social.provider.dianping.DianPingProvider;
import com.sysalio.connected.social.provider.douban.DoubanActivityEventConverter;
import com.sysalio.connected.social.provider.douban.DoubanEvent;
import com.sysalio.connected.social.provider.douban.DoubanProvider;
import com.sysalio.connected.social.util.ConditionFilterActivity;
import com.sysalio.connected.social.util.IConditionFilter;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class TravelRecommendListCarActivity extends AbsListCarActivity {
    private final Logger sLogger = Logger
            .getLogger("TravelRecommendListCarActivity");

    /**
     * Passed to AbstractAutoRefresher as its polling interval.
     */
    private final int INTERVAL_TIME = 10000;
    /**
     * Multiplier applied to the content-update setting to get the distance the car must move
     * before an auto refresh; a setting of 5 gives 5000.
     */
    private final int KILE_METER_DATUM = 1000;
    /**
     * Radius passed with each restaurant request. getFeatures overwrites it before every dining
     * request, based on car speed.
     */
    private int rankedByDistance = 4000;

    private ThreadAutorefresher autoRefresher;

    /**
     * constructor.
     */
    public TravelRecommendListCarActivity() {
    }

    private List<CommonVenue> mList;

    /**
     * One result list per category. Listener callbacks fill them and onFinished merges them into
     * mList, so they must be cleared before each new round of requests.
     */
    private final List<HActivity> activityList = new ArrayList<HActivity>();
    private final List<Hotel> hotelList = new ArrayList<Hotel>();
    private final List<Restaurant> restaurantList = new ArrayList<Restaurant>();
    private final List<Cinema> movieList = new ArrayList<Cinema>();

    private CarList mCarListRefresh;
    private RefreshAdapter mRefreshAdapter;

    private CarLabel mCarLabelEmpty;
    private CarLabel mCarLabelError;

    /**
     * the interested categories from some providers.
     */
    private List<String> diningCategoriesList;
    /**
     * Each entry is one request string holding up to five comma-terminated category names. One
     * request is sent per entry.
     */
    private List<String> hotelCategoriesList;

    private String diningStr = "美食";

    /**
     * Bit masks read from settings. Bit 1 acts as the on/off switch for the category in
     * getFeatures and onFinished; the remaining bits select sub-categories.
     */
    private int diningMarkNum;
    private int hotelMarkNum;
    private int activityMarkNum;
    private boolean movieIsOpen;

    @Override
    public int getStateId() {
        return CarR.layout.TravelRecommendList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        diningStr = mContext.getString(R.string.dining_request_default_param);
        initCarViewComponents();
        initValuesBySetting();
        initCarData();
    }

    @Override
    public void onResume() {
        int contentUpdate = SocialSettings.INSTANCE.getContentUpdate(mContext);
        if (contentUpdate > 0) {
            autoRefresher = new ThreadAutorefresher(mContext, INTERVAL_TIME,
                    contentUpdate * KILE_METER_DATUM);
            autoRefresher.startObservingUpdatesTimer(false);
        }
        super.onResume();

        MixpanelWrapper.timeEvent(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_LBS_DURATION);
    }

    @Override
    public void onPause() {
        super.onPause();

        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_LBS_DURATION);
    }

    @Override
    public void onStop() {
        if (autoRefresher != null) {
            autoRefresher.stopTimer();
        }
        super.onStop();
    }

    /**
     * Must run before initCarData, because its trailing refresh() uses these lists and masks to
     * decide which requests to send.
     */
    private void initValuesBySetting() {
        diningCategoriesList = new ArrayList<String>();
        hotelCategoriesList = new ArrayList<String>();

        movieIsOpen = SocialSettings.INSTANCE.getSwitchMovie(mContext);

        // This field value, read with default 1, is what later decides whether hotels are
        // requested. The local read below uses the full mask as its default and only chooses the
        // hotel categories.
        hotelMarkNum = SocialSettings.INSTANCE.getHotelTotalMarkNum(mContext,
                1);

        activityMarkNum = SocialSettings.INSTANCE.getActivityTotalMarkNum(
                mContext, 1);

        String[] diningArrayCondition = mContext.getResources()
                .getStringArray(R.array.dining_recommendation);

        String[] diningArrayConditionCn = mContext.getResources()
                .getStringArray(R.array.dining_recommendation_cn);

        List<Condition> conditionList = ConditionUtil.getConditionMapByArray(
                diningArrayCondition, diningArrayConditionCn);
        int maxMarkNum = ConditionUtil
                .getMaxMarkNumByArray(diningArrayCondition);
        diningMarkNum = SocialSettings.INSTANCE.getDiningTotalMarkNum(mContext,
                maxMarkNum);

        // Groups the selected category names five per request. Each condition whose bits are all
        // set in the mask contributes "name,". After every fifth match a "_" separator is added,
        // and splitting on it yields the groups. For example, seven matches a..g give
        // "a,b,c,d,e,_f,g," and so two requests.
        int i=0;
        if (diningMarkNum != maxMarkNum) {
            int j = 0;
            StringBuilder tempCategories = new StringBuilder();
            for (i = 0; i < conditionList.size(); i++) {
                Condition condition = conditionList.get(i);

                if ((diningMarkNum & condition.conditionMarkNum) == condition.conditionMarkNum) {
                    tempCategories.append(diningArrayConditionCn[i] + ",");
                    j += 1;
                }

                // The check runs on every iteration, but j reaches 5 only right after a match, so
                // it is reset at once and no group exceeds five names.
                if (j == 5) {
                    tempCategories.append("_");
                    j = 0;
                }
            } // end for

            // When the match count is an exact multiple of five, the string ends in "_". split
            // drops the trailing empty piece, and the isEmpty check also skips any empty group.
            String[] resArray = tempCategories.toString().split("_");
            for (String catStr : resArray) {
                if (!TextUtils.isEmpty(catStr)) {
                    diningCategoriesList.add(catStr);
                }
            }
        } else {
            // When the mask equals the maximum, every category is selected, so a single request
            // with the default dining term replaces the grouped names.
            diningCategoriesList.add(diningStr);
        }

        String[] hotelArrayCondition = mContext.getResources()
                .getStringArray(R.array.hotel_recommendation);

        String[] hotelArrayConditionCn = mContext.getResources()
                .getStringArray(R.array.hotel_recommendation_cn);

        List<Condition> hotelConditionList = ConditionUtil
                .getConditionMapByArray(hotelArrayCondition,
                        hotelArrayConditionCn);
        int hotelMaxMarkNum = ConditionUtil
                .getMaxMarkNumByArray(hotelArrayCondition);

        // Unlike dining, hotels have no all-selected shortcut: the grouped names are always used.
        // If nothing matches, the list stays empty and no hotel request is sent.
        int hotelMarkNum = SocialSettings.INSTANCE.getHotelTotalMarkNum(
                mContext, hotelMaxMarkNum);
        int k = 0;
        StringBuilder hotelCategoriesSB = new StringBuilder();
        for (i = 0; i < hotelConditionList.size(); i++) {
            Condition hCondition = hotelConditionList.get(i);

            if ((hCondition.conditionMarkNum & hotelMarkNum) == hCondition.conditionMarkNum) {
                hotelCategoriesSB.append(hotelArrayConditionCn[i] + ",");
                k += 1;
            }

            if (k == 5) {
                hotelCategoriesSB.append("_");
                k = 0;
            }
        }// end for

        String[] hotelArray = hotelCategoriesSB.toString().split("_");
        for (String catStr : hotelArray) {
            if (!TextUtils.isEmpty(catStr)) {
                hotelCategoriesList.add(catStr);
            }
        }

    }

    private CarList mListtravel;
    private TravelAdapter mAdapter;

    private void initCarViewComponents() {
        mCarListRefresh = (CarList) findWidgetById(CarR.id.tableRefreshBar);
        mListtravel = (CarList) findWidgetById(CarR.id.travelListTable);
        mListtravel.setVisible(true);

        mCarLabelError = (CarLabel) findWidgetById(CarR.id.labelNetworkError);
        mCarLabelEmpty = (CarLabel) findWidgetById(CarR.id.labelNoRecommend);

    }

    private DoubanProvider mDbActivityProvider;
    private DianPingProvider mDpProvider;
    private BaiduProvider mBMovieProvider;
    private DianPingProvider mDpHotelProvider;

    private List<HashMap<String, String>> mRefreshList;

    /**
     * Wires adapters, click handlers, the four providers and the completion listener, then starts
     * the first refresh. The header list always holds exactly one row, at index 0.
     */
    private void initCarData() {
        mRefreshList = new ArrayList<HashMap<String, String>>();
        mRefreshAdapter = new RefreshAdapter();
        mCarListRefresh.setAdapter(mRefreshAdapter);

        HashMap<String, String> map = new HashMap<String, String>();
        sLogger.d("------------------------->%s",
                getSubstitutionText(66004));
        map.put("refresh",
                getSubstitutionText(66004));
        mRefreshList.add(map);
        mRefreshAdapter.insertItems(0, mRefreshList);
        mRefreshAdapter.notifyItemsChanged();

        mCarListRefresh.setOnItemClickListener(new CarList.OnItemClickListener() {

            @Override
            public void onItemClick(CarList carList, int index) {
                // Only the single header row exists, so index 0 is the manual refresh button.
                if (index == 0) {
                    MixpanelWrapper.track(getCarApplication()
                                    .getAndroidContext(),
                            MixpanelEvent.HMI_LBS_MANUAL_UPDATE);
                    refresh();
                }
            }
        });

        mList = new ArrayList<CommonVenue>();
        mAdapter = new TravelAdapter();
        mListtravel.setAdapter(mAdapter);
        mListtravel.setOnItemClickListener(new CarList.OnItemClickListener() {

            @Override
            public void onItemClick(CarList carList, int index) {
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_DETAIL);
                toItemDetailList(index);
            }
        });

        mDbActivityProvider = new DoubanProvider(this);
        mDbActivityProvider.setmListener(new DoubanRuestListener());

        mBMovieProvider = new BaiduProvider(this);
        mBMovieProvider.setmListener(new BaiduMovieRequestListener());

        mDpProvider = new DianPingProvider(this);
        mDpProvider.setmListener(new DianPingRequestListener());

        mDpHotelProvider = new DianPingProvider(this);
        mDpHotelProvider.setmListener(new DianPingHotelRequestListener());

        // onFinished is where all category results meet. It assumes every listener has already
        // added to its list, because OTGManager calls it after the last removeTask.
        OTGManager.INSTANCE
                .setOnTaskFinishedListener(new OTGManager.OnTaskFinishedListener() {

                    @Override
                    public void onFinished() {
                        mList.clear();
                        List<NearBySortModel> models = SocialSettings.INSTANCE
                                .getNearBySort(mContext);

                        // With more than ten restaurants, they are ranked by rating and distance
                        // and the best ten are kept. The survivors are then re-sorted by the
                        // Restaurant natural order for display.
                        if (restaurantList.size() > 10) {
                            List<Restaurant> list = new ArrayList<Restaurant>();
                            sortRatingList(restaurantList);
                            for (int i = 0; i < 10; i++) {
                                list.add(restaurantList.get(i));
                            }

                            restaurantList.clear();
                            restaurantList.addAll(list);
                        }

                        Collections.sort(restaurantList);
                        Collections.sort(hotelList);
                        int i = 0;

                        // Hotels are sorted by their natural order first, so the two kept are the
                        // first two in that order.
                        if (hotelList.size() > 2) {
                            List<Hotel> list = new ArrayList<Hotel>();
                            for (i = 0; i < 2; i++) {
                                list.add(hotelList.get(i));
                            }

                            hotelList.clear();
                            hotelList.addAll(list);
                        }
                        // 用户未设置特色项 或 设置过 时的加入

                        if (models.size() > 0) {
                            // Walks the saved order backwards and inserts each list at the front,
                            // so the result follows the saved order. For [dining, hotel], hotels
                            // go in first, then restaurants are placed ahead of them. A category
                            // whose switch bit is off is left out.
                            for (i = models.size() - 1; i >= 0; i--) {
                                int titleid = models.get(i).title;

                                if (titleid == R.string.activity
                                        && (activityMarkNum & 1) == 1) {
                                    mList.addAll(0, activityList);
                                } else if (titleid == R.string.dining
                                        && (diningMarkNum & 1) == 1) {
                                    mList.addAll(0, restaurantList);
                                } else if (titleid == R.string.hotel
                                        && (hotelMarkNum & 1) == 1) {
                                    mList.addAll(0, hotelList);
                                } else if (titleid == R.string.movie
                                        && movieIsOpen) {
                                    mList.addAll(0, movieList);
                                }
                            }
                        } else {
                            // 默认顺序：美食 》活动 》电影 》酒店
                            mList.addAll(restaurantList);
                            mList.addAll(activityList);
                            mList.addAll(movieList);
                            mList.addAll(hotelList);
                        }

                        mAdapter.clear();
                        mAdapter.insertItems(0, mList);
                        mAdapter.notifyItemsChanged();

                        // Image loads are keyed by list position, which matches the adapter index
                        // because the adapter was just filled from mList in the same order.
                        for (i = 0; i < mList.size(); i++) {
                            CommonVenue cv = mList.get(i);
                            String imgPath = cv.getsImage().getUrl();
                            update(i, imgPath);
                        }

                        // An empty result is shown as a network error only when some request
                        // reported failure through OTGManager.setError; otherwise the empty-nearby
                        // label is shown.
                        if (mList.size() <= 0 && OTGManager.INSTANCE.isError()) {
                            mCarLabelError.setVisible(true);
                            mListtravel.setVisible(false);
                            mCarListRefresh.setVisible(false);
                        } else if (mList.size() <= 0) { // 附近为空 的情况下
                            mCarLabelEmpty.setVisible(true);
                            mListtravel.setVisible(false);
                            mCarListRefresh.setVisible(false);
                        }

                        HashMap<String, String> map = mRefreshList.get(0);
                        map.put("refresh",
                                getSubstitutionText(66005)
                                        + " " + getPreTime());
                        map.put("newMsg", "");
                        // Saves the current time after the header text is built with getPreTime.
                        saveTime(DateTimeUtil.getNowDate("HH:mm"));
                        mRefreshAdapter.notifyItemsChanged();
                        mCarListRefresh.setVisible(true);


                        // Re-enables the refresh row and list selection that refresh() disabled
                        // while requests were in flight.
                        mCarListRefresh.setEnabled(true);
                        mListtravel.setSelectable(true);
                    }
                });

        // With no network, the error label and header are set here. The refresh() call below
        // repeats the same no-network handling.
        if (!checkNetworkInfo(mContext)) {
            mCarLabelError.setVisible(true);
            map = mRefreshList.get(0);
            map.put("refresh",
                    getSubstitutionText(66005)
                            + " " + getPreTime());
            map.put("newMsg", "");
            mRefreshAdapter.notifyItemsChanged();

            mListtravel.setVisible(false);
            mCarListRefresh.setVisible(false);
        }
        refresh();
    }

    /**
     * the restaurant sort by ratings.
     *
     * @param list
     */
    private void sortRatingList(List<Restaurant> list) {
        // Sorts by rating, highest first, and breaks ties by distance, nearest first. For example,
        // ratings 4.8 and 4.5 put 4.8 first; two 4.5 ratings at 300 and 800 put the 300 one first.
        Collections.sort(list, new Comparator<Restaurant>() {

            @Override
            public int compare(Restaurant arg0, Restaurant arg1) {
                Float rf1 = arg0.getRating();
                Float rf2 = arg1.getRating();

                int r2 = rf2.compareTo(rf1);
                if (r2 == 0) {
                    Float f1 = arg0.getDistance();
                    Float f2 = arg1.getDistance();
                    int i = f1.compareTo(f2);
                    return i;
                }

                return r2;
            }
        });
    }

    /**
     * Issues one or more requests per enabled category and counts the categories. Each request's
     * listener later calls removeTask, which drives OTGManager toward onFinished.
     */
    private void getFeatures(LatLng latLng) {

        // A location of exactly (0, 0) is treated as no fix and shown as an empty result, without
        // any request.
        if (latLng.latitude == 0 && latLng.longitude == 0) {
            nearbyEmptyResult();
        } else {
            // Stored so ThreadAutorefresher can measure how far the car has moved since this
            // fetch.
            SocialSettings.INSTANCE.setPreLocation(mContext, latLng);
            mCarLabelError.setVisible(false);
            mList.clear();
            restaurantList.clear();
            activityList.clear();
            movieList.clear();
            hotelList.clear();
            int count = 0; // count the given item nums

            if ((diningMarkNum & 1) == 1) {
                count++;
                int carSpeed = SocialCarDataManager.INSTANCE.getCarSpeed();
                sLogger.d("SPEED_ACTUAL--->%d", carSpeed);
                // Below a speed reading of 60 the restaurant radius is 2000; otherwise it is 4000.
                if (carSpeed < 60) {
                    rankedByDistance = 2000;
                } else {
                    rankedByDistance = 4000;
                }

                for (String str : diningCategoriesList) {
                    OTGManager.INSTANCE.getRestaurantList(mDpProvider, latLng,
                            rankedByDistance, str);
                }
            }

            if ((activityMarkNum & 1) == 1) {
                count++;
                sLogger.d("activityMarkNum ------> begin");
                // Activities need a city, so this first reverse-geocodes the location.
                // AMapRequestProvider then issues the actual activity request.
                AMapProvider amapProvider = new AMapProvider(this, latLng);
                amapProvider.setmListener(new AMapRequestProvider());
                OTGManager.INSTANCE.getAmapReGeoCode(amapProvider,
                        (byte) 2);

            }

            if (movieIsOpen) {
                count++;
                OTGManager.INSTANCE.getMovie(mBMovieProvider, latLng);
            }

            if ((hotelMarkNum & 1) == 1) {
                count++;
                for (String hotelCond : hotelCategoriesList) {
                    OTGManager.INSTANCE.getHotel(mDpHotelProvider, latLng,
                            hotelCond);
                }
            }
            // When no category is enabled, no request is sent, so the empty state is set here
            // directly.
            if (count == 0) {
                nearbyEmptyResult();
            }
        }

    }

    /**
     * Shows the empty label, re-enables the refresh row and refreshes the header with the new
     * saved time.
     */
    private void nearbyEmptyResult(){
        mCarLabelEmpty.setVisible(true);
        mCarListRefresh.setEnabled(true);
        mListtravel.setVisible(false);
        saveTime(DateTimeUtil.getNowDate("HH:mm"));
        HashMap<String, String> map = mRefreshList.get(0);
        map.put("refresh",
                getSubstitutionText(66005)
                        + " " + getPreTime());
        map.put("newMsg", "");
        mRefreshAdapter.notifyItemsChanged();
        mCarListRefresh.setVisible(true);
    }

    /**
     * The position indexes mList, which mirrors the adapter order. The venue is passed under a key
     * the detail screen expects. Any other event type is ignored.
     */
    private void toItemDetailList(int position) {
        CommonVenue cv = mList.get(position);
        Bundle data = new Bundle();
        switch (cv.getEventType()) {
            case EVENT_TYPE_HOTEL:
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_HOTEL_DETAIL);
                data.putSerializable("hotel", cv);
                startCarActivity(HotelDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_MOVIE:
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_CINEMA_DETAIL);
                data.putSerializable("cinema", cv);
                startCarActivity(MovieCinemaDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_RESTAURANT:
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_RESTAURANT_DETAIL);
                data.putSerializable("restaurant", cv);
                startCarActivity(RestaurantDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_ACTIVITY:
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_LBS_ACTIVITY_DETAIL);

                data.putSerializable("activity", cv);
                startCarActivity(HActivityDetailCarActivity.class, data);
                break;
            default:
                break;
        }

    }

    /**
     * Starts an async image load. The result is applied to the adapter row with the same index.
     */
    private void update(int index, String imgUrl) {

        OTGManager.INSTANCE.loadListItemImage(index, imgUrl,
                new TravelListImageDownloadListener());
    }

    @Override
    protected void requestDataInAutoRefresher() {
    }

    /**
     * Rebuilds the single header row with the last-updated text, without starting any request.
     */
    private void refreshHeader() {
        mRefreshList.clear();
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("refresh",
                getSubstitutionText(66005)
                        + " " + getPreTime());
        map1.put("newMsg", "");
        mRefreshList.add(map1);

        mRefreshAdapter.clear();
        mRefreshAdapter.insertItems(0, mRefreshList);
        mRefreshAdapter.notifyItemsChanged();
    }

    /**
     * Entry point for the first load, the manual refresh and the auto refresh. It clears all
     * category lists before new results arrive, so results from separate rounds do not mix.
     */
    private void refresh() {

        if (!checkNetworkInfo(mContext)) {
            refreshHeader();
            mListtravel.setVisible(false);
            mCarListRefresh.setVisible(false);
            mCarLabelError.setVisible(true);
        } else {
            mRefreshList.clear();
            restaurantList.clear();
            activityList.clear();
            movieList.clear();
            hotelList.clear();

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("refresh",
                    getSubstitutionText(66004));
            map.put("newMsg", "");
            mRefreshList.add(map);
            mRefreshAdapter.clear();
            mRefreshAdapter.insertItems(0, mRefreshList);
            mRefreshAdapter.notifyItemsChanged();

            // Without a location, only the header changes to the loading text. The list and
            // refresh row stay as they were and no request is sent.
            LatLng lat = getCDSCurrentLocation();
            if (lat != null) {
                mCarListRefresh.setEnabled(false);
                mListtravel.setSelectable(false);
                mListtravel.setVisible(true);
                mCarLabelError.setVisible(false);
                mCarLabelEmpty.setVisible(false);
                // Clears the error flag from the previous round, so onFinished only reflects
                // failures from this one.
                OTGManager.INSTANCE.resetError();
                getFeatures(lat);
            }
        }
    }

    /**
     * Handles the reverse-geocode step for activities. Its first result is taken as the city name.
     */
    private class AMapRequestProvider implements IRequestListener<String> {

        @Override
        public void onFailed() {
            sLogger.d("--------------------onFailed");
        }

        @Override
        public void onServerError() {
            sLogger.d("------------------------onServerError");
        }

        @Override
        public void onSuccess(List<String> list) {
            String city = list.get(0);
            if (!TextUtils.isEmpty(city)) {
                sLogger.d("amap ----->%s fullspell ----->%s", city,
                        ChineseSpelling.getFullSpell(city));
                // Passes both the full spelling from ChineseSpelling and the original city name to
                // the activity request.
                OTGManager.INSTANCE.getHActivityList(mDbActivityProvider,
                        ChineseSpelling.getFullSpell(city), city);
            }
        }

    }

    /**
     * Several dining requests can return the same place. contains() keeps only one copy, and only
     * places rated strictly above 4 are kept (4.0 is dropped, 4.5 is kept).
     */
    private class DianPingRequestListener extends
            AbsRequestListener<DianPingBusiness> {

        @Override
        void onScucessful(List<DianPingBusiness> list) {
            List<Restaurant> rList = DianPingBusinessConverter.getInstance()
                    .convert2RestaurantList(list);
            for (Restaurant r : rList) {
                if (r.getRating() > 4) {
                    if (!restaurantList.contains(r)) {
                        restaurantList.add(r);
                    }
                }
            }
            OTGManager.INSTANCE.removeTask();
        }
    }

    /**
     * Keeps at most two cinemas: each needs an image URL, a distance under 20000 and at least one
     * movie. The loop stops after the second accepted cinema.
     */
    private class BaiduMovieRequestListener extends
            AbsRequestListener<BaiduCinema> {

        @Override
        void onScucessful(List<BaiduCinema> list) {
            int i = 0;

            if (list != null && list.size() > 0) {

                for (BaiduCinema bc : list) {

                    Cinema c = BaiduCinemaConverter.getInstance(bc).getCinema();
                    if (!TextUtils.isEmpty(c.getsImage().getUrl())
                            && c.getDistance() < 20000
                            && c.getMovieList().size() > 0) {
                        movieList.add(c);
                        i += 1;
                    }

                    if (i == 2) {
                        break;
                    }
                }

            }

            OTGManager.INSTANCE.removeTask();
        }
    }

    /**
     * Merges results from each hotel category request without duplicates. Trimming to two happens
     * in onFinished.
     */
    private class DianPingHotelRequestListener extends
            AbsRequestListener<DianPingBusiness> {

        @Override
        void onScucessful(List<DianPingBusiness> list) {

            for (DianPingBusiness bh : list) {
                Hotel h = DianPingHotelConverter.getInstance(bh, mContext)
                        .getHotel();

                if (!hotelList.contains(h)) {
                    hotelList.add(h);
                }
            }
            OTGManager.INSTANCE.removeTask();
        }
    }

    /**
     * Keeps events within 20000 of the current location that pass ConditionFilterActivity, sorts
     * them by natural order and adds at most the first three.
     */
    private class DoubanRuestListener extends AbsRequestListener<DoubanEvent> {

        @Override
        void onScucessful(List<DoubanEvent> list) {
            List<HActivity> tempList = new ArrayList<HActivity>();
            for (DoubanEvent dbEvent : list) {
                HActivity activity = DoubanActivityEventConverter.getInstance(
                        dbEvent).convert2HActivity();

                // If no current location is available, meter stays 0, so the event passes the
                // distance check.
                float meter = 0;
                LatLng lat = getCDSCurrentLocation();
                if (lat != null) {
                    meter = DoubanProvider.GetDistanceMeter(lat.latitude,
                            lat.longitude, activity.getsLocation().latitude,
                            activity.getsLocation().longitude);
                }

                if (meter < 20000) {
                    IConditionFilter<HActivity> conditionFilter = new ConditionFilterActivity(
                            mContext);

                    if (conditionFilter.filterCondition(activity)) {
                        activity.setDistance(meter);
                        tempList.add(activity);
                    }
                }
            }

            Collections.sort(tempList);
            if (tempList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    activityList.add(tempList.get(i));
                }
            } else {
                activityList.addAll(0, tempList);
            }
            OTGManager.INSTANCE.removeTask();
        }

    }

    /**
     * Moves every callback onto the car thread, so the shared category lists and OTGManager state
     * are only touched there. Failures still call removeTask so the pending work completes, and
     * setError lets onFinished show the error label.
     */
    abstract class AbsRequestListener<T> implements IRequestListener<T> {

        @Override
        public void onFailed() {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    OTGManager.INSTANCE.removeTask();
                    OTGManager.INSTANCE.setError();
                }
            });
        }

        @Override
        public void onServerError() {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    OTGManager.INSTANCE.removeTask();
                    OTGManager.INSTANCE.setError();
                }
            });
        }

        @Override
        public void onSuccess(List<T> list) {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    onScucessful(list);
                }
            });
        }

        /**
         * Called on the car thread with the provider's result list. Each implementation must call
         * removeTask exactly once.
         */
        abstract void onScucessful(List<T> list);
    }

    /**
     * Only single-row image results are used; a null bitmap leaves the row unchanged.
     */
    private class TravelListImageDownloadListener implements
            OTGManager.ImageDownloadListener {

        @Override
        public void onImageDownloadFinished(final int index, int arg,
                final Bitmap bitmap) {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                        mAdapter.updateItemByIndex(index, bitmap);
                    }
                }
            });
        }

        @Override
        public void onPostDetailImageDownloadFinished(CarImage arg0,
                Bitmap arg1) {

        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }

    }

    /**
     * Polls the location and starts a refresh when the car has moved at least mKileMeter from the
     * location saved by the last getFeatures call.
     */
    class ThreadAutorefresher extends AbstractAutoRefresher {
        /**
         * the distance in meters the car has to move before a refresh.
         */
        private final int mKileMeter;

        /**
         * Instantiates a new thread autorefresher.
         */
        protected ThreadAutorefresher(Context context, int interval,
                int kileMeter) {
            super(context, interval);
            this.mKileMeter = kileMeter;
        }

        @Override
        protected void requestData() {
            LatLng currentLatlng = getCDSCurrentLocation();
            final LatLng pre_latlng = SocialSettings.INSTANCE
                    .getPreLocation(mContext);

            if (currentLatlng != null) {
                final float spacingDistance = AbsBaseProvider.GetDistanceMeter(
                        currentLatlng.latitude, currentLatlng.longitude,
                        pre_latlng.latitude, pre_latlng.longitude);
                sLogger.e(
                        "spacingDistance-----------------> %f",
                        spacingDistance);

                // For example, with a setting of 3 the threshold is 3000, so a move of 3200
                // triggers refresh() on the car thread.
                if (spacingDistance >= mKileMeter) {

                    getCarApplication().runOnCarThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });

                }
            }

        }

    }
}
