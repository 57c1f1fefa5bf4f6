/*
 * Shows one conversation on the car screen: messages between mCurrentUser and the logged-in
 * account are loaded from mMsgService, paged 20 per page by PageModel, and listed with avatars
 * fetched through OTGManager. When unread messages exist, each resume reports the last unread
 * timestamp through QQProvider, marks them read locally, zeroes the contact's new-message count
 * and broadcasts the change. TEXT, PIC and Location rows open detail screens. Clicking or focusing
 * a PTT row starts timers that mark it read, play its voice and animate its icon; on completion
 * the following PTT row plays if unread. stop() halts timers, icon and player before most user
 * actions.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.connectivity.AbstractAutoRefresher;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.QQChattingMsgListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.qq.AccessQQGetMsgCookieKeeper;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.sysalio.connected.social.qq.util.IMMsgPlayer;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.social.util.PageModel;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机端 会话列表
 */
public class IMChattingListCarActivity extends AbsBaseCarActivity {

    private static final Logger sLogger = Logger
            .getLogger(IMChattingListCarActivity.class.getSimpleName());
    /**
     * Values stored in Msg.voiceIsRead; the completion listener only auto-plays a PTT message
     * still at VOICE_NO_READED.
     */
    private static final int VOICE_NO_READED = 0x00;
    private static final int VOICE_READED = 0x01;

    /**
     * Update interval in milliseconds handed to both AbstractAutoRefresher subclasses below.
     */
    private static final int INTERVAL_TIME = 500;
    private QQChattingMsgListAdapter qqChattingMsgListAdapter;
    private IMMsgPlayer imMsgPlayer;
    /**
     * Entry 0 is the resting icon that stop() and updateMsgReaded write back; update(int) cycles
     * all four with mIconIndex++ % 4, so indices 0, 1, 2, 3, 4 show empty, 03, 01, 02, empty
     * again.
     */
    private final int[] iconArray = {CarR.drawable.ICON_HMI_RED_DOT_EMPTY,
            CarR.drawable.VOICE_PLAYING_03, CarR.drawable.VOICE_PLAYING_01,
            CarR.drawable.VOICE_PLAYING_02

    };

    /**
     * Row position within mCurMsgList (the current page), not within mMsgList; set when a PTT row
     * is clicked or focused and read by both refreshers when they fire.
     */
    private int mCurIndex = 0;
    private int mIconIndex = 0;
    /**
     * -1 means no voice played since the last initValue, so stop() has no row icon to restore;
     * playVoiceMsg sets it.
     */
    private int mPreMsgIndex = -1;// 上次播放的语音消息位置
    private ThreadAutorefresher autoRefresher;
    private ItemLongSelectedAutoRefresher longSelectRefresher;
    private User mCurrentUser;
    private CarList mCarListSendVoiceOrOther;
    private CarList mCarListChattingMsg;
    private CarButton mCarBtnPrePage;
    private CarButton mCarBtnNextPage;
    private String mCurrentOpenid;
    private List<Msg> mMsgList; // 会话的所有消息
    private List<Msg> mCurMsgList; // 当前页显示的消息
    /**
     * Built over mMsgList in initCarData; its page number and page size also map a page row back
     * into mMsgList in updateMsgReaded, and it drives mPageStatusListener.
     */
    private PageModel<Msg> mPageModel;
    /**
     * Used only to report read status to the server; its listener ignores every outcome.
     */
    private QQProvider mQQMsgReadedProvider;
    /**
     * Logged-in account's open id, read in onStart; together with mCurrentOpenid it selects which
     * messages belong to this conversation.
     */
    private String myIMOpenId;
    private static final int PAGE_CONTENT_SIZE = 20;

    @Override
    public int getStateId() {
        return CarR.layout.IMChattingList;
    }

