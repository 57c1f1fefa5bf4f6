/*
 * Sends the user's current location, or a passed-in destination, to a chat contact and records it
 * locally. onStart picks the point and builds the widgets. onResume appends the address line,
 * starts the static map image download and asks for a reverse geocode, whose reply fills in the
 * address. The send button stays disabled until the map image has loaded. A tap builds a JSON
 * request from the point and address and hands it to the QQ provider; on success the message is
 * stored, the contact's timestamp updated and a table-update broadcast sent. Fields set while
 * building the request are read back when the message is stored.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.amap.AMapProvider;
import com.sysalio.connected.social.provider.amap.AMapReGeocode;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.sysalio.connected.social.qq.util.MsgPlayer;
import com.sysalio.connected.social.qq.util.Util;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarToolbarButton;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 发送位置信息
 */
public class IMSendLocationMsgCarActivity extends AbsDetailCarActivity {
    private final Logger sLogger = Logger.getLogger("IMSendLocationMsgCarActivity");

    private CarList mCarListTitle;
    private CarImage mCarImageLocationMap;
    private CarLabel mCarLabelSendStatus;
    private User mMsgUser;
    private LatLng destlatLng;
    private CarToolbarButton mCarToolbarBtnSendMsg;
    private QQProvider sendLocationProvider;
    private int lastedMsgTime;
    private String fromOpenId;
    private String toOpenId;
    private long msgSeqId;

    private String address;
    /**
     * Zoom level passed to the map URL builder for the preview image.
     */
    private final int zoom = 15;

    private LatLng sendLatLng;

    /**
     * Pixel size the downloaded map bitmap is converted to before it is shown in the preview
     * image.
     */
    private final static int MAP_IMG_WIDTH = 462;
    private final static int MAP_IMG_HEIGHT = 430;

    /**
     * Lines of the title list: index 0 is the prompt added in initCarViewComponents, index 1 the
     * address slot added in setTitle.
     */
    private DetailTextAdapter adapter;
    private ArrayList<String> textList;

    private String summary;
    private MapImageLoadListener mMapImgLoadListener;

    /**
     * Counts send taps for the log lines only; reset to 0 in onStop.
     */
    private int i = 0;

    /**
     * Fixed values for the stored Msg record: the message is marked read, typed "Location", and
     * carries no voice, picture or text content. msgType is also the key of the location object in
     * the request.
     */
    private final int msgReaded = 1;
    private final String msgType = "Location";
    private final String voiceUrl = "";
    private final String voicePath = "";
    private final String picUrl = "";
    private final int voiceImage = 0;
    private final String picStatus = "";
    private final String sendText = null;

    @Override
    public int getStateId() {
        return CarR.layout.IMSendLocationMessage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        textList = new ArrayList<String>();
        // Both keys are put by IMSendOtherMsgPromptCarActivity; "destlatLng" is present only when
        // its destination button was used.
        mMsgUser = (User) savedInstanceState.getSerializable("immsguser");
        destlatLng = (LatLng) savedInstanceState.getSerializable("destlatLng");
        // A passed destination takes precedence over the current location, so sendLatLng is the
        // single point that is shown, geocoded and sent.
        if (destlatLng != null) {
            sendLatLng = destlatLng;
        } else {
            sendLatLng = getCDSCurrentLocation();
        }
        initCarViewComponents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a contact nothing is loaded, so the map never downloads and the send button
        // stays disabled.
        if (null != mMsgUser) {
            toOpenId = mMsgUser.getOpenId();
            initCarData();
            // The reverse-geocode reply overwrites index 1 of textList, which setTitle has added.
            initLocationMsg();
        }
    }

    /**
     * 初始化界面数据
     */
    private void initCarViewComponents() {
        mCarListTitle = (CarList) findWidgetById(CarR.id.tableSendLocationDetailTitle);
        mCarLabelSendStatus = (CarLabel) findWidgetById(CarR.id.labelSendStatus);
        mCarLabelSendStatus.setText(CarR.string.SID_SENDING);
        mCarLabelSendStatus.setVisible(false);
        mCarImageLocationMap = (CarImage) findWidgetById(CarR.id.imageSendLocation);
        mCarImageLocationMap.setVisible(false);
        // Disabled until the map image arrives in MapImageLoadListener, the only place in this
        // class that enables it.
        mCarToolbarBtnSendMsg = initToolbarEvent(
                CarR.id.buttonIMLocationSend,
                CarR.string.SID_SEND_CURRENT_LOCATION);
        mCarToolbarBtnSendMsg.setEnabled(false);

        // The tooltip and the first list line tell whether the current location or the destination
        // will be sent.
        if (destlatLng == null) {
            mCarToolbarBtnSendMsg.setToolTipText(CarR.string.SID_SEND_CURRENT_LOCATION);
            textList.add(getSubstitutionText(66006));
        } else {
            mCarToolbarBtnSendMsg
                    .setToolTipText(CarR.string.SID_SEND_DESTINATION_LOCATION);
            textList.add(getSubstitutionText(66007));
        }
        // One provider instance serves every send; its params are replaced on each tap.
        sendLocationProvider = new QQProvider(this, mContext);
        sendLocationProvider.setmListener(new sendQQLocationProvider());
    }

