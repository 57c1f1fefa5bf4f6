/*
 * Shows one received image message at full size with its sender in a one-row title list, and lets
 * the user save the image to external storage or start a voice reply. onStart binds the widgets,
 * reads the "currentMsg" extra, attaches the sender looked up by open id, and then starts two
 * downloads: the detail image through LoadDetailImageListener and the sender's head image through
 * update. Both download callbacks post their widget work onto the car thread. The scaled bytes
 * stored in imgByteArray are what the save button later writes, so that button starts disabled and
 * is enabled only when those bytes arrive. onStop clears the message's picture status and saves
 * the message.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.QQTitleListAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * mUserService, mMsgService and mContext, used below without being declared here, come from the
 * AbsDetailCarActivity hierarchy.
 */
public class IMImageDetailCarActivity extends AbsDetailCarActivity {

    private static final Logger sLogger = Logger.getLogger(IMImageDetailCarActivity.class
            .getSimpleName());

    private QQTitleListAdapter titleAdapter;

    private CarImage mCarImageIMDetailImage;
    private CarLabel mCarLabelLoadingPrompt;
    private CarList mCarListQQUserInfo;
    private CarToolbarButton mCarToolBarBtnReplyVoice;
    private CarToolbarButton mCarToolBarBtnSaveToPhone;

    private Msg mCurrentMsg;
    private User mCurrentMsgUser;

    /**
     * Bounds handed to ImageUtil.ScaleDownImage1 when the downloaded detail bitmap is converted to
     * bytes.
     */
    private final int IMG_WIDHT = 462;
    private final int IMG_HEIGHT = 430;

    /**
     * Null until the first detail-image callback runs, and replaced by each later one;
     * writeByteArrayToFile writes whatever it holds.
     */
    private byte[] imgByteArray;

    @Override
    public int getStateId() {
        return CarR.layout.IMImageDetail;
    }

    @Override
    public void onStart(Bundle data) {
        super.onStart(data);
        // Widgets and titleAdapter must exist before initCarData, because setTitle and
        // loadDetailImage use them. Without a "currentMsg" extra the screen keeps its loading
        // label and a disabled save button.
        initCarViewComponents();

        mCurrentMsg = (Msg) data.getSerializable("currentMsg");
        if (mCurrentMsg != null) {
            mCurrentMsgUser = mUserService.getUserByOpenid(mCurrentMsg.getFromOpenId());
            // The sender is also kept in mCurrentMsgUser, which becomes the "immsguser" extra for
            // a voice reply.
            mCurrentMsg.setMsgUser(mCurrentMsgUser);
            initCarData();
        }
    }

    private void initCarViewComponents() {
        mCarImageIMDetailImage = (CarImage) findWidgetById(CarR.id.imageDetail);
        // Initial state is hidden image, visible loading label and disabled save button; the
        // detail-image callback reverses all three.
        mCarImageIMDetailImage.setVisible(false);

        mCarListQQUserInfo = (CarList) findWidgetById(CarR.id.imageDetailTableTitle);

        mCarLabelLoadingPrompt = (CarLabel) findWidgetById(CarR.id.infoLabelWaitingAnimIMImage);
        mCarLabelLoadingPrompt.setVisible(true);

        mCarToolBarBtnSaveToPhone = initToolbarEvent(CarR.id.buttonIMImageDetailSaveToPhone,
                CarR.string.SID_SAVE_TO_PHONE);
        mCarToolBarBtnSaveToPhone.setEnabled(false);

        mCarToolBarBtnReplyVoice = initToolbarEvent(CarR.id.buttonIMImageDetailSendMessage,
                CarR.string.SID_REPLY_VOICE);

        titleAdapter = new QQTitleListAdapter();
        mCarListQQUserInfo.setAdapter(titleAdapter);
    }

