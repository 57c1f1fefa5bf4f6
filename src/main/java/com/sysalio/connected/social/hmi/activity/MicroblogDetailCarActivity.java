/*
 * Shows one Sina Weibo microblog on the car screen: a header row with the post, its text, an
 * optional detail image, and toolbar buttons to read it out, repost it or toggle follow. onStart
 * looks up the widgets, reads the Microblog from the "weibo" bundle entry and builds a
 * SinaWeiboProvider for its id. A background thread then asks the provider for the follow state
 * and hands the answer back to the car thread to set up the follow button. Follow and unfollow
 * results arrive in SinaWeiboRequestListener, which updates both the Microblog and the button. The
 * image listener stores the scaled bytes on the Microblog's detail image, which the repost screen
 * reads.
 */
package com.sysalio.connected.social.hmi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.adapter.WeiboHeaderAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.sinaWeibo.SinaStatus;
import com.sysalio.connected.social.provider.sinaWeibo.SinaWeiboProvider;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.List;

public class MicroblogDetailCarActivity extends AbsDetailCarActivity {

    /**
     * Tag for the debug lines written by the follow request callbacks.
     */
    private final Logger sLogger = Logger.getLogger("MicroblogDetailCarActivity");

    /**
     * Created in initCarData for the shown post's id and used for the initial follow check and for
     * every follow or unfollow request.
     */
    private SinaWeiboProvider mProvider;

    private DetailTextAdapter mTextAdapter;
    
    private WeiboHeaderAdapter mHeaderAdapter;

    /**
     * Always a one-element list holding mMicroblog, backing the header row.
     */
    private ArrayList<Microblog> mHeaderList;

    private CarList mCarListContent;

    private CarList mCarListHeader;

    private CarImage mCarImgContent;

    private CarLabel mCarLabelWaiting;

    /**
     * Read from the start bundle; its follow flag is kept in step with the button, and its detail
     * image receives the downloaded bytes.
     */
    private Microblog mMicroblog;
    
    /**
     * Disabled from view setup until the initial follow check or a request callback re-enables it,
     * so the state cannot be toggled before it is known.
     */
    private CarToolbarButton mCBtnFollow;

    private CarToolbarButton mCBtnRepost;

    private CarToolbarButton mCBtnReadout;
    
    /**
     * Width bound handed, together with IMG_HEIGHT, to ImageUtil.ScaleDownImage when the
     * downloaded bitmap is turned into bytes.
     */
    final int IMG_WIDHT = 462; 
    
    private final int IMG_HEIGHT = 430;