    /**
     * Requests the address of the location to send.
     */
    private void initLocationMsg() {
        // The reply goes to AMapRequestProvider, which writes both the list line and the address
        // field read by the request builder.
        AMapProvider amapProvider = new AMapProvider(this, sendLatLng);
        amapProvider.setmListener(new AMapRequestProvider());
        OTGManager.INSTANCE.getAmapReGeoCode(amapProvider, (byte) 1);
    }

    private void initCarData() {
        mMapImgLoadListener = new MapImageLoadListener();
        setTitle();
        setLocationMap();

    }

    /**
     * 显示发送位置信息的地址
     */
    private void setTitle() {
        // On the first resume address is still unset, so this adds a slot that the geocode reply
        // later replaces.
        textList.add(address);
        adapter = new DetailTextAdapter(textList);
        mCarListTitle.setAdapter(adapter);
    }

    /**
     * 設置位置圖片
     */
    private void setLocationMap() {

        // If sendLatLng is null no image is requested, so the send button stays disabled.
        if (null != sendLatLng) {
            // The same point is passed for both position arguments.
            String mapUrl = AbsBaseProvider.GenerateMapUrl(sendLatLng,
                    sendLatLng, zoom);
            OTGManager.INSTANCE.loadDetailImage(mContext, mCarImageLocationMap,
                    mapUrl, mMapImgLoadListener);
        }
    }

    /**
     * 发送位置信息
     */
    private void sendLocationMsg() {
        sLogger.e("sendlocationmsg ----------> begin  " + i);
        // The map preview is hidden while the status label shows the sending animation; the
        // provider's callbacks then replace the text with the result.
        mCarLabelSendStatus.setVisible(true);
        mCarLabelSendStatus.startWaitingAnimation();
        mCarLabelSendStatus.setText(CarR.string.SID_SENDING);
        mCarImageLocationMap.setVisible(false);
        // Parameters are rebuilt on every tap, so each send gets a fresh sequence id and
        // timestamp.
        sendLocationProvider.setParamJSON(getParamToSendLocationMsg());
        OTGManager.INSTANCE.sendMsg(sendLocationProvider);
        sLogger.e("sendlocationmsg ----------> end  " + i);
    }

    /**
     * 改变发送状态
     * 
     * @param textId
     */
    private void changeStatusLabelTextID(final int textId) {
        // Posts the label change to the car thread, so it can be called from any thread.
        getCarApplication().runOnCarThread(new Runnable() {
            @Override
            public void run() {
                mCarLabelSendStatus.stopWaitingAnimation();
                mCarLabelSendStatus.setText(textId);
            }
        });
    }

