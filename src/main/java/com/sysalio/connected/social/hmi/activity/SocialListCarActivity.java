/*
 * Lists four social entries on the car screen, each row a map holding a title string id and a
 * "message" count, and opens the matching detail screen when a row is tapped. onStart looks up the
 * list widget, then builds the rows and adapter, then records an analytics page view. The first
 * row's count mirrors the new-message count from mMsgService. It is read once when the rows are
 * built and again on every database-update broadcast, whose receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.SocialListAdapter;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialListCarActivity extends AbsListCarActivity {
    Logger logger = Logger.getLogger("SocialListCarActivity");

    private CarList mListBtn;

    private ArrayList<HashMap<String, Object>> mItems;

    private SocialListAdapter mBtnAdapter;

    @Override
    public int getStateId() {
        return CarR.layout.SocialListView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister call in onDestroy. From here on onDBUpdate may be called,
        // which can be before onStart has built the rows.
        registerUpdateDBReceiver(this.mContext);
    }

    @Override
    public void onStart(Bundle bundle) {
        super.onStart(bundle);
        // Must run before initCarData, which sets the adapter and click listener on mListBtn.
        initCarViewComponents();
        initCarData();
        initCDSValue();
        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_MAIN_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initCDSValue() {
    }

    @Override
    protected void requestDataInAutoRefresher() {

    }

    private void initCarViewComponents() {
        mListBtn = (CarList)findWidgetById(CarR.id.tblBtnList);
    }

    /**
     * 初始化车机显示数据
     */
    private void initCarData() {
        mItems = new ArrayList<HashMap<String, Object>>();

        // Array order fixes the row positions that toItemDetailList switches on: 0
        // SID_MY_MESSAGES, 1 SID_FRIEND_WEIBO, 2 SID_TRAVEL_RECOMMEND, 3 SID_MY_FOLLOW.
        int[] names = new int[] {
                CarR.string.SID_MY_MESSAGES,
                CarR.string.SID_FRIEND_WEIBO,
                CarR.string.SID_TRAVEL_RECOMMEND,
                CarR.string.SID_MY_FOLLOW
        };
        HashMap<String, Object> map;
        for (int title : names) {
            map = new HashMap<String, Object>();
            map.put("title", title);
            // Every row starts at 0, and only row 0 is later overwritten by
            // refreshIMMsgCountViewByDB.
            map.put("message", 0);
            mItems.add(map);
        }

        mBtnAdapter = new SocialListAdapter(mItems);
        mListBtn.setAdapter(mBtnAdapter);

        mListBtn.setOnItemClickListener(new CarList.OnItemClickListener() {

            @Override
            public void onItemClick(CarList carList, int position) {
                toItemDetailList(position);
            }
        });
        // Fills the count right away instead of waiting for the first database broadcast.
        refreshIMMsgCountViewByDB();
    }

    private void toItemDetailList(int position) {

        // Each position opens one screen and logs its own analytics event; a position outside 0 to
        // 3 does nothing.
        if (position == 3) {
            this.startCarActivity(FollowCategoryListCarActivity.class,
                    null);
            MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                    MixpanelEvent.HMI_FAVORITE_PAGE);
        } else if (position == 2) {
            this.startCarActivity(TravelRecommendListCarActivity.class,
                    null);
            MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                    MixpanelEvent.HMI_LBS_PAGE);
        } else if (position == 1) {
            this.startCarActivity(FriendMicroblogListCarActivity.class,
                    null);
            MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                    MixpanelEvent.HMI_WB_PAGE);
        } else if (position == 0) {
            this.startCarActivity(IMListCarActivity.class, null);
            MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                    MixpanelEvent.HMI_IM_PAGE);
        }
    }

    //更新数据库后的操作
    @Override
    public void onDBUpdate(Intent intent) {
        // The refresh is posted to the car thread, and the row map and adapter are changed there.
        this.getCarApplication().runOnCarThread(new Runnable() {
            public void run() {
                refreshIMMsgCountViewByDB();
            }
        });
    }

    /**
     * Reads the count outside the try, then writes it into row 0 and tells the adapter to redraw.
     * Any exception in that part is swallowed and the view is left as it was, for example when a
     * broadcast lands before onStart has created mItems and mBtnAdapter.
     */
    public void refreshIMMsgCountViewByDB() {
        //和社交模块的数据库进行交互
        int newIMMsgCount = mMsgService.getNewMsgCount();
        try {
            HashMap<String, Object> item = mItems
                    .get(0);
            item.put("message",
                    newIMMsgCount);
            mBtnAdapter.notifyItemsChanged();
        } catch (Exception e) {

        }
    }

    /**
     * 当即将离开该页面时
     */
    @Override
    public void onDestroy() {
        logger.d("onDestroy");
        super.onDestroy();
        unRegisterUpdateDBReceiver(mContext);
    }
}