    @Override
    public void onStart(final Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        initValue();
        // Both refreshers are recreated on each start because onStop sets them to null.
        autoRefresher = new ThreadAutorefresher(mContext, INTERVAL_TIME);
        longSelectRefresher = new ItemLongSelectedAutoRefresher(mContext,
                INTERVAL_TIME);
        initCarViewComponents();
        readSharedPrefGetLoginOpenId();
        // The contact arrives under the "currentUser" key; without it mCurrentUser stays null and
        // onResume loads no messages.
        if (savedInstanceState != null) {
            mCurrentUser = (User) savedInstanceState
                    .getSerializable("currentUser");
        }
        // getInstance returns a shared player, so the completion listener set here replaces any
        // earlier one until onDestroy clears it.
        imMsgPlayer = IMMsgPlayer.getInstance(mContext);
        imMsgPlayer
                .setmIPlayerOnCompletionListener(new IMMsgPlayer.IPlayerOnCompletionListener() {
                    @Override
                    public void playerOnCompletion() {
                        // Restores the finished row's icon through mPreMsgIndex and halts the icon
                        // timer before searching onward.
                        stop();
                        // 匹配下一条需要播放的语音消息
                        for (int tempIndx = mCurIndex; tempIndx < mCurMsgList
                                .size() - 1;) {
                            tempIndx++;
                            if (mCurMsgList.get(tempIndx).getMsgType()
                                    .equals("PTT")) {
                                if (mCurMsgList.get(tempIndx).getVoiceIsRead() == VOICE_NO_READED) {
                                    // Focus moves to the found row and its voice path plays
                                    // directly, without updateMsgReaded or the icon timer.
                                    mCarListChattingMsg
                                            .setSelection(tempIndx);
                                    imMsgPlayer.play(mCurMsgList
                                            .get(tempIndx).getVoicePath());
                                }
                                break;
                            }
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so onDBUpdate only reacts while the screen
        // is shown.
        registerUpdateDBReceiver(mContext);
        // 初始化整个列表
        if (mCurrentUser != null) {
            mCurrentOpenid = mCurrentUser.getOpenId();
            initCarData();
        }
        super.onResume();
        // Starts timing the chat-duration event; the track call in onPause ends it, so each
        // visible stretch is measured.
        MixpanelWrapper.timeEvent(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_IM_SINGLE_CHAT_DURATION);
    }

    /**
     * 处理已读消息
     * 
     * @param index
     */
    private void updateMsgReaded(int index) {
        // 更新数据缓存
        Msg msg = mCurMsgList.get(index);
        // msg is the object held in mCurMsgList, so the page row changes at once; the database and
        // mMsgList copies follow.
        msg.setMsgReaded(1);
        msg.setVoiceIsRead(VOICE_READED);
        msg.setVoiceimage(iconArray[0]);
        mMsgService.updateMsg(msg);
        // Rereads the stored message by sequence id and updates mMsgList only when the saved icon
        // matches the resting icon.
        if (mMsgService.getMsgBySeqId(msg.getMsgSeqid()).getVoiceimage() == iconArray[0]) {
            // index is page-relative, so it is offset by the rows of earlier pages: page 2 with
            // page size 20 and index 3 gives mMsgList position 23.
            Msg listMsg = mMsgList.get((mPageModel.getPage() - 1)
                    * mPageModel.getPageSize() + index);
            listMsg.setMsgReaded(1);
            listMsg.setVoiceIsRead(VOICE_READED);
            listMsg.setVoiceimage(iconArray[0]);
            sLogger.d("==================================== update msg readed ");
        }
    }

    private void initCarViewComponents() {
        // 消息发送
        mCarListSendVoiceOrOther = (CarList) findWidgetById(CarR.id.tblVoiceOrOther);
        // Row order must match the index checks in the click listener below: 0 opens
        // IMSendVoiceMsgPromptCarActivity, 1 opens IMSendOtherMsgPromptCarActivity.
        List<String> is = new ArrayList<String>();
        is.add(getSubstitutionText(66008));
        is.add(getSubstitutionText(66009));
        DetailTextAdapter dtAdapter = new DetailTextAdapter(is);
        mCarListSendVoiceOrOther.setAdapter(dtAdapter);
        mCarListSendVoiceOrOther
                .setOnItemClickListener(new CarList.OnItemClickListener() {
                    @Override
                    public void onItemClick(CarList carList, int index) {

                        stop();

                        // The contact is passed under "immsguser", a different key from the
                        // "currentUser" this screen reads.
                        Bundle savedInstanceState = new Bundle();
                        savedInstanceState.putSerializable("immsguser",
                                mCurrentUser);
                        if (index == 0) {
                            startCarActivity(IMSendVoiceMsgPromptCarActivity.class,
                                    savedInstanceState);
                        } else if (index == 1) {
                            startCarActivity(IMSendOtherMsgPromptCarActivity.class,
                                    savedInstanceState);
                        }
                    }
                });
        // Moving focus onto the send rows stops any playing voice message.
        mCarListSendVoiceOrOther
                .setOnItemSelectedListener(new CarList.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(CarList carList, int position) {
                        stop();
                    }
                });
        // 用户对话
        mCarListChattingMsg = (CarList) findWidgetById(CarR.id.tblMessages);
        // Message list and page buttons stay unselectable until updateList enables them once data
        // is loaded; button visibility is set by mPageStatusListener.
        mCarListChattingMsg.setSelectable(false);
        // 上一页按钮
        mCarBtnPrePage = (CarButton) findWidgetById(CarR.id.prevBtn);
        mCarBtnPrePage.setVisible(false);
        mCarBtnPrePage.setSelectable(false);
        mCarBtnPrePage.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(final CarButton carButton) {
                stop();
                // stop() has already used mPreMsgIndex to reset the old row's icon; clearing the
                // indices keeps old positions from being applied to the new page's rows.
                initValue();
                // The previous button is hidden on the first page by mPageStatusListener.begin().
                updateTableByPage(mPageModel.getPage() - 1);
            }
        });
        mCarBtnPrePage
                .setOnSelectedListener(new CarButton.OnSelectedListener() {

                    @Override
                    public void onSelected(CarButton carButton) {
                        stop();
                    }
                });
        // 下一页按钮
        mCarBtnNextPage = (CarButton) findWidgetById(CarR.id.nextBtn);
        mCarBtnNextPage.setVisible(false);
        mCarBtnNextPage.setSelectable(false);
        mCarBtnNextPage.setOnClickListener(new CarButton.OnClickListener() {
            @Override
            public void onClick(final CarButton carButton) {
                stop();
                initValue();
                updateTableByPage(mPageModel.getPage() + 1);
            }
        });

        mCarBtnNextPage
                .setOnSelectedListener(new CarButton.OnSelectedListener() {
                    @Override
                    public void onSelected(CarButton carButton) {
                        stop();
                    }
                });

        mCarListChattingMsg
                .setOnItemClickListener(new CarList.OnItemClickListener() {
                    @Override
                    public void onItemClick(CarList carList, int index) {
                        // index is the row in the current page, matching mCurMsgList.
                        Msg selectMsg = mCurMsgList.get(index);
                        stop();
                        if (selectMsg != null) {
                            String msgType = selectMsg.getMsgType();
                            // Only TEXT is tracked; Location reuses the TEXT detail screen, and
                            // any other type only stops playback.
                            if (msgType.equals("TEXT")) {
                                MixpanelWrapper.track(getCarApplication()
                                        .getAndroidContext(),
                                        MixpanelEvent.HMI_IM_TEXT_MSG_DETAIL);
                                Bundle savedInstanceState = new Bundle();
                                savedInstanceState.putSerializable(
                                        "currentMsg", selectMsg);
                                startCarActivity(IMChattingDetailCarActivity.class,
                                        savedInstanceState);
                            } else if (msgType.equals("PTT")) {
                                // 更新数据缓存并播放语音消息
                                mCurIndex = index;
                                // Playback is deferred to
                                // ItemLongSelectedAutoRefresher.requestData, which starts the icon
                                // timer, marks the row read and plays.
                                longSelectRefresher.startOneTimer();
                            } else if (msgType.equals("PIC")) {
                                Bundle savedInstanceState = new Bundle();
                                savedInstanceState.putSerializable(
                                        "currentMsg", selectMsg);
                                startCarActivity(IMImageDetailCarActivity.class,
                                        savedInstanceState);
                            } else if (msgType.equals("Location")) {
                                Bundle savedInstanceState = new Bundle();
                                savedInstanceState.putSerializable(
                                        "currentMsg", selectMsg);
                                startCarActivity(IMChattingDetailCarActivity.class,
                                        savedInstanceState);
                            }
                        }
                    }
                });
        // Focusing a PTT row alone starts the same playback path as clicking it; focusing any
        // other row just stops playback.
        mCarListChattingMsg.setOnItemSelectedListener(new CarList.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarList carList, int index) {
                sLogger.d(
                        "=======setOnItemSelectedListener   mCurIndex = %d :: index = %d ",
                        mCurIndex, index);
                Msg selectMsg = mCurMsgList.get(index);
                stop();
                if (selectMsg != null && selectMsg.getMsgType().equals("PTT")) {
                    mCurIndex = index;
                    longSelectRefresher.startOneTimer();
                }

            }
        });
        // Created once and reused for every read report sent from updateMsgReadedAndHiddenStatus.
        mQQMsgReadedProvider = new QQProvider(this, mContext);
        mQQMsgReadedProvider.setmListener(new QQMsgReadedListener());
        qqChattingMsgListAdapter = new QQChattingMsgListAdapter();
        mCarListChattingMsg.setAdapter(qqChattingMsgListAdapter);
    }

    /**
     * Resets page-relative indices; called after stop() when the page contents change and in
     * onStop.
     */
    private void initValue() {
        mCurIndex = 0;
        mPreMsgIndex = -1;
    }

    private void playVoiceMsg() {
        // Recorded so a later stop() knows which row's icon to put back to iconArray[0].
        mPreMsgIndex = mCurIndex;
        // 播放语音消息
        imMsgPlayer.play((mCurMsgList.get(mCurIndex)).getVoicePath());

    }

    /**
     * All three callbacks are empty, so the read report's result is ignored and local read state
     * is updated regardless.
     */
    private class QQMsgReadedListener extends
            AbsBaseRequestListener<QQUnifiedReturn> {

        @Override
        void onCarUIThreadSuccess(List<QQUnifiedReturn> responseBodys) {

        }

        @Override
        void onCarUIThreadServerError() {

        }

        @Override
        void onCarUIThreadFailed() {

        }
    }

    private void updateTableByPage(int page) {
        // Adapter and mCurMsgList are cleared and refilled from the requested page, then focus
        // goes to the first row.
        qqChattingMsgListAdapter.clear();
        mCurMsgList.clear();
        mCurMsgList.addAll(mPageModel.getObjects(page));
        qqChattingMsgListAdapter.insertItems(0, mCurMsgList);
        qqChattingMsgListAdapter.notifyItemsChanged();
        if (mCurMsgList.size() > 0) {
            mCarListChattingMsg.setSelection(0);
            for (Msg msg : mCurMsgList) {
                // Each avatar request is keyed by the row position, which the download callback
                // hands back to updateItemByIndex.
                update(mCurMsgList.indexOf(msg), msg.getMsgUserHeadUrl());
            }
        }
    }

    private void initCarData() {
        // A null result becomes an empty list so PageModel and the size comparison in onDBUpdate
        // always have a list.
        mMsgList = mMsgService.getMsgsByFromAndToOpenId(mCurrentOpenid,
                myIMOpenId);
        if (mMsgList == null) {
            mMsgList = new ArrayList<Msg>();
        }
        mPageModel = new PageModel<Msg>(mMsgList, PAGE_CONTENT_SIZE);
        mPageModel.setmPageStatusListener(mPageStatusListener);
        mCurMsgList = mPageModel.getObjects(mPageModel.getPage());
        updateList();
    }

    /**
     * begin() hides the previous button on the first page, end() hides next on the last, middle()
     * shows both.
     */
    private final PageModel.IPageStatusListener mPageStatusListener = new PageModel.IPageStatusListener() {
        @Override
        public void begin() {
            mCarBtnPrePage.setVisible(false);
            mCarBtnNextPage.setVisible(true);

        }

        @Override
        public void middle() {
            mCarBtnPrePage.setVisible(true);
            mCarBtnNextPage.setVisible(true);
        }

        @Override
        public void end() {
            mCarBtnPrePage.setVisible(true);
            mCarBtnNextPage.setVisible(false);
        }
    };

    @Override
    protected void onClick(final int id) {
        super.onClick(id);
    }

    @Override
    public void onDBUpdate(final Intent intent) {
        // Runs on the car thread; reloads only when the stored message count has grown, e.g. 25 to
        // 27, while equal or smaller counts change nothing.
        getCarApplication().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                sLogger.e("================== onDBUpdate =======================");

                List<Msg> newMsgsList = mMsgService.getMsgsByFromAndToOpenId(mCurrentOpenid, myIMOpenId);
                // 列表改变了则重新更新数据会话列表
                if (newMsgsList != null && newMsgsList.size() > mMsgList.size()) {
                    // Focus leaves the messages and the list is disabled, playback stops, indices
                    // reset, and focus returns to the first send row before reloading.
                    mCarListChattingMsg.setSelection(-1);
                    mCarListChattingMsg.setSelectable(false);
                    stop();
                    initValue();
                    mCarListSendVoiceOrOther.setSelection(0);// 将焦点回到“发送语音消息”
                    // Refilled in place rather than replaced; mPageModel, built on this list
                    // object in initCarData, is not rebuilt here.
                    mMsgList.clear();
                    mMsgList.addAll(newMsgsList);
                    updateList();
                }

            }
        });
    }

    /**
     * 更新消息列表
     */
    private void updateList() {
        // Read status is reported before the current page is refilled from mPageModel, after which
        // the list is enabled and avatars are requested.
        mCarBtnPrePage.setSelectable(true);
        mCarBtnNextPage.setSelectable(true);
        mCarListSendVoiceOrOther.setSelection(0);
        updateMsgReadedAndHiddenStatus();
        mCurMsgList.clear();
        mCurMsgList.addAll(mPageModel.getObjects(mPageModel.getPage()));
        qqChattingMsgListAdapter.clear();
        qqChattingMsgListAdapter.insertItems(0, mCurMsgList);
        qqChattingMsgListAdapter.notifyItemsChanged();
        mCarListChattingMsg.setVisible(true);
        mCarListChattingMsg.setSelectable(true);
        if (mCurMsgList.size() > 0) {
            sLogger.d("============ mCarListChattingMsg.setSelection(0) ====");
            for (Msg msg : mCurMsgList) {
                update(mCurMsgList.indexOf(msg), msg.getMsgUserHeadUrl());
            }
        }
    }

    /**
     * 更新消息阅读状态和隐藏消息通知
     */
    private void updateMsgReadedAndHiddenStatus() {
        // 更新QQ服务器消息阅读状态
        List<Msg> list = mMsgService.getNoReadMsgByFromId(mCurrentOpenid);
        // Acts only when this contact has unread messages; the timestamp sent is that of the
        // list's last element, in the service's order.
        if (list != null && list.size() > 0) {
            // 拿到最后一条消息
            mQQMsgReadedProvider.setParamJSON(getParamByIMMsgInfo(list.get(
                    list.size() - 1).getMsgTimestamp()));
            // The parameters set on the line above travel with this provider, so setParamJSON must
            // come first.
            OTGManager.INSTANCE.getQQMsgReaded(mQQMsgReadedProvider);
            // 更新数据缓存
            mMsgService.updateMsgToReadedByOpenid(mCurrentOpenid);
            // 界面更新消息阅读状态，则更新用户消息数量
            mCurrentUser.setNewMsgCount(0);
            mUserService.updateUser(mCurrentUser);
            // Broadcast so other screens can refresh their message counts.
            mContext.sendBroadcast(new Intent(
                    "com.sysalio.socialapp.imapi.im.updatetable.success"));
            // 更新主动提醒提示
            if (mUserService.getUnReadMsg()) {
                getCarApplication().runOnCarThread(new Runnable() {
                    public void run() {
                        SocialCarApplication.getInstance().getHmiManager()
                                .hideStatusBarIcon();
                    }
                });
            }
        }

    }

    @Override
    public void onPause() {
        sLogger.d("=========== onPause =================");
        // Unregistered first so no database update reaches the screen while it pauses.
        unRegisterUpdateDBReceiver(mContext);
        super.onPause();
        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_IM_SINGLE_CHAT_DURATION);
    }

    private void stop() {
        // Null checks are needed because onStop sets both refreshers to null while the player's
        // completion listener can still call stop().
        if (longSelectRefresher != null) {
            longSelectRefresher.stopTimer();
        }
        if (autoRefresher != null) {
            autoRefresher.stopTimer();
        }
        // 恢复icon默认状态
        mIconIndex = 0;
        // Puts the last played row back to the resting icon and restarts the frame count at 0.
        if (mPreMsgIndex >= 0) {
            qqChattingMsgListAdapter.updateItemIconByIndex(mPreMsgIndex,
                    iconArray[0]);
        }
        // Audio focus is abandoned and the player stopped only while it is playing.
        if (imMsgPlayer.isPlaying()) {
            imMsgPlayer.abandonFocus();
            imMsgPlayer.stop();
        }
    }

    /**
     * When it fires, requestData starts the icon timer, marks the row read, then plays; mCurIndex
     * is read at firing time, not when the timer starts.
     */
    class ItemLongSelectedAutoRefresher extends AbstractAutoRefresher {

        protected ItemLongSelectedAutoRefresher(Context context,
                int updateIntervalMillis) {
            super(context, updateIntervalMillis);
        }

        @Override
        protected void requestData() {
            autoRefresher.startObservingUpdatesTimer(true);
            updateMsgReaded(mCurIndex);
            playVoiceMsg();
        }
    }

    /**
     * 多线程刷新icon
     * 
     */
    class ThreadAutorefresher extends AbstractAutoRefresher {

        protected ThreadAutorefresher(Context context, int updateIntervalMillis) {
            super(context, updateIntervalMillis);
        }

        @Override
        protected void requestData() {
            // Each tick advances the playing row's icon by one frame.
            update(mCurIndex);
        }

    }

    private void readSharedPrefGetLoginOpenId() {
        myIMOpenId = AccessQQTokenKeeper.readAccessToken(mContext)
                .getOpenId();
    }

    private void update(final int index, final String imgUrl) {
        // The download callback may come off the car thread, so the bitmap is applied there; a
        // null bitmap leaves the row's existing image.
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl,
                new OTGManager.ImageDownloadListener() {
                    @Override
                    public void onImageDownloadFinished(final int index,
                            final int status, final Bitmap bitmap) {
                        getCarApplication().runOnCarThread(new Runnable() {
                            public void run() {
                                if (bitmap != null) {
                                    qqChattingMsgListAdapter.updateItemByIndex(
                                            index, bitmap);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNotifyAllImageDownloaded() {
                    }

                    @Override
                    public void onPostDetailImageDownloadFinished(
                            CarImage statusCarImage, Bitmap bitmap) {
                    }
                });

    }

    private JSONObject getParamByIMMsgInfo(int lastedMsgTime) {
        // Builds
        // {"Type":"C2C","C2CMsgReaded":{"Cookie":..,"C2CMsgReadedItem":[{"Openid":..,"LastedMsgTime":..}]}}
        // with one item for this contact; on JSONException the partly built object is returned.
        JSONObject paramJSON = new JSONObject();
        AccessQQGetMsgCookieKeeper msgCookie = AccessQQGetMsgCookieKeeper
                .readAccessCookie(mContext);
        String cookie = msgCookie.getmCookie();
        try {
            JSONObject c2cMsgReaded = new JSONObject();
            c2cMsgReaded.put("Openid",
                    mCurrentOpenid);
            c2cMsgReaded.put("LastedMsgTime", lastedMsgTime);
            JSONArray c2cMsgReadedArray = new JSONArray();
            c2cMsgReadedArray.put(c2cMsgReaded);
            JSONObject msgReaded = new JSONObject();
            msgReaded.put("Cookie", cookie);
            msgReaded.put("C2CMsgReadedItem", c2cMsgReadedArray);
            paramJSON.put("Type", "C2C");
            paramJSON.put("C2CMsgReaded", msgReaded);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJSON;
    }

    private synchronized void update(final int index) {
        // mIconIndex is read and incremented inside the posted task, so the frame is chosen when
        // the car thread runs it: counts 0, 1, 2 show empty, 03, 01.
        getCarApplication().runOnCarThread(new Runnable() {
            @Override
            public void run() {
                qqChattingMsgListAdapter.updateItemIconByIndex(index,
                        iconArray[mIconIndex++ % iconArray.length]);
            }
        });
    }

    @Override
    public void onStop() {
        // Stops playback and timers while the refreshers still exist, then drops them so onStart
        // makes new ones.
        this.stop();
        initValue();
        autoRefresher = null;
        longSelectRefresher = null;
        // The message list is disabled, stripped of its focus listener and released; lists are
        // cleared and mPageModel is dropped until initCarData rebuilds it on the next resume.
        mCarListSendVoiceOrOther.setSelection(0);
        if (mCarListChattingMsg != null) {
            mCarListChattingMsg.setSelectable(false);
            mCarListChattingMsg.setOnItemSelectedListener(null);
            mCarListChattingMsg = null;
        }
        if (mMsgList != null) {
            mMsgList.clear();
        }
        if (mCurMsgList != null) {
            mCurMsgList.clear();
        }
        mPageModel = null;
        qqChattingMsgListAdapter.notifyItemsChanged();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The player is a singleton that outlives the screen, so it must not keep this screen.
        if (imMsgPlayer != null) {
            imMsgPlayer.setmIPlayerOnCompletionListener(null);
        }
        super.onDestroy();
    }

}
