/*
 * Shows the signed-in account's Sina Weibo statuses in a car list, with a one-row header above it
 * that works as a manual refresh button and shows the last update time. onCreate reads the update
 * interval, builds the auto refresher, wires the widgets and two providers, and then either shows
 * a status label or starts the first fetch. A tap on the header, or a positive remind count from
 * the auto refresher, calls refreshWeiboList. That marks the header as refreshing, clears mList
 * and hands mSwProvider to OTGManager.bilateral. SinaRequestListener then fills mList with at most
 * PAGE_SIZE items and asks for one avatar per row, and each bitmap is placed back by row index.
 * The timer is started in onResume when the interval is positive and stopped in onPause.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.util.DateTimeUtil;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.connectivity.AbstractAutoRefresher;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.social.hmi.adapter.MicroblogListAdapter;
import com.sysalio.connected.social.hmi.adapter.RefreshAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.sinaWeibo.SinaStatus;
import com.sysalio.connected.social.provider.sinaWeibo.SinaStatusConverter;
import com.sysalio.connected.social.provider.sinaWeibo.SinaWeiboProvider;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarSeparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * FriendMicroblogListCarActivity is responsible to show the friend's microblogs
 * and refresh the list.
 */
public class FriendMicroblogListCarActivity extends AbsListCarActivity {
    private static final Logger sLogger = Logger
            .getLogger("FriendMicroblogListCarActivity");

    /**
     * Main status list; its rows follow mList order, so a row position is also an index into
     * mList.
     */
    private CarList mCarList;

    /**
     * Single-row header list used as the refresh button; it is disabled while a fetch is in
     * progress.
     */
    private CarList mCarListRefresh;

    private MicroblogListAdapter mAdapter;

    private RefreshAdapter mRefreshAdapter;

    /**
     * Backs the adapter and the detail lookup; getWeibo clears it and the success callback appends
     * the new page to it.
     */
    private List<Microblog> mList;

    /**
     * Always holds exactly one map, created in initCarData, which updateRefreshHeader edits in
     * place through get(0).
     */
    private List<HashMap<String, String>> mListRefresh;

    private CarLabel mCarLabelNoLogin;

    private CarLabel mCarLabelNoPost;

    private CarLabel mCarLabelServerError;

    private CarSeparator mSep;

    private CarLabel mLabelMsgDeactive;

    private ThreadAutorefresher autoRefresher;

    /**
     * Cap on how many converted statuses are kept from one response.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * Used only to poll the remind count for new posts; results go to SinaRemindListener.
     */
    private SinaWeiboProvider mRefreshProvider;

    /**
     * Used to fetch the status list itself; results go to SinaRequestListener.
     */
    private SinaWeiboProvider mSwProvider;

    private final int INTERVAL_TIME_ONE_MINUTE = 60 * 1000;

    /**
     * Setting value in minutes; for example 5 becomes 5 * 60000 = 300000 ms for the refresher, and
     * 0 keeps onResume from starting the timer.
     */
    private int intervalTime = 1;

