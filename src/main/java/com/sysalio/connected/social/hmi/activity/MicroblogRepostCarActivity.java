/*
 * Asks the driver to confirm a repost of one microblog and reports the outcome through four status
 * labels. onStart finds the widgets, resets them to the question state, then reads the Microblog
 * from the "weibo" bundle entry and shows its text and any image bytes already cached on it. A
 * click calls repost(), which switches to the processing label and sends the request through
 * SinaWeiboProvider; SinaWeiboRepostListener then shows the success or error label.
 */
package com.sysalio.connected.social.hmi.activity;

import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.provider.sinaWeibo.SinaStatus;
import com.sysalio.connected.social.provider.sinaWeibo.SinaWeiboProvider;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.util.ArrayList;
import java.util.List;

public class MicroblogRepostCarActivity extends AbsDetailCarActivity {

    /**
     * Created in initCarData for the post's id, with SinaWeiboRepostListener receiving the repost
     * result.
     */
    private SinaWeiboProvider mRepostProvider;

    private CarImage mCarImg;

    /**
     * Error, processing, question and success labels form the status area; the methods below
     * switch between them.
     */
    private CarLabel mCarLbError;
    
    private CarLabel mCarLbProcessing;
    
    private CarLabel mCarLbQuestion;
    
    private CarLabel mCarLbSuccessed;

    private CarList mContent;

    private CarToolbarButton mCarBtnRepost;

    private Microblog mMicroblog;
    
    
    @Override
    public int getStateId() {
        return CarR.layout.MicroblogRepost;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        initCarViewComponents();
        // Must run after the widgets are found and before initCarData, so a cached image hidden
        // here can be made visible again.
        initVisible();
        mMicroblog = (Microblog) data.getSerializable("weibo");
        if ( mMicroblog != null) {
            initCarData();
        }
    }

    private void initCarViewComponents() {
        mCarBtnRepost = this.initToolbarEvent(CarR.id.buttonRepost, CarR.string.SID_REPOST);
        
        mCarLbError = (CarLabel) findWidgetById(CarR.id.labelError);
        mCarLbProcessing = (CarLabel) findWidgetById(CarR.id.infoLabelProcessing);
        mCarLbQuestion = (CarLabel) findWidgetById(CarR.id.labelRepostQuestion);
        mCarLbSuccessed = (CarLabel) findWidgetById(CarR.id.labelRepostSucceed);
        
        mContent = (CarList) findWidgetById(CarR.id.tableRepostContent);
        
        mCarImg = (CarImage) findWidgetById(CarR.id.imageRepost);
    }

    private void initCarData() {
        mRepostProvider = new SinaWeiboProvider(this, mContext, mMicroblog.getId());
        mRepostProvider.setmListener(new SinaWeiboRepostListener());
        
        ArrayList<String> content = new ArrayList<String>();
        content.add(mMicroblog.getContent());
        DetailTextAdapter textAdapter = new DetailTextAdapter(content);
        mContent.setAdapter(textAdapter);
        
        // Bytes are only present if the detail screen finished downloading and scaling the image;
        // with null the image stays hidden from initVisible.
        byte[] data = mMicroblog.getDetailImg().getImgData();
        if(data != null){
            mCarImg.setVisible(true);
            mCarImg.setImage(data);
        }
    }
    
    private void initVisible() {
        mCarBtnRepost.setToolTipText(CarR.string.SID_REPOST);
        mCarBtnRepost.setEnabled(true);
        
        mCarLbError.setVisible(false);
        mCarLbProcessing.setVisible(false);
        mCarLbQuestion.setVisible(true);
        mCarLbSuccessed.setVisible(false);
        
        mCarImg.setVisible(false);
    }
    
    @Override
    protected void onClick(int id) {
        // Every click id leads to repost(); the only toolbar button set up on this screen is
        // buttonRepost.
        super.onClick(id);
        repost();
    }

    private void repost() {
        // The button is disabled while the request runs; failure and server error re-enable it,
        // while success leaves it disabled.
        mCarBtnRepost.setEnabled(false);
        mCarLbProcessing.setVisible(true);
        mCarLbQuestion.setVisible(false);
        mCarLbSuccessed.setVisible(false);
        mCarLbError.setVisible(false);
        
        // The result arrives later in SinaWeiboRepostListener; nothing here waits for it.
        mRepostProvider.repost();
    }

    // repost result
    private class SinaWeiboRepostListener extends AbsBaseCarActivity.AbsBaseRequestListener<SinaStatus> {
        /**
         * Failure and server error end in the same state: error label shown, processing hidden,
         * button usable again.
         */
        @Override
        void onCarUIThreadFailed() {
            mCarBtnRepost.setEnabled(true);
            mCarLbProcessing.setVisible(false);
            mCarLbError.setVisible(true);
        }
        @Override
        void onCarUIThreadSuccess(List<SinaStatus> waResult) {
            SinaStatus status = null;
            if (waResult.size() > 0) {
                status = waResult.get(0);
            }
            // The success label is shown whether or not the result list has entries.
            mCarLbSuccessed.setVisible(true);
            mCarLbProcessing.setVisible(false);
        }
        @Override
        void onCarUIThreadServerError() {
            mCarBtnRepost.setEnabled(true);
            mCarLbProcessing.setVisible(false);
            mCarLbError.setVisible(true);
        }
    }

}