    @Override
    protected void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case CarR.id.buttonIMLocationSend:
                i++;
                sendLocationMsg();
                MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                        MixpanelEvent.HMI_IM_SEND_LOCATION_MSG);
                break;
        }
    }

    /**
     * insert the send msg to database
     */
    private void insertMsgToDB() {
        // Reads the sequence id, timestamp and sender id stored by the last
        // getParamToSendLocationMsg call, so it must follow a send. Coordinates are narrowed from
        // double to float. mMsgUser is non-null here because sending is only enabled after
        // initCarData, which runs only for a non-null contact.
        Msg textMsg = new Msg(null, fromOpenId, toOpenId,
                lastedMsgTime, msgSeqId, msgReaded, msgType, voiceUrl,
                voicePath, sendText, picUrl, voiceImage, address,
                (float) sendLatLng.latitude, (float) sendLatLng.longitude,
                summary, mLoginUser.getHeadUrl(),  0,  "");
        mMsgService.addMsg(textMsg);
        mMsgUser.setTimestamp(lastedMsgTime);
        mUserService.updateUser(mMsgUser);
        // Announces the new row with the update-table broadcast action.
        mContext.sendBroadcast(new Intent("com.sysalio.socialapp.imapi.im.updatetable.success"));
    }

    /**
     * Outcome of a send: success plays the sent sound, stores the message and shows the finished
     * text; both failure kinds only show the fail-to-send text, so nothing is stored.
     */
    private class sendQQLocationProvider extends
            AbsBaseRequestListener<QQUnifiedReturn> {
        @Override
        void onCarUIThreadSuccess(List<QQUnifiedReturn> list) {
            sLogger.e(" send location msg ------> success i = " + i);
            MsgPlayer.getInstance(mContext).play("sent_message.mp3");
            insertMsgToDB();
            mCarLabelSendStatus.stopWaitingAnimation();
            mCarLabelSendStatus.setText(CarR.string.SID_FINISH_SENDING);
        }

        @Override
        void onCarUIThreadFailed() {
            mCarLabelSendStatus.stopWaitingAnimation();
            mCarLabelSendStatus.setText(CarR.string.SID_FAIL_TO_SEND);
        }

        @Override
        void onCarUIThreadServerError() {
            mCarLabelSendStatus.stopWaitingAnimation();
            mCarLabelSendStatus.setText(CarR.string.SID_FAIL_TO_SEND);
        }
    }

    /**
     * Builds {"MsgInfos":[{FromOpenid, ToOpenid, MsgTimestamp, MsgSeqId,
     * "Msg":[{"MsgType":"Location","Location":{Address, Latitude, Longtitude, Summary}}]}]} and,
     * as a side effect, sets msgSeqId, lastedMsgTime and fromOpenId for insertMsgToDB.
     */
    private JSONObject getParamToSendLocationMsg() {

        JSONObject paramJSON = new JSONObject();

        msgSeqId = Util.getMsgSeqId();
        // Whole seconds since the epoch, truncated: 5,432 ms gives 5.
        lastedMsgTime = (int) (System.currentTimeMillis() / 1000);
        fromOpenId = AccessQQTokenKeeper.readAccessToken(mContext).getOpenId();

        try {
            JSONObject mLocation = new JSONObject();
            // address is whatever the geocode reply has set so far; the Summary sent is always
            // empty.
            mLocation.put("Address", address);
            mLocation.put("Latitude", sendLatLng.latitude);
            mLocation.put("Longtitude", sendLatLng.longitude);
            mLocation.put("Summary", "");

            JSONObject msg = new JSONObject();
            msg.put("MsgType", msgType);
            // The location object is keyed by the type string, "Location".
            msg.put(msgType, mLocation);

            JSONArray msgArray = new JSONArray();
            msgArray.put(msg);

            JSONObject msgInfo = new JSONObject();
            msgInfo.put("FromOpenid", fromOpenId);
            msgInfo.put("ToOpenid", toOpenId);
            msgInfo.put("MsgTimestamp", lastedMsgTime);
            msgInfo.put("MsgSeqId", msgSeqId);
            msgInfo.put("Msg", msgArray);

            JSONArray msgInfoArray = new JSONArray();
            msgInfoArray.put(msgInfo);
            paramJSON.put("MsgInfos", msgInfoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramJSON;
    }

    @Override
    public void onStop() {
        // Resets the tap counter and empties the list; the map stays hidden until a new image
        // arrives.
        i = 0;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyItemsChanged();
        }
        mCarImageLocationMap.setVisible(false);
        super.onStop();
    }

    private class AMapRequestProvider extends
            AbsBaseRequestListener<AMapReGeocode> {

        @Override
        void onCarUIThreadSuccess(List<AMapReGeocode> list) {
            // Only the first geocode result is used.
            AMapReGeocode geoCode = list.get(0);
            address = geoCode.regeocode.formatted_address;
            // the address line follows the prompt line
            textList.set(1, address);
            adapter.notifyItemsChanged();
        }

        /**
         * On failure the address line and the address field keep their previous value.
         */
        @Override
        void onCarUIThreadFailed() {
        }

        @Override
        void onCarUIThreadServerError() {
        }
    }

    /**
     * Receives the map download started in setLocationMap; only the detail-image callback does
     * anything.
     */
    private class MapImageLoadListener implements OTGManager.ImageDownloadListener {

        @Override
        public void onImageDownloadFinished(int vin, int position, Bitmap bitmap) {
        }

        @Override
        public void onPostDetailImageDownloadFinished(
                final CarImage statusImage, final Bitmap bitmap) {
            // Posted to the car thread because it touches widgets.
            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is converted to bytes at 462 by 430; a null or empty result
                    // leaves the image hidden and the send button disabled.
                    byte[] imgByteArray = ImageUtil.bitmapToByteArray(bitmap,
                            MAP_IMG_WIDTH, MAP_IMG_HEIGHT);
                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        mCarImageLocationMap.setVisible(true);
                        mCarToolbarBtnSendMsg.setEnabled(true);
                    }
                }
            });
        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }
    }
}
