/*
 * Lists chat users page by page in the order mUserService.getAllByTimestampDesc returns, loads
 * each row's head image, and opens a chat screen for the tapped user. onStart binds the widgets
 * and creates a QQProvider, then either shows the not-logged-in label or calls updateList.
 * updateList loads usersList once, wraps it in a PageModel whose begin/middle/end callbacks set
 * prev/next visibility, and fills the adapter with the current page. Later database updates refill
 * that same list object and call updateList again, while prev/next clicks go through
 * updateTableByPage. A DB-update receiver is registered in onCreate and unregistered in onDestroy,
 * and a Mixpanel duration event runs from resume to pause.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.im.IMMsgUser;
import com.sysalio.connected.social.hmi.adapter.QQMsgListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.social.util.PageModel;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.List;

public class IMListCarActivity extends AbsDetailCarActivity {

    private static final Logger sLogger = Logger.getLogger(IMListCarActivity.class.getSimpleName());

    private QQMsgListAdapter qqMsgListAdapter;

    private CarList mCarListMessage;
    private CarLabel mLabelMessageRcvOFF;
    private CarLabel mLabelNotLoggedIn;
    private CarButton mCarButtonPrePage;
    private CarButton mCarButtonNextPage;

    private CarLabel mLabelServerError;

    /**
     * These are the rows currently in the adapter, in the same order; toChattingMsg indexes into
     * this list with the clicked row position.
     */
    private List<User> mPageIMUserList;
    private ArrayList<IMMsgUser> msgUserList;
    /**
     * Null until the first successful load. The same object is given to PageModel, so refilling it
     * in place lets the model see new data.
     */
    private List<User> usersList;
    private QQProvider mQQProvider;
    /**
     * Null until updateList succeeds; the prev/next click handlers dereference it.
     */
    private PageModel<User> mPageModel;

    @Override
    public int getStateId() {
        return CarR.layout.IMList;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unRegisterUpdateDBReceiver in onDestroy.
        registerUpdateDBReceiver(mContext);

    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Both calls must run first, because the login check uses mQQProvider and either branch
        // touches the bound widgets.
        initCarViewComponents();
        initCarData();

        // When logged out only the label is shown and usersList stays null until a database
        // update builds it.
        if (!mQQProvider.isLogin(mContext)) {
            mLabelNotLoggedIn.setVisible(true);
        } else {
            updateList();
        }
    }

    private void initCarViewComponents() {
        mCarListMessage = (CarList) findWidgetById(CarR.id.tableMessageList);
        mLabelMessageRcvOFF = (CarLabel) findWidgetById(CarR.id.lblMessageRcvOff);
        mLabelNotLoggedIn = (CarLabel) findWidgetById(CarR.id.lblNotLoggedIn);
        mLabelServerError = (CarLabel) findWidgetById(CarR.id.lblIMErrorServer);
        mLabelServerError.setVisible(false);
        mCarButtonPrePage = (CarButton) findWidgetById(CarR.id.prevIMListBtn);
        // Both page buttons start hidden and unselectable. updateList makes them selectable, and
        // mPageStatusListener decides which ones are visible.
        mCarButtonPrePage.setVisible(false);
        mCarButtonPrePage.setSelectable(false);
        mCarButtonPrePage.setOnClickListener(new CarButton.OnClickListener() {

            @Override
            public void onClick(CarButton button) {
                // The page number is computed here and passed directly to PageModel.getObjects.
                updateTableByPage(mPageModel.getPage() - 1);
            }
        });
        mCarButtonNextPage = (CarButton) findWidgetById(CarR.id.nextIMListBtn);
        mCarButtonNextPage.setVisible(false);
        mCarButtonNextPage.setSelectable(false);
        mCarButtonNextPage.setOnClickListener(new CarButton.OnClickListener() {

            @Override
            public void onClick(CarButton button) {
                updateTableByPage(mPageModel.getPage() + 1);
            }
        });

        mCarListMessage.setOnItemClickListener(new CarList.OnItemClickListener() {
            @Override
            public void onItemClick(CarList carList, int position) {
                // position is a row on the current page, not an index into usersList.
                toChattingMsg(position);
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_IM_SINGLE_CHAT);
            }
        });
        qqMsgListAdapter = new QQMsgListAdapter();
        mCarListMessage.setAdapter(qqMsgListAdapter);
    }

    @Override
    public void onDBUpdate(final Intent intent) {
        getCarApplication().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                // Cleared and refilled rather than reassigned, keeping the same object that was
                // handed to the PageModel constructor; a list never built is built by updateList.
                if (usersList != null) {
                    List<User> latest = mUserService.getAllByTimestampDesc();
                    // A null reload keeps the old list, shows the error label and skips
                    // updateList.
                    if (latest == null) {
                        mLabelServerError.setVisible(true);
                        return;
                    }
                    usersList.clear();
                    usersList.addAll(latest);
                }
                // Hidden before every updateList call, whichever branch above ran.
                mLabelNotLoggedIn.setVisible(false);
                updateList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // timeEvent starts a Mixpanel timer, and the track call in onPause sends the event with
        // the time elapsed since then.
        MixpanelWrapper.timeEvent(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_IM_TOTAL_CHAT_DURATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_IM_TOTAL_CHAT_DURATION);
    }

    private void updateList() {
        if (usersList == null) {
            // First successful call only. On null the error label shows, the adapter stays empty
            // and the page buttons stay unselectable.
            usersList = mUserService.getAllByTimestampDesc();
            if (usersList == null) {
                mLabelServerError.setVisible(true);
                return;
            }
            mPageModel = new PageModel<User>(usersList);
            mPageModel.setmPageStatusListener(mPageStatusListener);
            // The first assignment of mPageIMUserList; later calls clear and refill this same
            // object.
            mPageIMUserList = mPageModel.getObjects(mPageModel.getPage());
        }
        // Runs on the full user list each time, not only on the current page.
        mUserService.getUnReadMsg(usersList);
        mCarButtonPrePage.setSelectable(true);
        mCarButtonNextPage.setSelectable(true);
        mPageIMUserList.clear();
        mPageIMUserList.addAll(mPageModel.getObjects(mPageModel.getPage()));
        qqMsgListAdapter.clear();
        qqMsgListAdapter.insertItems(0, mPageIMUserList);
        qqMsgListAdapter.notifyItemsChanged();
        mCarListMessage.setVisible(true);
        mCarListMessage.setSelectable(true);
        // Selection resets to the first row after every refill.
        mCarListMessage.setSelection(0);
        if (mPageIMUserList.size() > 0) {
            // indexOf returns the first equal element, so a user listed twice loads both head
            // images into the earlier row. For three distinct users the indexes are 0, 1 and 2.
            for (User user : mPageIMUserList) {
                update(mPageIMUserList.indexOf(user), user.getHeadUrl());
            }
        }
    }

    /**
     * Prev/next visibility follows the callback PageModel reports: begin hides prev, end hides
     * next, and middle shows both.
     */
    private final PageModel.IPageStatusListener mPageStatusListener = new PageModel.IPageStatusListener() {
        @Override
        public void begin() {
            mCarButtonPrePage.setVisible(false);
            mCarButtonNextPage.setVisible(true);
        }

        @Override
        public void middle() {
            mCarButtonPrePage.setVisible(true);
            mCarButtonNextPage.setVisible(true);
        }

        @Override
        public void end() {
            mCarButtonPrePage.setVisible(true);
            mCarButtonNextPage.setVisible(false);
        }
    };

    private void updateTableByPage(int page) {

        // Unlike updateList, this neither calls getUnReadMsg nor changes button selectability.
        qqMsgListAdapter.clear();
        mPageIMUserList.clear();
        mPageIMUserList.addAll(mPageModel.getObjects(page));
        qqMsgListAdapter.insertItems(0, mPageIMUserList);
        mCarListMessage.setSelection(0);
        qqMsgListAdapter.notifyItemsChanged();

        if (mPageIMUserList.size() > 0) {
            for (User user : mPageIMUserList) {
                update(mPageIMUserList.indexOf(user), user.getHeadUrl());
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterUpdateDBReceiver(mContext);
    }

    private void initCarData() {
        // A new provider is built on every onStart, before the login check that uses it.
        mQQProvider = new QQProvider(this, mContext);
    }

    private void toChattingMsg(int position) {
        Bundle data = new Bundle();
        // The selected User is passed under "currentUser" to IMChattingListCarActivity.
        data.putSerializable("currentUser", mPageIMUserList.get(position));
        startCarActivity(IMChattingListCarActivity.class, data);
    }

    private void update(int index, String imgUrl) {
        // The row index travels through the loader and back into the callback; a null bitmap
        // leaves the row's image as it was.
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl, new OTGManager.ImageDownloadListener() {

            @Override
            public void onImageDownloadFinished(final int index, int arg, final Bitmap bitmap) {
                getCarApplication().runOnCarThread(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            qqMsgListAdapter.updateItemByIndex(index, bitmap);
                        }
                    }
                });
            }

            @Override
            public void onPostDetailImageDownloadFinished(CarImage statusImage, Bitmap bitmap) {
            }

            @Override
            public void onNotifyAllImageDownloaded() {
            }
        });
    }
}