    @Override
    public int getStateId() {
        return CarR.layout.FriendMicroblogList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before the refresher is built, because its constructor needs the interval already
        // converted to milliseconds.
        intervalTime = SocialSettings.INSTANCE
                .getWeiboUpdateInterval(mContext);
        sLogger.d("intervalTime ------> %d", intervalTime);
        autoRefresher = new ThreadAutorefresher(mContext, intervalTime
                * INTERVAL_TIME_ONE_MINUTE);
        // Widgets must be looked up before initCarData attaches adapters to them, and mSwProvider
        // must exist before the login check below.
        initCarViewComponents();
        initCarData();
        if (!mSwProvider.isLogin(mContext)) {
            mCarLabelNoLogin.setVisible(true);
            mCarListRefresh.setVisible(false);
        } else if (!SocialSettings.INSTANCE
                .getWeiboSwitchMsgReceive(mContext)) {
            mLabelMsgDeactive.setVisible(true);
            mCarLabelNoLogin.setVisible(false);
            mCarListRefresh.setVisible(false);
        } else {
            mCarLabelNoLogin.setVisible(false);
            mCarListRefresh.setVisible(true);
            // The microblog list is created on this branch before the first fetch, and getWeibo
            // creates it on demand for later fetches from the other branches.
            mList = new ArrayList<Microblog>();
            refreshWeiboList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-positive interval leaves the auto refresher idle for this screen.
        if (intervalTime > 0) {
            sLogger.d("onResume ---> %d", intervalTime);
            autoRefresher.startObservingUpdatesTimer(false);
        }
    }

    private void initCarViewComponents() {
        mCarList = (CarList) findWidgetById(CarR.id.tblMicroblogList);
        mCarListRefresh = (CarList) findWidgetById(CarR.id.tblMicroblogRefrsh);
        mCarLabelNoLogin = (CarLabel) findWidgetById(CarR.id.lblErrorNoLogin);
        mCarLabelNoLogin.setVisible(false);
        mSep = (CarSeparator)findWidgetById(CarR.id.sepMicroblogList);
        mCarLabelNoPost = (CarLabel) findWidgetById(CarR.id.lblErrorNoPosts);
        mCarLabelServerError = (CarLabel) findWidgetById(CarR.id.lblErrorServer);
        mCarLabelServerError.setVisible(false);
        mLabelMsgDeactive = (CarLabel) findWidgetById(CarR.id.lblErrorMsgDeactive);
        mLabelMsgDeactive.setVisible(false);
    }

    private void initCarData() {

        // init list refresh
        mRefreshAdapter = new RefreshAdapter();
        mCarListRefresh.setAdapter(mRefreshAdapter);
        mListRefresh = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        mListRefresh.add(map);
        mRefreshAdapter.insertItems(0, mListRefresh);
        mRefreshAdapter.notifyItemsChanged();
        // refresh provider
        mRefreshProvider = new SinaWeiboProvider(this, mContext);
        mRefreshProvider.setmListener(new SinaRemindListener());

        mAdapter = new MicroblogListAdapter();
        mCarList.setAdapter(mAdapter);
        mCarList.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList l, int position) {
                toItemDetailList(position);
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_WB_POST_DETAIL);
            }
        });

        mCarListRefresh.setOnItemClickListener(new CarList.OnItemClickListener() {

            @Override
            public void onItemClick(CarList l, int position) {
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_WB_MANUAL_UPDATE);
                refreshWeiboList();
            }
        });

        // newest weibo provider
        mSwProvider = new SinaWeiboProvider(this, mContext);
        mSwProvider.setmListener(new SinaRequestListener());
    }

    /**
     * Clearing before the request makes the success callback append to an empty list instead of to
     * the previous page.
     */
    private void getWeibo() {
        if (mList == null) {
            mList = new ArrayList<Microblog>();
        }
        mList.clear();
        OTGManager.INSTANCE.bilateral(mSwProvider);
    }

    /**
     * Disables row selection until a successful response turns it back on.
     */
    private void refreshWeiboList() {
        updateRefreshHeader(true);
        mCarList.setSelectable(false);
        getWeibo();
    }
    @Override
    public void onPause() {
        if (autoRefresher != null) {
            sLogger.d("onStop ---> autoRefresher.stopTimer()");
            autoRefresher.stopTimer();
        }
        super.onPause();
    }

    /**
     * Passes the chosen Microblog under the key "weibo" as a Serializable to the detail screen.
     */
    private void toItemDetailList(int position) {
        CommonVenue cv = mList.get(position);
        Bundle data = new Bundle();
        data.putSerializable("weibo", cv);
        startCarActivity(MicroblogDetailCarActivity.class, data);
    }

    /**
     * Both error callbacks empty the list and adapter, show the server-error label and hide the
     * separator and the refresh header.
     */
    private class SinaRequestListener extends
            AbsBaseRequestListener<SinaStatus> {

        @Override
        void onCarUIThreadFailed() {
            mList.clear();
            mAdapter.clear();
            mAdapter.notifyItemsChanged();
            mCarLabelServerError.setVisible(true);
            mSep.setVisible(false);
            updateRefreshHeader(false);
            mCarListRefresh.setVisible(false);
        }

        @Override
        void onCarUIThreadServerError() {
            updateRefreshHeader(false);
            mList.clear();
            mAdapter.clear();
            mAdapter.notifyItemsChanged();
            mCarLabelServerError.setVisible(true);
            mSep.setVisible(false);
            mCarListRefresh.setVisible(false);
        }

        @Override
        void onCarUIThreadSuccess(List<SinaStatus> list) {
            mCarLabelServerError.setVisible(false);
            mCarListRefresh.setVisible(true);
            mCarList.setSelectable(true);
            updateRefreshHeader(false);
            List<Microblog> mbList = SinaStatusConverter.getInstance()
                    .convert2MicroblogList(list);
            sLogger.e("Microblog list size ------>%d", mbList.size());
            // An empty result still counts as a success: it shows the no-posts label instead of
            // the separator.
            if (mbList.size() <= 0) {
                mSep.setVisible(false);
                mCarLabelNoPost.setVisible(true);
            } else {
                mSep.setVisible(true);
                mCarLabelNoPost.setVisible(false);
            }
            // Keeps the first PAGE_SIZE items; for example 40 converted statuses give 25 rows and
            // 10 give 10.
            int listCount = mbList.size() > PAGE_SIZE ? PAGE_SIZE : mbList
                    .size();
            for (int i = 0; i < listCount; i++) {
                mList.add(mbList.get(i));
            }
            mAdapter.clear();
            mAdapter.insertItems(0, mList);
            mAdapter.notifyItemsChanged();

            if(mList.size()>0){
                mCarList.setSelection(0);   
            }
            
            // Requests each row's small user image together with its position, so the download
            // listener can update the matching row.
            for (Microblog m : mList) {
                update(mList.indexOf(m), m.getUser().getmSImg().getUrl());
            }
        }
    }

    /**
     * Only the success path acts; failures and server errors are ignored, so polling simply tries
     * again on the next tick.
     */
    private class SinaRemindListener extends
            AbsBaseRequestListener<Integer> {

        @Override
        void onCarUIThreadFailed() {
        }

        @Override
        void onCarUIThreadServerError() {
        }

        @Override
        void onCarUIThreadSuccess(List<Integer> list) {
            // Expects the first element to be the count of new posts; any value above zero
            // triggers a full refresh on the car thread.
            int count = list.get(0);
            sLogger.d("count ----------->%d", count);
            if(count>0){
                getCarApplication().runOnCarThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        refreshWeiboList();                        
                    }
                });   
            }
        }
    }

    private class FriendMicroblogListImageDownloadListener
            implements OTGManager.ImageDownloadListener {

        /**
         * index is the mList position given to update; a null bitmap leaves that row unchanged.
         */
        @Override
        public void onImageDownloadFinished(final int index, int argument,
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
        public void onPostDetailImageDownloadFinished(CarImage statusImage,
                Bitmap bitmap) {

        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }

    }

    private void update(int index, String imgUrl) {
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl,
                new FriendMicroblogListImageDownloadListener());
    }

    /**
     * The requestData override posts to the car thread, queues a separate task that resets the
     * header to idle, and then polls the remind count through requestDataInAutoRefresher.
     */
    class ThreadAutorefresher extends AbstractAutoRefresher {
        protected ThreadAutorefresher(Context c, int interval) {
            super(c, interval);
        }

        @Override
        protected void requestData() {
            getCarApplication().runOnCarThread(new Runnable() {

                @Override
                public void run() {

                    sLogger.d("requestData ---> %s", new Date());
                    getCarApplication().runOnCarThread(new Runnable() {

                        @Override
                        public void run() {
                            updateRefreshHeader(false);
                        }
                    });
                    requestDataInAutoRefresher();
                }
            });
        }

    }

    /**
     * When true, the header is disabled and shows the refreshing text. When false, it is
     * re-enabled and shows the texts 66005 and 66000 followed by the current time as HH:mm (for
     * example "… … 14:05"), and that time is passed to saveTime.
     */
    private void updateRefreshHeader(boolean isRefreshing) {
        HashMap<String, String> map = mListRefresh.get(0);
        if (isRefreshing) {
            mCarListRefresh.setEnabled(false);
            map.put("refresh",
                    getSubstitutionText(66004));
        } else {
            mCarListRefresh.setEnabled(true);
            map.put("refresh",
                    getSubstitutionText(66005) + " "
                            + getSubstitutionText(66000)
                            + " " + DateTimeUtil.getNowDate("HH:mm"));
            saveTime(DateTimeUtil.getNowDate("HH:mm"));
        }
        // The newMsg field is emptied on every call, so the header row never keeps a stale
        // new-message value.
        map.put("newMsg", "");
        mRefreshAdapter.notifyItemsChanged();
    }

    @Override
    protected void requestDataInAutoRefresher() {
        // Skips polling entirely when the refresh provider is not logged in.
        if (mRefreshProvider.isLogin(mContext)) {
            OTGManager.INSTANCE.remind(mRefreshProvider);
        }
    }
}