    private void initCarData() {
        setTitle();
        // The CarImage passed here comes back as statusImage in onPostDetailImageDownloadFinished.
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImageIMDetailImage,
                mCurrentMsg.getPicUrl(), new LoadDetailImageListener());
    }

    private class LoadDetailImageListener implements OTGManager.ImageDownloadListener {
        @Override
        public void onImageDownloadFinished(int index, int arg, Bitmap data) {
        }

        @Override
        public void onPostDetailImageDownloadFinished(final CarImage statusImage, final Bitmap bitmap) {
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    // The loading label is hidden even when scaling yields no bytes, which leaves
                    // neither an image nor a prompt visible.
                    mCarLabelLoadingPrompt.setVisible(false);

                    imgByteArray = ImageUtil.ScaleDownImage1(bitmap, IMG_WIDHT,
                            IMG_HEIGHT);
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        // Only the first non-empty result shows the widget and enables saving;
                        // later callbacks just swap the image.
                        if (!mCarImageIMDetailImage.isVisible()) {
                            mCarImageIMDetailImage.setVisible(true);
                            mCarToolBarBtnSaveToPhone.setEnabled(true);
                        }
                    }
                }
            });
        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }
    }

    private void setTitle() {
        // The list holds one element, so the loop runs once with index 0. Row 0 is also the row
        // that changePrompt rewrites with save-status text.
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        msgList.add(mCurrentMsg);
        titleAdapter.insertItems(0, msgList);
        titleAdapter.notifyItemsChanged();
        for (Msg m : msgList) {
            update(msgList.indexOf(m), m.getMsgUserHeadUrl());
        }
    }

    private void update(int index, String imgUrl) {
        // The index passed in comes back in the callback and selects the row; a null bitmap leaves
        // that row unchanged.
        OTGManager.INSTANCE.loadListItemImage(index, imgUrl, new OTGManager.ImageDownloadListener() {

            @Override
            public void onImageDownloadFinished(final int index, int arg, final Bitmap bitmap) {
                getCarApplication().runOnCarThread(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            titleAdapter.updateItemByIndex(index, bitmap);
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

    @Override
    protected void onClick(int id) {
        switch (id) {
            case CarR.id.buttonIMImageDetailSendMessage: {
                Bundle data = new Bundle();
                data.putSerializable("immsguser", mCurrentMsgUser);
                startCarActivity(IMSendVoiceMsgPromptCarActivity.class, data);
                break;
            }

            case CarR.id.buttonIMImageDetailSaveToPhone: {
                // Text 66001 goes to title row 0, and the button is disabled while the write runs
                // synchronously. writeByteArrayToFile re-enables it on every path.
                changePrompt(getSubstitutionText(66001));
                mCarToolBarBtnSaveToPhone.setEnabled(false);
                writeByteArrayToFile();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a message that was actually passed in gets an empty picture status and is written
        // back through mMsgService.
        if (mCurrentMsg != null) {
            mCurrentMsg.setPicStatus("");
            mMsgService.updateMsg(mCurrentMsg);
        }
    }

    private void writeByteArrayToFile() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdir creates only the last directory level, under the external storage root.
            File dir = new File(Environment.getExternalStorageDirectory(), "SocialApp");
            if (!dir.exists()) {

                dir.mkdir();
            }
            // The name depends only on the message timestamp, so saving the same message twice
            // overwrites one file; a timestamp of 42 gives "42.png".
            String fileName = mCurrentMsg.getMsgTimestamp() + ".png";
            File file = new File(dir, fileName);
            FileOutputStream fos = null;
            try {
                // 输入参数是你要存储的路径
                fos = new FileOutputStream(file);
                // Closing bos also closes fos. If write throws first, bos stays open and the
                // finally block closes fos instead.
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                // 输入参数是 字节数组
                bos.write(imgByteArray);
                bos.close();
                // Reached only when both the write and the close completed without an exception.
                changePrompt(getSubstitutionText(66002));
            } catch (Exception e) {
                // Any exception, including one from write, is logged and shown as text 66003.
                sLogger.e(e, "exception  =  %s", e.getMessage());
                changePrompt(getSubstitutionText(66003));
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        sLogger.e(e, "exception  =  %s", e.getMessage());
                    }
                }
            }
            // A FileNotFoundException from insertImage is only printed, and the scanner broadcast
            // below still runs.
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), fileName,
                        null);
                // 把文件插入到系统图库
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 保存图片后发送广播通知更新数据库

            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + file.getAbsolutePath())));
        } else {

            changePrompt(getSubstitutionText(66003));
        }
        // Runs after both the mounted and unmounted branches, so a failed save can be retried.
        mCarToolBarBtnSaveToPhone.setEnabled(true);
    }

    private void changePrompt(final String saveStr) {
        // The text is posted to the car thread before it replaces the label of row 0, the single
        // sender row built by setTitle.
        getCarApplication().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                titleAdapter.updateItemStringByIndex(0, saveStr);
            }
        });
    }
}
