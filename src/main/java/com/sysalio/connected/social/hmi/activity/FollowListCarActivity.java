/*
 * Builds the car screen of followed venues and handles clicks on its two lists. onCreate looks up
 * the widgets and wires the clicks once. Each onStart reads the category from the bundle, then
 * initCarData loads venues from Store, measures their distance from one point, sorts them and
 * gives that same list to the adapter. mList is shared by this rebuild and the row click handler,
 * so a clicked index refers to the list last given to the adapter. onCreate must run before
 * onStart, because initCarData uses the widgets it finds.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.cds.util.SocialCarDataManager;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.CommonVenue.EventType;
import com.sysalio.connected.social.hmi.adapter.DetailTextIDAdapter;
import com.sysalio.connected.social.hmi.adapter.FollowListAdapter;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The followed venues of one category, given as "type" by the favourites overview (all categories
 * for EVENT_TYPE_ALL), nearest first: to the car's position, or to the navigation destination when
 * the sort setting says so. The sort row opens the sort choice, a venue row its detail screen.
 */
public class FollowListCarActivity extends AbsBaseCarActivity {

    private CarLabel mCarLabelNoFavorite;

    private CarList mCarListSort;

    private CarList mCarListFollow;

    /**
     * Holds the same list, in the same sorted order, as the follow list's adapter, and is replaced
     * on every onStart.
     */
    private ArrayList<CommonVenue> mList;

    /**
     * The category shown; kept when the screen is shown again without a "type".
     */
    private EventType mType = EventType.EVENT_TYPE_ALL;

    @Override
    public int getStateId() {
        return CarR.layout.FollowList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCarLabelNoFavorite = (CarLabel) findWidgetById(CarR.id.infoNoFavorite);
        mCarListSort = (CarList) findWidgetById(CarR.id.SortCategory);
        mCarListSort.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int index) {
                // The sort screen saves the choice and opens this list again with a null bundle,
                // so onStart keeps the current category and rebuilds the rows under the new
                // setting.
                startCarActivity(FollowSortCategoryCarActivity.class, null);
            }
        });
        mCarListFollow = (CarList) findWidgetById(CarR.id.FollowList);
        mCarListFollow.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int index) {
                // The index is valid here because the adapter was built from mList itself, after
                // sorting.
                toDetail(mList.get(index));
            }
        });
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Both checks are needed because the sort screen restarts this activity with a null
        // bundle.
        if (data != null && data.getSerializable("type") != null) {
            mType = (EventType) data.getSerializable("type");
        }
        // Rebuilt on every start, so a changed sort setting or changed followed venues show at
        // once.
        initCarData();
    }

    private void initCarData() {
        // Read once so that the sort label and the reference point below always agree.
        int sortBy = SocialSettings.INSTANCE.getSortBy(mContext);
        ArrayList<Integer> sortText = new ArrayList<Integer>();
        // Any value other than SORT_BY_DESTINATION is labelled as sorting by the car's position,
        // matching the point chosen below.
        sortText.add(sortBy == SocialSettings.SORT_BY_DESTINATION
                ? CarR.string.SID_SORY_BY_DISTANCE_DESTINATION
                : CarR.string.SID_SORY_BY_DISTANCE_LOCATION);
        mCarListSort.setAdapter(new DetailTextIDAdapter(sortText));

        if (mType == EventType.EVENT_TYPE_ALL) {
            mList = Store.getInstance().getAllEvent(mContext);
        } else {
            mList = Store.getInstance().getEventList(mContext, mType);
        }
        // A null from Store becomes an empty list, so sorting, the adapter and the isEmpty checks
        // below need no null checks.
        if (mList == null) {
            mList = new ArrayList<CommonVenue>();
        }
        // If this point is null, sortByDistance keeps each venue's stored distance and only sorts.
        LatLng from = sortBy == SocialSettings.SORT_BY_DESTINATION
                ? SocialCarDataManager.INSTANCE.getFinalDestination() : getCDSCurrentLocation();
        sortByDistance(mList, from);

        mCarListFollow.setAdapter(new FollowListAdapter(mList));
        // Exactly one of the label and the list is visible.
        mCarLabelNoFavorite.setVisible(mList.isEmpty());
        mCarListFollow.setVisible(!mList.isEmpty());
    }

    /**
     * Sets each venue's distance from the given point and sorts nearest first. Without a point
     * the venues keep their stored distances.
     */
    private static void sortByDistance(ArrayList<CommonVenue> list, LatLng from) {
        if (from != null) {
            for (CommonVenue cv : list) {
                LatLng to = cv.getsLocation();
                // A venue without a position keeps its previous distance and is still sorted by
                // that value.
                if (to != null) {
                    cv.setDistance(AbsBaseProvider.GetDistanceMeter(from.latitude, from.longitude,
                            to.latitude, to.longitude));
                }
            }
        }
        // Collections.sort is stable, so venues at equal distance keep the order Store gave them.
        Collections.sort(list, new Comparator<CommonVenue>() {
            @Override
            public int compare(CommonVenue a, CommonVenue b) {
                // Float.compare places NaN after every number; for example 120.5 against 80.0
                // returns a positive value, so the 80 m venue comes first.
                return Float.compare(a.getDistance(), b.getDistance());
            }
        });
    }

    /**
     * Opens the detail screen of the venue's type, with the keys those screens read.
     */
    private void toDetail(CommonVenue cv) {
        Bundle data = new Bundle();
        switch (cv.getEventType()) {
            case EVENT_TYPE_HOTEL:
                data.putSerializable("hotel", cv);
                startCarActivity(HotelDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_MOVIE:
                data.putSerializable("cinema", cv);
                startCarActivity(MovieCinemaDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_RESTAURANT:
                data.putSerializable("restaurant", cv);
                startCarActivity(RestaurantDetailCarActivity.class, data);
                break;
            case EVENT_TYPE_ACTIVITY:
                data.putSerializable("activity", cv);
                startCarActivity(HActivityDetailCarActivity.class, data);
                break;
            // Any other type, such as EVENT_TYPE_ALL, opens no screen, so the click does nothing.
            default:
                break;
        }
    }
}