    @Override
    public int getStateId() {
        return CarR.layout.MicroblogDetail;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Widgets must be found before initCarData, which sets adapters on them and may hide the
        // image and waiting label.
        initCarViewComponents();
        // Same key that repost() uses when passing the post on.
        mMicroblog = (Microblog) data.getSerializable("weibo");
        if (mMicroblog != null) {
            initCarData();
        }

        // checkIsFollow runs off the car thread; all widget changes are posted back through
        // runOnCarThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final boolean isFollow = mProvider.checkIsFollow();
                getCarApplication().runOnCarThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recording the state on the Microblog lets onFollow decide between follow
                        // and unfollow later.
                        mMicroblog.follow(isFollow);
                        if (mMicroblog.isFollowed()) {
                            mCBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
                            mCBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
                        } else {
                            mCBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
                            mCBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
                        }
                        mCBtnFollow.setEnabled(true);
                    }
                });
            }
        }).start();
        
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initCarViewComponents() {
        mCBtnReadout = this.initToolbarEvent(CarR.id.buttonMicroblogDetailReadOut, CarR.string.SID_READ_OUT);
        mCBtnFollow = this.initToolbarEvent(CarR.id.buttonMicroblogDetailFollow, CarR.string.SID_FOLLOW);
        mCBtnFollow.setEnabled(false);
        mCBtnRepost = this.initToolbarEvent(CarR.id.buttonMicroblogDetailRepost, CarR.string.SID_REPOST);

        mCarListHeader = (CarList) findWidgetById(CarR.id.tableHeader);

        mCarListContent = (CarList) findWidgetById(CarR.id.tableContent);
        mCarImgContent = (CarImage) findWidgetById(CarR.id.imageContent);
        // The image starts hidden and holds a one-byte array until the download listener replaces
        // it.
        mCarImgContent.setVisible(false);
        byte[] arr = new byte[1];
        mCarImgContent.setImage(arr);
        
        mCarLabelWaiting = (CarLabel) findWidgetById(CarR.id.infoLabelWaitingAnimWeibo);
        // Waiting label stays visible until the image callback runs or initCarData finds no image
        // URL.
        mCarLabelWaiting.setVisible(true);
    }

    private void initCarData() {
        mProvider = new SinaWeiboProvider(this, mContext, mMicroblog.getId());
        mProvider.setmListener(new SinaWeiboRequestListener());

        mHeaderList = new ArrayList<Microblog>();
        mHeaderList.add(mMicroblog);
        mHeaderAdapter = new WeiboHeaderAdapter(mHeaderList);
        mCarListHeader.setAdapter(mHeaderAdapter);
        
        ArrayList<String> content = new ArrayList<String>();
        content.add(mMicroblog.getContent());
        mTextAdapter = new DetailTextAdapter(content);
        mCarListContent.setAdapter(mTextAdapter);
        
        // With an empty URL no download is started, so no callback would ever clear the waiting
        // label; it is hidden here directly.
        if(!TextUtils.isEmpty(mMicroblog.getDetailImg().getUrl())){
            OTGManager.INSTANCE.loadDetailImage(mContext, mCarImgContent, mMicroblog.getDetailImg().getUrl(),
                    new LoadDetailImageListener());
        }else{
			 mCarLabelWaiting.setVisible(false);
             mCarImgContent.setVisible(false);
        }
         
    }
    
    @Override
    protected void onClick(int id) {
    	
    	switch(id){
            case CarR.id.buttonMicroblogDetailFollow: // favorite
            	onFollow();
                break;
            case CarR.id.buttonMicroblogDetailRepost: // repost
                // The repost click is tracked before navigating away.
                MixpanelWrapper.track(getCarApplication().getAndroidContext(), MixpanelEvent.HMI_WB_REPOST);
            	repost();
                break;
            case CarR.id.buttonMicroblogDetailReadOut: // read out
            	// Reads out the author name followed by the post text.
            	readout(mMicroblog.getUser().getmName(), mMicroblog.getContent());
                break; 
    	}
    }

    @Override
    public void onStop() {
        // Empties both lists and hides the image so nothing of this post remains on the widgets;
        // the next onStart with a post sets fresh adapters.
        mCarImgContent.setVisible(false);
        mHeaderAdapter.clear();
        mHeaderAdapter.notifyItemsChanged();
        mTextAdapter.clear();
        mTextAdapter.notifyItemsChanged();
        super.onStop();
    }

    private void onFollow() {
        // Stays disabled until SinaWeiboRequestListener re-enables it, which each of its three
        // callbacks does.
        mCBtnFollow.setEnabled(false);
        // The current flag picks the request: a followed post is unfollowed, any other is
        // followed.
        if (mMicroblog.isFollowed()) {
            mProvider.unFollow();
        } else {
            mProvider.follow();
        }
    }

    private void repost() {
        // Hands the post on under the same "weibo" key that MicroblogRepostCarActivity reads in
        // onStart.
        Bundle data = new Bundle();
        data.putSerializable("weibo", mMicroblog);
        startCarActivity(null, data);
    }

    // follow & unfollow
    private class SinaWeiboRequestListener extends AbsBaseCarActivity.AbsBaseRequestListener<SinaStatus> {
        @Override
        void onCarUIThreadFailed() {
            sLogger.d("onFailed");
            mCBtnFollow.setEnabled(true);
        }

        @Override
        void onCarUIThreadSuccess(List<SinaStatus> waResult) {
            // An empty result or a null first entry only re-enables the button and leaves the
            // follow state unchanged.
            SinaStatus status = null;
            if (waResult.size() > 0) {
                status = waResult.get(0);
            }
            if (status == null) {
                mCBtnFollow.setEnabled(true);
                return;
            }
            sLogger.d("onSuccess favorited " + status.favorited);
            mCBtnFollow.setEnabled(true);
            // The server's favorited flag, not the requested action, decides the new state; for
            // example, an unfollow answered with favorited false shows the follow icon and
            // tooltip.
            if (!status.favorited) {
                mMicroblog.follow(false);
                mCBtnFollow.setImage(CarR.drawable.ICON_HMI_FOLLOW);
                mCBtnFollow.setToolTipText(CarR.string.SID_FOLLOW);
            } else {
                mMicroblog.follow(true);
                mCBtnFollow.setToolTipText(CarR.string.SID_UNFOLLOW);
                mCBtnFollow.setImage(CarR.drawable.ICON_HMI_UNFOLLOW);
            }
        }

        @Override
        void onCarUIThreadServerError() {
            sLogger.d("onServerError");
            mCBtnFollow.setEnabled(true);
        }
    }

    private class LoadDetailImageListener implements OTGManager.ImageDownloadListener {
        @Override
        public void onImageDownloadFinished(int widgetId, int position, final Bitmap imgBitmap) {
        }

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage, final Bitmap bitmap) {
            // The download callback may arrive on another thread, so widget updates are posted to
            // the car thread.
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null) {
                       byte[] imgByteArray = ImageUtil.ScaleDownImage(bitmap, IMG_WIDHT, IMG_HEIGHT);
                    	
                    	// Only a non-empty scaled result is cached and shown; otherwise the image
                    	// stays hidden.
                    	if(imgByteArray != null && imgByteArray.length > 0){
                            // Caching the bytes on the Microblog lets the repost screen show the
                            // image without another download.
                            mMicroblog.getDetailImg().setImgData(imgByteArray);
                        	statusImage.setImage(imgByteArray);
                            mCarImgContent.setVisible(true);
                    	}
                    }
                    // Runs for every outcome, including a null bitmap, so the waiting label never
                    // stays up after the callback.
                    mCarLabelWaiting.setVisible(false);

                }
            });
        }
        @Override
        public void onNotifyAllImageDownloaded() {
        }
    }

}
