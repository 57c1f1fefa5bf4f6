package com.sysalio.connected.social.hmi.activity;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.hmi.adapter.DetailTextIDAdapter;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;

/**
 * The sort choice of the favourites list: by distance to the car's position or to the navigation
 * destination. The choice is saved in the settings and the list is shown again.
 */
public class FollowSortCategoryCarActivity extends AbsBaseCarActivity {

    @Override
    public int getStateId() {
        return CarR.layout.FollowSortCategory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSortList(CarR.id.SortByLocationCategory, CarR.string.SID_SORY_BY_DISTANCE_LOCATION,
                SocialSettings.SORT_BY_LOCATION);
        initSortList(CarR.id.SortByDestinationCategory,
                CarR.string.SID_SORY_BY_DISTANCE_DESTINATION, SocialSettings.SORT_BY_DESTINATION);
    }

    private void initSortList(int listId, int textId, final int sortBy) {
        CarList list = (CarList) findWidgetById(listId);
        ArrayList<Integer> text = new ArrayList<Integer>();
        text.add(textId);
        list.setAdapter(new DetailTextIDAdapter(text));
        list.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int index) {
                SocialSettings.INSTANCE.setSortBy(mContext, sortBy);
                startCarActivity(FollowListCarActivity.class, null);
            }
        });
    }
}
