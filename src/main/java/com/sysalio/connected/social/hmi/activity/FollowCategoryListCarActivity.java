/*
 * Shows a car list of five followed categories with their counts. The widget is looked up once in
 * onCreate. On every resume the rows are rebuilt, reading counts from Store. Stopping empties the
 * adapter. Tapping a row opens the follow list with that row's EventType passed in the bundle
 * under "type".
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue.EventType;
import com.sysalio.connected.social.hmi.adapter.FollowCategoryAdapter;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowCategoryListCarActivity extends AbsBaseCarActivity {

    private final Logger     sLogger = Logger.getLogger(FollowCategoryListCarActivity.class.getSimpleName());
    /**
     * 车载活动列表
     */
    private CarList mCarListCategory;
    /**
     * 普通适配器
     */
    private FollowCategoryAdapter  mAdapter;
    /**
     * 车载数据列表
     */
    private ArrayList<HashMap<String, Integer>> mListCategory;

    @Override
    public int getStateId() {
        return CarR.layout.FollowCategoryList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the widget lookup happens here. The adapter is created in onResume, so onStop
        // depends on onResume having run first.
        initCarViewComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        initCarData();
    }

    @Override
    public void onStop() {
        mAdapter.clear();
        mAdapter.notifyItemsChanged();
        super.onStop();
    }

    /**
     * Initialize CarViewComponents
     */
    private void initCarViewComponents() {

        mCarListCategory = (CarList) findWidgetById(CarR.id.FollowCategoryList);
    }

    private void initCarData() {
        mListCategory = new ArrayList<HashMap<String, Integer>>();
        // icons, labels and counts are parallel arrays and must keep the same length and order.
        // The order must also match the index mapping in toFollowList.
        int[] icons = new int[]{CarR.drawable.ICON_TIME, CarR.drawable.ICON_SHOW, CarR.drawable.ICON_RESTAURANT, CarR.drawable.ICON_MOVIE, CarR.drawable.ICON_HOTEL};
        int[] labels = new int[]{CarR.string.SID_NEW_FOLLOW, CarR.string.SID_SHOW, CarR.string.SID_RESTAURANT, CarR.string.SID_MOVIE, CarR.string.SID_HOTEL};
        // Index 0 is never read from Store. It stays 0 here and is replaced by the total after the
        // loop.
        int[] counts = new int[]{0, 0, 0, 0, 0};
        counts[1] = Store.getInstance().getCount(mContext, EventType.EVENT_TYPE_ACTIVITY);
        counts[2] = Store.getInstance().getCount(mContext, EventType.EVENT_TYPE_RESTAURANT);
        counts[3] = Store.getInstance().getCount(mContext, EventType.EVENT_TYPE_MOVIE);
        counts[4] = Store.getInstance().getCount(mContext, EventType.EVENT_TYPE_HOTEL);
        // sum adds counts[0] as 0, so the first row shows the four category counts added up.
        // Example: counts 2, 1, 0 and 3 give 6.
        int sum = 0;
        for (int i = 0, size = icons.length; i < size; i++) {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("imgId", icons[i]);
            map.put("textId", labels[i]);
            map.put("count", counts[i]);
            sum += counts[i];
            mListCategory.add(map);
        }
        // the first entry ("all") shows the total of all categories
        mListCategory.get(0).put("count", sum);
        mAdapter = new FollowCategoryAdapter(mListCategory);
        mCarListCategory.setAdapter(mAdapter);
        mCarListCategory.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int index) {
                toFollowList(index);
            }
        });


    }

    private void toFollowList(int id) {
        Bundle bundle = new Bundle();
        EventType type = null;
        // The row index picks the EventType: 0 for all, then activity, restaurant, movie and
        // hotel. Any other index leaves type null.
        switch (id) {
            case 0:
                type = EventType.EVENT_TYPE_ALL;
                break;
            case 1:
                type = EventType.EVENT_TYPE_ACTIVITY;
                break;
            case 2:
                type = EventType.EVENT_TYPE_RESTAURANT;
                break;
            case 3:
                type = EventType.EVENT_TYPE_MOVIE;
                break;
            case 4:
                type = EventType.EVENT_TYPE_HOTEL;
                bundle.putSerializable("type", type);
                break;
        }
        // The chosen type, or null, travels in the bundle under "type".
        bundle.putSerializable("type", type);
        startCarActivity(null, bundle);
    }
}
