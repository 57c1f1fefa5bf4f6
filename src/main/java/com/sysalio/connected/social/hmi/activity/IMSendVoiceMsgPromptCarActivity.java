/*
 * Records a short AMR voice reply to one chat partner, sends it as a hex string inside a JSON
 * request through a QQ provider, and stores the sent message locally once the send succeeds.
 * onStart reads the partner from the bundle and shows either a microphone prompt with a
 * don't-show-again checkbox or the send and cancel buttons. Recording and a 20-second countdown
 * begin from onResume when the prompt is off, or from the prompt's OK button. The recording ends
 * on timer finish, Send, Cancel or pause, and timer finish or Send leads to sendVoiceReply. The
 * SendQQVoiceProvider callbacks then update the status label and, on success, write the database
 * row and broadcast a table update.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.sysalio.connected.social.qq.util.MsgPlayer;
import com.sysalio.connected.social.qq.util.Util;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarCheckbox;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSendVoiceMsgPromptCarActivity extends AbsBaseCarActivity {
    private static final Logger sLogger = Logger
            .getLogger("IMSendVoiceMsgPromptCarActivity");

    private static final int MSG_IS_READED = 1;

    /**
     * Recording cap in seconds; the timer runs MAX_RECORD_SEC * ONE_SEC = 20 * 1000 = 20000 ms and
     * ticks every ONE_SEC.
     */
    private static int MAX_RECORD_SEC = 20;

    public static int ONE_SEC = 1000;

    private static final int VOICE_IS_READED = 1;

    private CarCheckbox mNoShowCarCheckbox;

    private CarButton mOKCarButton;
    
    private CarLabel mCarLabelVoicePrompt;

    private CarImage mCarImageHeadPortrait;

    private CarLabel mCarLabelNickName;

    private CarLabel mCarLabelCountDown;

    private CarLabel mCarLabelPrompt;

    private CarButton mCarBtnSend;

    private CarButton mCarBtnCancel;

    private MediaRecorder mediaRecorder;

    private String mMsgUserOpenId;

    private User mMsgUser;

    private long msgSeqId;

    private String fromOpenId;

    private CountDownTimer recordCountDownTimer;

    /**
     * Seconds counted by timer ticks. It drives the remaining-time label, is reported as the
     * message length to analytics, and is reset to 0 in onPause.
     */
    private int recordSec;

    /**
     * Unix time in seconds taken in onStart. It names the .amr file and is the timestamp in the
     * request, the stored message and the partner's updated timestamp, so a resume without a new
     * onStart records over the same file name.
     */
    private int lastedMsgTime;

    private QQProvider sendVoiceMsgProvider;

    /**
     * True only between a successful MediaRecorder.start() and stopRecorder or the error listener.
     * It decides whether the countdown starts and whether stopRecorder does anything.
     */
    private boolean isRecording;

    private final int IMG_WIDHT = 80;
    private final int IMG_HEIGHT = 80;
    private final String msgType = "PTT";
    /**
     * Set by startRecorder. sendVoiceReply reads the file at this path, and insertMsgToDB stores
     * the path.
     */
    private String voicePath = "";
    /**
     * When true, the prompt is shown first and recording waits for OK. When false, onResume starts
     * recording straight away.
     */
    private boolean isOpenPrompt = true;
    private CarAudioManager carAudioManager;

    @Override
    public int getStateId() {
        return CarR.layout.IMVoiceSendPrompt;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        // Captured once here, so every recording started before the next onStart shares this
        // timestamp.
        lastedMsgTime = (int) (System.currentTimeMillis() / 1000);

        // voice tip show
        isOpenPrompt = SocialSettings.INSTANCE.getSwitchPhoneMicPrompt(mContext);
        // The caller must supply the chat partner under "immsguser". Cancel passes it back under
        // "currentUser", the key the chat list reads.
        mMsgUser = (User) savedInstanceState.getSerializable("immsguser");

        // Widgets must be bound before initCarData and the show/hide calls below touch them. The
        // timer must exist before onResume or onPause use it.
        initCarViewComponents();
        initRecordCountDownTimer();
        
        // Without a partner, the nickname and head image are not loaded here and mMsgUserOpenId
        // stays unset.
        if (mMsgUser != null) {
            mMsgUserOpenId = mMsgUser.getOpenId();
            initCarData();
        }

        // The two groups are opposite: while the prompt shows, Send and Cancel stay hidden until
        // OK is pressed.
        showOrHiddenPrompt(isOpenPrompt);
        showOrHiddenSendVoice(!isOpenPrompt);
        
        // Fetched once. reqAudioFocus and abandonFocus use it later on the car thread.
        if (carAudioManager == null) {
            carAudioManager = (CarAudioManager) SocialCarApplication
                    .getInstance().getService("CAR_AUDIO_SERVICE");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the prompt off, every resume starts a new recording. If the recorder fails to
        // start, the timer is not started, but the buttons are still shown.
        if (!isOpenPrompt) {
            startRecorder();
            if (isRecording) {
                recordCountDownTimer.start();
            }
            sendingBtnStatus(true);
            mCarBtnCancel.setSelectable(true);
        }
    }

    @Override
    public void onPause() {
        // Clears the count, timer and recorder so the next resume starts a fresh 20-second
        // countdown, and blanks the label so no stale time shows.
        recordSec = 0;
        recordCountDownTimer.cancel();
        setCountDownLabelText("");
        stopRecorder();
        mCarLabelPrompt.setVisible(false);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Partner details stay hidden until the OK button or the head image callback shows them
        // again.
        mCarImageHeadPortrait.setVisible(false);
        mCarLabelNickName.setVisible(false);
        mCarLabelCountDown.setVisible(false);
        sLogger.d("IMSendVoiceMsgPromptCarActivity ==== onStop");
        mCarLabelVoicePrompt.setVisible(false);
    }

    /**
     * Binds every widget and hides all of them. It then wires the OK button to move from the
     * prompt to recording, and creates the provider used for sending.
     */
    private void initCarViewComponents() {

        // voice tip show
        mCarLabelVoicePrompt = (CarLabel) findWidgetById(CarR.id.tip);
        mNoShowCarCheckbox = (CarCheckbox) findWidgetById(CarR.id.checkboxNoPrompt);
        mOKCarButton = (CarButton) findWidgetById(CarR.id.confirm);
        showOrHiddenPrompt(false);
        
        // Saves the choice, with the checkbox checked meaning the prompt is not shown again. It
        // blocks all four controls while the view switches, then starts recording and the timer,
        // and finally makes Send and Cancel selectable.
        mOKCarButton.setOnClickListener(new CarButton.OnClickListener() {

            @Override
            public void onClick(CarButton buttonView) {
                SocialSettings.INSTANCE.setSwitchPhoneMicPrompt(mContext,
                        !mNoShowCarCheckbox.isChecked());

                mOKCarButton.setSelectable(false);
                mNoShowCarCheckbox.setSelectable(false);
                mCarBtnSend.setSelectable(false);
                mCarBtnCancel.setSelectable(false);

                showOrHiddenPrompt(false);
                
                mCarImageHeadPortrait.setVisible(true);
                mCarLabelNickName.setVisible(true);
                mCarLabelCountDown.setVisible(true);
                
                showOrHiddenSendVoice(true);

                initCarData();
                startRecorder();
                if (isRecording) {
                    recordCountDownTimer.start();
                }
                sendingBtnStatus(true);

                mCarBtnSend.setSelectable(true);
                mCarBtnCancel.setSelectable(true);
            }
        });
        // voice tip hide

        mCarImageHeadPortrait = (CarImage) findWidgetById(CarR.id.imUserImage);
        mCarImageHeadPortrait.setVisible(false);
        
        mCarLabelNickName = (CarLabel) findWidgetById(CarR.id.imUserNickName);
        mCarLabelNickName.setVisible(false);

        mCarLabelCountDown = (CarLabel) findWidgetById(CarR.id.imVoiceReplyTime);
        mCarLabelCountDown.setVisible(false);

        mCarLabelPrompt = (CarLabel) findWidgetById(CarR.id.imVoiceReplySendPrompt);
        mCarLabelPrompt.setText(CarR.string.SID_SENDING);
        mCarLabelPrompt.setVisible(false);

        mCarBtnSend = (CarButton) findWidgetById(CarR.id.buttonSendVoice);
        // Send starts disabled; the countdown enables it on the tick where recordSec is 1, so
        // about one second must be recorded first.
        mCarBtnSend.setEnabled(false);
        mCarBtnSend.setSelectable(false);
        // Both buttons use this activity as their listener, and the switch in onClick tells them
        // apart by widget id.
        mCarBtnSend.setOnClickListener(this);
        mCarBtnCancel = (CarButton) findWidgetById(CarR.id.buttonSendVoiceCancel);
        mCarBtnCancel.setOnClickListener(this);
        
        showOrHiddenSendVoice(false);

        // Created once. setParamJSON replaces its request body before each send.
        sendVoiceMsgProvider = new QQProvider(this, mContext);
        sendVoiceMsgProvider.setmListener(new SendQQVoiceProvider());
    }
    
    /**
     * Hiding only changes visibility; showing also makes the checkbox and OK button selectable
     * again.
     */
    private void showOrHiddenPrompt(boolean isShow) {
        mOKCarButton.setVisible(isShow);
        mNoShowCarCheckbox.setVisible(isShow);
        mCarLabelVoicePrompt.setVisible(isShow);
        if (isShow) {
            mNoShowCarCheckbox.setSelectable(true);
            mOKCarButton.setSelectable(true);
        }
    }
    
    private void showOrHiddenSendVoice(boolean isShow) {
        mCarBtnSend.setVisible(isShow);
        mCarBtnCancel.setVisible(isShow);
    }
    
    private void initCarData() {
        setNickName();
        setHeadPortrait();
    }

    /**
     * Builds the recording countdown. It is started after a successful startRecorder and cancelled
     * on pause or any button click.
     */
    private void initRecordCountDownTimer() {
        recordCountDownTimer = new CountDownTimer(MAX_RECORD_SEC
                * ONE_SEC, ONE_SEC) {

            @Override
            public void onTick(final long millisUntilFinished) {
                // The first tick arrives right after start with recordSec 0, so Send is enabled on
                // the second tick, about one second in.
                if (recordSec == 1) {
                    getCarApplication().runOnCarThread(new Runnable() {
                        @Override
                        public void run() {
                            mCarBtnSend.setEnabled(true);
                            mCarBtnSend.setSelectable(true);
                         }
                      });
                }

                // The label is set before the increment: the first tick shows 00:20, the next
                // 00:19.
                setCountDownLabelText(getRemainRecordTimeString());
                recordSec++;
            }

            @Override
            public void onFinish() {
                sLogger.e("initRecordCountDownTimer  onFinish begin ====");
                // The last regular tick can be skipped, so recordSec is bumped here and capped at
                // 20. That makes remaining time 0 and the label 00:00, not "00:0-1".
                recordSec = Math.min(recordSec + 1, MAX_RECORD_SEC);
                setCountDownLabelText(getRemainRecordTimeString());
                // The file is closed before sendVoiceReply reads it, so a full 20 seconds is sent
                // without pressing Send.
                stopRecorder();
                sendVoiceReply();
                sLogger.e("initRecordCountDownTimer  onFinish end ====");
            }
        };
    }

    private void setHeadPortrait() {
        OTGManager.INSTANCE.loadDetailImage(mContext, mCarImageHeadPortrait,
                mMsgUser.getHeadUrl(), new LoadHeadPortraitImageListener());
    }

    private void setNickName() {

        getCarApplication().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                mCarLabelNickName.setText(mMsgUser.getNickName());
            }
        });
    }

    /**
     * Pads single digits: remaining 7 gives "00:07", 15 gives "00:15", 20 gives "00:20". A value
     * above MAX_RECORD_SEC gives an empty string.
     */
    private String getRemainRecordTimeString() {
        String time = "";
        int remainTime = MAX_RECORD_SEC - recordSec;

        if (remainTime < 10) {
            time = "00:0" + remainTime;
        } else if (remainTime >= 10 && remainTime <= MAX_RECORD_SEC) {
            time = "00:" + remainTime;
        }
        return time;
    }

    /**
     * Every click cancels the countdown and stops the recorder first. That stops onFinish from
     * sending a second time and closes the file before Send reads it.
     */
    @Override
    protected void onClick(int resId) {

        super.onClick(resId);
        recordCountDownTimer.cancel();
        stopRecorder();

        switch (resId) {
        case CarR.id.buttonSendVoice:
            sendVoiceReply();
            MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                    MixpanelEvent.HMI_IM_SEND_VOICE_MSG);
            break;
        // Leaves without sending and hands the partner back to the chat list under "currentUser".
        case CarR.id.buttonSendVoiceCancel:
            sLogger.e("buttonSendVoiceCancel ");
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentUser", mMsgUser);
            startCarActivity(IMChattingListCarActivity.class, bundle);
            break;
        default:
            break;
        }
    }

    /**
     * Requests audio focus, makes files/im/audio/<partner openId>, and records AMR narrow-band to
     * <lastedMsgTime>.amr. MediaRecorder needs the source set before the format, and the format
     * before the encoder and output file. Any exception releases the recorder and gives focus
     * back, leaving isRecording false.
     */
    protected void startRecorder() {
        sLogger.e("startRecorder method ====");
        reqAudioFocus();
        try {
            String filePath = mContext.getFilesDir() + "/im/audio/" + mMsgUserOpenId;
            sLogger.d("===== filePath ==== %s", filePath);
            File path = new File(filePath);
            if(!path.exists()){
                path.mkdirs();
            }

            voicePath = filePath + "/" + lastedMsgTime +".amr";
            File file = new File(voicePath);

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mediaRecorder.setOutputFile(file.getAbsolutePath());
            // On a recorder error, stop may throw; the recorder is released anyway and isRecording
            // cleared, so a later stopRecorder does nothing.
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    try {
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        sLogger.e(e, "exception e = ", e.getMessage());
                    }
                    mediaRecorder.release();
                    mediaRecorder = null;
                    isRecording = false;
                    abandonFocus();
                    sLogger.e("onError stop reecorder ====");
                }
            });

            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            sLogger.e("begin reecorder ====");
        } catch (Exception e) {
            sLogger.e(e, "exception e = ",e.getMessage());
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            abandonFocus();
        }
    }
    
    /**
     * Posts the focus request to the car thread, so it runs after this call returns, possibly
     * after recording has started.
     */
    public void reqAudioFocus() {
        SocialCarApplication.getInstance().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                sLogger.d("Start request Audio Focus");
                carAudioManager.requestAudioFocus(SocialCarApplication.getInstance()
                        .getApplicationName(), onAudioFocusChangeListener,
                        CarAudioManager.StreamType.INTERRUPT);
                sLogger.e("end request Audio Focus");
            }
        });
    }
    
    public void abandonFocus() {

        SocialCarApplication.getInstance().runOnCarThread(new Runnable() {

            @Override
            public void run() {
                carAudioManager.abandonAudioFocus(
                        SocialCarApplication.getInstance().getApplicationName(),
                        onAudioFocusChangeListener, CarAudioManager.StreamType.INTERRUPT);
            }
        });

    }
    
    /**
     * Every callback is empty, so gaining or losing focus does not pause or stop the recording.
     */
    private final CarAudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new CarAudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onStop() {
        }

        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onAudioFocusChange(CarAudioManager.AudioFocus focusChange) {
        }
    };

    /**
     * Does nothing unless recording, so the calls from onClick, onFinish and onPause after a stop
     * have no effect. MediaRecorder.stop throws a RuntimeException when too little was recorded;
     * it is caught, and release still runs.
     */
    protected void stopRecorder() {
        sLogger.e("stopRecorder method ====");
        if (isRecording) {

            abandonFocus();
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                sLogger.e(e, "exception e = ", e.getMessage());
            }
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;

            sLogger.e("stop  reecorder ====");
        }
    }

    /**
     * Shows the animated sending label, hides Send and Cancel, builds the request from the
     * recorded file and queues it through OTGManager. recordSec is then logged as the message
     * length.
     */
    private void sendVoiceReply() {
        mCarLabelPrompt.setVisible(true);
        mCarLabelPrompt.startWaitingAnimation();
        sendingBtnStatus(false);
        sendVoiceMsgProvider.setParamJSON(getParamBySendVoiceMsg(voicePath));
        OTGManager.INSTANCE.sendMsg(sendVoiceMsgProvider);

        JSONObject props = new JSONObject();
        try {
            props.put(MixpanelEvent.HMI_IM_VOICE_MSG_LENGTH_PROPERTY.toString(),
                    recordSec);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MixpanelWrapper.track(getCarApplication().getAndroidContext(),
                MixpanelEvent.HMI_IM_VOICE_MSG_LENGTH, props);
    }

    /**
     * Builds
     * {"MsgInfos":[{"FromOpenid","ToOpenid","MsgTimestamp","MsgSeqId","Msg":[{"MsgType":"PTTBin","MsgContent":{"Type":"amr","Content":hex}}]}]}.
     * The sequence id and sender are kept in fields so insertMsgToDB stores the same values. A
     * JSONException leaves the object partly filled.
     */
    private JSONObject getParamBySendVoiceMsg(String filePathAndName) {
        JSONObject paramJSON = new JSONObject();

        msgSeqId = Util.getMsgSeqId();

        fromOpenId = AccessQQTokenKeeper.readAccessToken(mContext).getOpenId();

        try {
            JSONObject msgContent = new JSONObject();
            msgContent.put("Type", "amr");
            // Hex doubles the size: a 10,240-byte recording becomes a 20,480-character string.
            msgContent.put("Content", getHexStringBySRC(filePathAndName));

            JSONObject msg = new JSONObject();
            msg.put("MsgType", "PTTBin");
            msg.put("MsgContent", msgContent);

            JSONArray msgArray = new JSONArray();
            msgArray.put(msg);

            JSONObject msgInfo = new JSONObject();
            msgInfo.put("FromOpenid", fromOpenId);
            msgInfo.put("ToOpenid", mMsgUserOpenId);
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

    /**
     * Reads the whole file in 1024-byte chunks into memory. A missing file or read error returns
     * "", while an empty file returns null from bytesToHexString.
     */
    private static String getHexStringBySRC(String filePathAndName) {
        try {
            FileInputStream fis = new FileInputStream(filePathAndName);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len;
            try {
                while ((len = fis.read(b, 0, b.length)) != -1) {
                    baos.write(b, 0, len);
                }
            } finally {
                fis.close();
            }
            byte[] buffer = baos.toByteArray();
            return bytesToHexString(buffer);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Writes two lowercase hex digits per byte: {0x0A, 0xFF} gives "0aff". Masking with 0xFF turns
     * the signed byte -1 into 255, and values below 16 get a leading 0. Null or empty input
     * returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Runs only from the success callback. It stores the sent voice message as read, with the
     * local file path and an empty remote URL, under the same timestamp, sequence id and sender as
     * the request. It then moves the partner's timestamp to this message and broadcasts that the
     * table changed.
     */
    private void insertMsgToDB() {
        String voiceUrl = "";
        String textContent = "";
        String picUrl = "";
        String address = "";
        Float latitude = 0.00f;
        Float longtitude = 0.00f;
        String summary = "";
        String msgUserHeadUrl = mLoginUser.getHeadUrl();
        int voiceImage = CarR.drawable.ICON_HMI_RED_DOT_EMPTY;
        String picStatus = "";

        Msg msg = new Msg(null, fromOpenId, mMsgUserOpenId, lastedMsgTime,
                msgSeqId, 1,
                msgType, voiceUrl, voicePath, textContent, picUrl,
                VOICE_IS_READED, address, latitude, longtitude, summary,
                msgUserHeadUrl, voiceImage, picStatus);

        mMsgService.addMsg(msg);

        mMsgUser.setTimestamp(lastedMsgTime);
        mUserService.updateUser(mMsgUser);

        mContext.sendBroadcast(new Intent("com.sysalio.socialapp.imapi.im.updatetable.success"));
        sLogger.d("============= send voice msg after send broadcast ======  timestamp = %s ",  new Date());
    }

    /**
     * Posted to the car thread, since the timer callbacks and onPause call it as well.
     */
    private void setCountDownLabelText(final String info) {

        getCarApplication().runOnCarThread(new Runnable() {
            @Override
            public void run() {
                mCarLabelCountDown.setText(info);
             }
          });
    }

    /**
     * Receives the send result. Both failure paths stop the animation and show the failure text,
     * with the buttons still hidden from sendVoiceReply, so the screen offers no retry.
     */
    private class SendQQVoiceProvider
            extends AbsBaseRequestListener<QQUnifiedReturn> {

        @Override
        void onCarUIThreadFailed() {
            sLogger.e("IMSendVoiceMsgPopupCarActivity onFailed");
            mCarLabelPrompt.stopWaitingAnimation();
            mCarLabelPrompt.setText(CarR.string.SID_FAIL_TO_SEND);

        }

        @Override
        void onCarUIThreadServerError() {
            sLogger.e("IMSendVoiceMsgPopupCarActivity onServerError ");
            mCarLabelPrompt.stopWaitingAnimation();
            mCarLabelPrompt.setText(CarR.string.SID_FAIL_TO_SEND);
        }

        @Override
        void onCarUIThreadSuccess(List<QQUnifiedReturn> list) {
            sLogger.e("IMSendVoiceMsgPopupCarActivity onSuccess =====");
            
            // Plays the sent sound, then stores the message, so the broadcast comes only after a
            // confirmed send.
            MsgPlayer.getInstance(mContext).play("sent_message.mp3");
            
            insertMsgToDB();
            mCarLabelPrompt.stopWaitingAnimation();
            mCarLabelPrompt.setText(CarR.string.SID_FINISH_SENDING);
            sendingBtnStatus(false);
        }
    }

    /**
     * Changes visibility only; the enabled and selectable states stay as they were.
     */
    private void sendingBtnStatus(boolean flag) {
        mCarBtnSend.setVisible(flag);
        mCarBtnCancel.setVisible(flag);
    }

    /**
     * Only the detail-image callback does any work. It scales the bitmap to 80 by 80 on the car
     * thread and sets it if the result is non-empty. Partner details are revealed here only when
     * the prompt is off; with the prompt on, the OK button reveals them.
     */
    private class LoadHeadPortraitImageListener
            implements
                OTGManager.ImageDownloadListener {

        @Override
        public void onImageDownloadFinished(int type, int index, Bitmap bitmap) {

        }

        @Override
        public void onPostDetailImageDownloadFinished(
                final CarImage statusImage, final Bitmap bitmap) {

            getCarApplication().runOnCarThread(new Runnable() {
                @Override
                public void run() {
                    byte[] imgByteArray = ImageUtil
                            .ScaleDownImage1(bitmap, IMG_WIDHT, IMG_HEIGHT);

                    if (imgByteArray != null && imgByteArray.length > 0) {
                        statusImage.setImage(imgByteArray);
                        
                        // voice tip
                        if (!isOpenPrompt) {
                            mCarImageHeadPortrait.setVisible(true);
                            mCarLabelNickName.setVisible(true);
                            mCarLabelCountDown.setVisible(true);
                        }
                    }
                }
            });

        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }

    }

}
