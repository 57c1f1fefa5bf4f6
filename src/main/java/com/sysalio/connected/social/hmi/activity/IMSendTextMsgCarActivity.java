/*
 * Sends a reply text to a chat contact as soon as the screen starts, showing the text in a list
 * and a status label that changes to the result. The activity is its own request listener: the
 * provider calls onSuccess, onFailed or onServerError, each of which posts the label change to the
 * car thread. Building the request stores the sequence id, timestamp and sender id in fields. On
 * success insertMsgToDB writes a text Msg with those values, updates the contact's timestamp and
 * sends the table-update broadcast.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.adapter.DetailTextAdapter;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.sysalio.connected.social.qq.util.MsgPlayer;
import com.sysalio.connected.social.qq.util.Util;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送文本消息
 * 
 */
public class IMSendTextMsgCarActivity extends AbsBaseCarActivity implements
        IRequestListener<QQUnifiedReturn> {

    private static final Logger sLogger = Logger
            .getLogger("IMSendTextMsgCarActivity");

    private CarLabel mCarLabelPromptMessage;
    private User mMsgUser;
    private CarList mCarListIMSendMessage;
    private DetailTextAdapter adapter;
    private ArrayList<String> textList;
    private QQProvider sendTextMsgProvider;
    private int lastedMsgTime;
    private String fromOpenId;
    private String toOpenId;
    private long msgSeqId;
    private String sendText;

    /**
     * Fixed values for the stored Msg: marked read, typed "TEXT", with no voice or picture data.
     */
    private final int msgReaded = 1;
    private final String msgType = "TEXT";
    private final String voiceUrl = "";
    private final String voicePath = "";
    private final String picUrl = "";

    @Override
    public int getStateId() {
        return CarR.layout.IMSendMessage;
    }

    /**
     * The screen is built from "immsguser" and "replytextmsg". Without a user, toOpenId stays null
     * and no list is shown, but the text is still sent. It is sent once per start, not on every
     * resume.
     */
    @Override
    public void onStart(Bundle savedInstanceState) {
        sLogger.d("===========================onstart ----------------");
        super.onStart(savedInstanceState);
        // Must come first: it creates the status label and the provider that sendTextMsg uses.
        initCarViewComponents();
        mMsgUser = (User) savedInstanceState.getSerializable("immsguser");
        sendText = savedInstanceState.getString("replytextmsg");
        if (null != mMsgUser) {
            toOpenId = mMsgUser.getOpenId();
            initCarData();
        }
        sendTextMsg();
    }

    /**
     * 初始化界面数据
     */
    private void initCarViewComponents() {

        // Hidden with the sending text preset until sendTextMsg shows it.
        mCarLabelPromptMessage = (CarLabel) findWidgetById(CarR.id.labelSendTextMsgStatus);
        mCarLabelPromptMessage.setText(CarR.string.SID_SENDING);
        mCarLabelPromptMessage.setVisible(false);
        mCarListIMSendMessage = (CarList) findWidgetById(CarR.id.tabelIMSendMessage);
        // The activity itself receives the result of the request.
        sendTextMsgProvider = new QQProvider(this, mContext);
        sendTextMsgProvider.setmListener(this);

    }

    @Override
    public void onResume() {
        sLogger.d("===========================onResume ----------------");
        super.onResume();
    }

    private void sendTextMsg() {
        mCarLabelPromptMessage.startWaitingAnimation();
        mCarLabelPromptMessage.setVisible(true);
        // Building the params here sets the fields that insertMsgToDB later reads.
        sendTextMsgProvider.setParamJSON(getParamBySendTextMsg());
        OTGManager.INSTANCE.sendMsg(sendTextMsgProvider);
    }

    private void initCarData() {
        // The list has a single line, the text being sent, and is built only when a contact is
        // present.
        textList = new ArrayList<String>();
        textList.add(sendText);
        adapter = new DetailTextAdapter(textList);
        mCarListIMSendMessage.setAdapter(adapter);
    }

    @Override
    public void onFailed() {
        sLogger.d("sendtextmsg ================================== onFailed");
        changeStatusLabelTextID(CarR.string.SID_FAIL_TO_SEND);
    }

    @Override
    public void onServerError() {
        sLogger.d("sendtextmsg ================================== onServerError");
        changeStatusLabelTextID(CarR.string.SID_FAIL_TO_SEND);
    }

    @Override
    public void onSuccess(List<QQUnifiedReturn> list) {
        sLogger.e("IMSendTextMsgCarActivity onSuccess =====");
        changeStatusLabelTextID(CarR.string.SID_FINISH_SENDING);
        insertMsgToDB();
        MsgPlayer.getInstance(mContext).play("sent_message.mp3");
    }

    /**
     * 改变发送状态
     * 
     * @param textId
     */
    private void changeStatusLabelTextID(final int textId) {
        // Posts to the car thread so the provider's callbacks can update the label from whatever
        // thread they run on.
        getCarApplication().runOnCarThread(new Runnable() {
            @Override
            public void run() {
                mCarLabelPromptMessage.stopWaitingAnimation();
                mCarLabelPromptMessage.setText(textId);
            }
        });
    }

    private void insertMsgToDB() {
        // A text message carries no voice, location or picture data, so these columns get zero or
        // empty values.
        int voiceIsReaded = 0;
        String address = "";
        Float latitude = 0.0F;
        Float longtitude = 0.0F;
        String summary = "";
        String headUrl = mLoginUser.getHeadUrl();
        int voiceTime = 0;
        String picStatus = "";
        // Uses the sequence id, timestamp and sender id from the last getParamBySendTextMsg call.
        Msg textMsg = new Msg(null, fromOpenId, toOpenId,
                lastedMsgTime, msgSeqId, msgReaded, msgType, voiceUrl,
                voicePath, sendText, picUrl, voiceIsReaded, address, latitude, longtitude,
                summary, headUrl, voiceTime, picStatus);
        mMsgService.addMsg(textMsg);

        // The contact's timestamp is updated only when a contact was passed in.
        if (null != mMsgUser) {
            mMsgUser.setTimestamp(lastedMsgTime);
            mUserService.updateUser(mMsgUser);
        }
        // Announces the new row with the same update-table broadcast action as the location
        // screen.
        mContext.sendBroadcast(new Intent("com.sysalio.socialapp.imapi.im.updatetable.success"));

        sLogger.d("============= send location msg after send broadcast ======  timestamp = %s ",
                new Date());
    }

    @Override
    public void onStop() {
        sLogger.d("onStop ================================== onStop");
        super.onStop();
        // The status label is hidden after the base stop; the next start shows it again while
        // sending.
        mCarLabelPromptMessage.setVisible(false);
    }

    /**
     * Builds {"MsgInfos":[{FromOpenid, ToOpenid, MsgTimestamp, MsgSeqId,
     * "Msg":[{"MsgType":"TEXT","MsgContent":text}]}]} and stores the sequence id, timestamp and
     * sender id in fields for insertMsgToDB.
     */
    private JSONObject getParamBySendTextMsg() {

        JSONObject paramJSON = new JSONObject();

        msgSeqId = Util.getMsgSeqId();
        // Whole seconds since the epoch, truncated: 5,432 ms gives 5.
        lastedMsgTime = (int) (System.currentTimeMillis() / 1000);
        fromOpenId = AccessQQTokenKeeper.readAccessToken(mContext).getOpenId();

        try {

            JSONObject msg = new JSONObject();
            msg.put("MsgType", msgType);
            msg.put("MsgContent", sendText);

            JSONArray msgArray = new JSONArray();
            msgArray.put(msg);

            JSONObject msgInfo = new JSONObject();
            msgInfo.put("FromOpenid", fromOpenId);
            // When toOpenId is null, org.json's put removes the key, so the request then has no
            // ToOpenid.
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

}
