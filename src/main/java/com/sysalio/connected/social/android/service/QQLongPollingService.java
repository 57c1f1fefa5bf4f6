/*
 * Keeps local QQ message and contact tables in step with the QQ open API. A start command reads
 * the stored QQ token, builds the shared query string that every endpoint URL needs, and, when a
 * network is present, starts one background polling thread. That thread optionally posts an online
 * login, loads recent contacts into the user table and then, if QQ message receiving is switched
 * on, loops: it long-polls, and after each OK answer it fetches messages, stores users and
 * messages, broadcasts updates and downloads voice files. A connectivity receiver tracks
 * hasNetwork and restarts the thread when the network returns, while onDestroy clears the loop
 * flag, aborts the in-flight connection and posts a logout. Every HTTP call goes through
 * postRequest, which publishes its connection in urlCon so onDestroy can abort it.
 */
package com.sysalio.connected.social.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.dbservice.MsgService;
import com.sysalio.connected.social.dbservice.UserService;
import com.sysalio.connected.social.feature.im.IMLocation;
import com.sysalio.connected.social.feature.im.IMMsg;
import com.sysalio.connected.social.feature.im.IMMsgInfo;
import com.sysalio.connected.social.feature.im.IMMsgUser;
import com.sysalio.connected.social.feature.im.IMUserMsg;
import com.sysalio.connected.social.hmi.activity.AbsBaseCarActivity;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.qq.QQGetMsgInfo;
import com.sysalio.connected.social.provider.qq.QQGetRecontContact;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.sysalio.connected.social.provider.qq.QQUserInfo;
import com.sysalio.connected.social.provider.qq.QQUserMsgConverter;
import com.sysalio.connected.social.qq.util.MessageApi;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks and the network receiver run on the main thread, while every HTTP request
 * runs either on the polling thread or on the short-lived logout thread started in onDestroy.
 */
public class QQLongPollingService extends Service {

    private static final Logger sLogger = Logger
            .getLogger("QQLongPollingService");

    private final String urlLongPollingStr = "https://opensdk.mobile.qq.com/v4/openqq/longpolling";
    private final String urlGetMsgStr = "https://opensdk.mobile.qq.com/v4/openqq/getmsg";
    private final String urlRecontContact = "https://opensdk.mobile.qq.com/v4/openqq/getrecentcontact";
    private final String urlLogin = "https://opensdk.mobile.qq.com/v4/openqq/login";
    private final String urlLogout = "https://opensdk.mobile.qq.com/v4/openqq/logout";
    /**
     * Set in onStartCommand and appended after "?" to each endpoint; postRequest needs that "?" to
     * be present in the URL.
     */
    private String queryString;
    /**
     * Sent as the Timeout field of each long-poll request body.
     */
    private static final int LONGPOLLING_TIMEOUT = 60;
    private static final int ZERO_MSG = 0;

    /**
     * Compared with the actionStatus of each parsed long-poll, getmsg and recent-contact response.
     */
    public static final String RESPONSE_STATUS_OK = "OK";
    public static final String BROADCAST_LONGPOLLING_SUCCESS = "com.sysalio.socialapp.imapi.longpolling.success";
    public static final String BROADCAST_IM_UPDATE_TABLE_SUCCESS = "com.sysalio.socialapp.imapi.im.updatetable.success";
    public static final String BROADCAST_IM_GETNEWMSG_VOICE_PROMPT = "com.sysalio.socialapp.imapi.im.getmsg.success.voiceprompt";

    private MsgService msgService;
    private UserService userService;

    /**
     * Written by onStartCommand and the receiver; read by the polling thread to decide whether an
     * UnknownHostException ends the loop.
     */
    private boolean hasNetwork = true;
    private Context mContext;

    private Tencent mTencent;

    /**
     * Read once in onCreate; it gates both the login and the logout requests.
     */
    private boolean isShowOnline;

    /**
     * Volatile so that onDestroy, on the main thread, sees the connection the polling thread
     * opened last and can disconnect it to unblock a pending long poll.
     */
    private volatile HttpsURLConnection urlCon;

    private final BroadcastReceiver mNetChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context createPackageContext, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) createPackageContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                // Restarts polling only on a down-to-up transition; an available network while
                // hasNetwork is already true changes nothing, and startPollingThread ignores the
                // call if the thread is still alive.
                if (!hasNetwork && netInfo != null && netInfo.isAvailable()) {
                    // network is back.
                    hasNetwork = true;
                    // go on.
                    startPollingThread();
                } else if (netInfo == null || !netInfo.isAvailable()) {
                    // network is down.
                    hasNetwork = false;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerNetworkReceiver();
        getShowOnline();
        userService = new UserService(mContext);
        msgService = new MsgService(mContext);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The token is re-read on every start command; an empty open id stops the service before
        // queryString is built or any thread is started.
        mTencent = AccessQQTokenKeeper.readAccessToken(this);
        if (TextUtils.isEmpty(mTencent.getOpenId())) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        QQProvider qp = new QQProvider(null, this);
        queryString = DataContext.getQueryString(qp.urlParam());

        // Refreshes hasNetwork for this start, because the receiver only reports later changes.
        hasNetwork = AbsBaseCarActivity.checkNetworkInfo(mContext);
        if (hasNetwork) {
            // A start command that finds a network starts a polling thread unless one is still
            // running.
            startPollingThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangedReceiver, filter);
    }

    private void unRegisterNetworkReceiver() {
        unregisterReceiver(mNetChangedReceiver);
    }

    /**
     * Touched only from the main thread (start command and receiver), which keeps at most one live
     * polling thread per service.
     */
    private Thread mPollingThread;

    private void startPollingThread() {
        if (mPollingThread == null || !mPollingThread.isAlive()) {
            mPollingThread = new Thread(new IMLongPollingRunnable());
            mPollingThread.start();
        }
    }

    /**
     * Checked once at the top of each loop pass, so a request that is already blocking finishes or
     * is aborted before the thread sees the change.
     */
    private volatile boolean isWhileRun = true;

    @Override
    public void onDestroy() {
        unRegisterNetworkReceiver();
        // Cleared before the disconnect, so when the aborted request throws inside the loop the
        // thread exits instead of polling again.
        isWhileRun = false;
        try {
            if (urlCon != null) {
                urlCon.disconnect();
            }
        } catch (Exception e) {
            urlCon = null;
            e.printStackTrace();
        } finally {
            // The logout request goes to a new thread because network I/O is not allowed on the
            // main thread; this runs independently of the logout the polling thread sends when its
            // loop ends.
            new Thread(new Runnable() {
                public void run() {
                    imLogout();
                }
            }).start();
        }
        super.onDestroy();
    }

    private class IMLongPollingRunnable implements Runnable {
        @Override
        public void run() {

            String urlStr = urlLongPollingStr;
            urlStr += "?" + queryString;
            String getRecontContactUrl = urlRecontContact;
            getRecontContactUrl += "?" + queryString;

            // Login runs before the contact fetch and the polling, so the account is marked online
            // for the whole session.
            imLogin();
            // 立即获取recent联系人
            getRecontContactApiRequest(getRecontContactUrl);

            // Holds the last long-poll response; it starts empty so the first pass goes straight
            // to the long poll.
            String tmp = "";
            // 当用户点击首页QQ通知开关时，获取配置信息
            // 若开关处于关闭状态，不进行轮询
            boolean flag = SocialSettings.INSTANCE
                    .getQQMsgReceiveControl(mContext);
            if (flag) {
                while (isWhileRun) {
                    // Each pass first handles the previous long-poll answer and then issues the
                    // next long poll. A failed long poll leaves tmp holding the older response, so
                    // the next pass runs getmsg again with it.
                    if (!TextUtils.isEmpty(tmp)) {

                        // 获取信息
                        try {
                            QQUnifiedReturn qqreturn = new Gson().fromJson(tmp,
                                    QQUnifiedReturn.class);
                            // Only an OK status triggers getmsg; a parse failure or a missing
                            // status lands in the catch below and the loop goes on polling.
                            if (qqreturn.actionStatus.equals(
                                    RESPONSE_STATUS_OK)) {
                                String getMsgUrl = urlGetMsgStr;
                                getMsgUrl += "?" + queryString;
                                String getMsgResponse = postRequest(getMsgUrl,
                                        getMsgUrlParam());
                                sLogger.e("getmsg response --->%s", getMsgResponse);
                                analyzeGetMsgResponse(getMsgResponse);
                            }
                        } catch (Exception e) {
                            sLogger.e(e, "analyzeGetMsgResponse");
                        }
                    }

                    try {
                        // Blocks until the server answers or onDestroy disconnects the connection.
                        tmp = postRequest(urlStr, getLongPollingTimeOut());
                        sLogger.e("tmp--->%s", tmp);
                    } catch (UnknownHostException uhe) {
                        sLogger.e(uhe, "UnknownHostException:::" + uhe.getMessage()
                                + "::-->" + hasNetwork);
                        // 没有网络需要打破轮询
                        if (!hasNetwork) {
                            break;
                        }
                    } catch (Exception e) {
                        sLogger.e(e, "Exception:::" + e.getMessage());
                    }
                }
            }
            // 发送取消设置在线的请求
            imLogout();

        }
    }

    /**
     * Errors are swallowed so that a failed contact fetch does not stop the polling that follows.
     */
    private void getRecontContactApiRequest(String getRecontContactUrl) {
        try {
            String getRecontContactResponse = postRequest(getRecontContactUrl,
                    new JSONObject());
            analyzeRecontContactResponse(getRecontContactResponse);
        } catch (Exception e) {

        }
    }

    private void getShowOnline() {
        isShowOnline = SocialSettings.INSTANCE.getQQShowBMWOnline(mContext);
    }

    // 设置BMW在线
    private void imLogin() {
        if (isShowOnline) {
            try {
                String loginApiURL = urlLogin + "?" + queryString;
                postRequest(loginApiURL, getImLoginParams());
            } catch (Exception e) {

            }
        }
    }

    // 结束时，发送logout请求，设置为Offline
    private void imLogout() {
        if (isShowOnline) {
            try {
                String logoutApiURL = urlLogout + "?" + queryString;
                postRequest(logoutApiURL, new JSONObject());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Parses a getmsg response and, when it holds at least one user, sends the voice-prompt
     * broadcast (only if the notification switch is on), stores each user and their messages, then
     * sends one table-update broadcast and starts voice downloads. An empty or non-OK response, or
     * a null conversion result, changes nothing.
     */
    private void analyzeGetMsgResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            QQGetMsgInfo qqGetMsgInfo = new Gson().fromJson(response,
                    QQGetMsgInfo.class);
            if (qqGetMsgInfo.actionStatus.equals(RESPONSE_STATUS_OK)) {
                IMUserMsg imUserMsg = QQUserMsgConverter.getInstance(
                        qqGetMsgInfo).convert2IMUserMsg();
                if (imUserMsg != null) {
                    HashMap<String, IMMsgUser> msgUserMap = imUserMsg
                            .getUserAndMsgMap();

                    int mapSize = msgUserMap.keySet().size();
                    if (mapSize > 0) {
                        Intent getnewmsgSuccessfulIntent = new Intent(
                                BROADCAST_IM_GETNEWMSG_VOICE_PROMPT);
                        if (SocialSettings.INSTANCE.getSwitchNotification(mContext)) {
                            sendBroadcast(getnewmsgSuccessfulIntent);
                        }
                        for (String key : msgUserMap.keySet()) {
                            IMMsgUser imMsgUser = msgUserMap.get(key);
                            String openid = imMsgUser.getmOpenid();
                            User user = userService.getUserByOpenid(openid);
                            if (null == user) {
                                // A new user's count is the number of message entries received and
                                // its timestamp is the current epoch seconds; the row is inserted
                                // before addMsgToDB, which looks the user up by open id and
                                // updates its timestamp.
                                user = new User(
                                        null,
                                        openid,
                                        imMsgUser.getmSImg().getUrl(),
                                        imMsgUser.getmNickName(),
                                        imMsgUser.getmRemark(),
                                        Integer.valueOf(imMsgUser
                                                .getmIMMsgList().size()),
                                        Integer.valueOf((int) (System
                                                .currentTimeMillis() / 1000)));
                                userService.addUserInsertDB(user);
                                addMsgToDB(imMsgUser);
                            } else {
                                // Messages are stored before the count is taken, so the unread
                                // count read back from the table includes this batch, e.g. 2
                                // stored unread plus 3 new gives 5.
                                addMsgToDB(imMsgUser);
                                List<Msg> msgList = msgService
                                        .getNoReadMsgByFromId(openid);
                                int size = 0;
                                if (null != msgList) {
                                    size = msgList.size();
                                }
                                user.setNewMsgCount(size);
                                userService.updateUser(user);
                            }
                        }
                        Intent updateSuccessIntent = new Intent(
                                BROADCAST_IM_UPDATE_TABLE_SUCCESS);
                        sendBroadcast(updateSuccessIntent);
                        loadVoiceURL();
                    }
                }
            }
        }
    }

    /**
     * Parses a recent-contact response; an empty, non-OK or contact-less response leaves the
     * tables unchanged.
     */
    private void analyzeRecontContactResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            QQGetRecontContact qqRecntContact = new Gson().fromJson(response,
                    QQGetRecontContact.class);
            if (!qqRecntContact.actionStatus.equals(RESPONSE_STATUS_OK)) {
                return;
            }
            List<QQUserInfo> userList = qqRecntContact.userInfos;
            if (null == userList || userList.size() <= 0) {
                return;
            }

            // Walks the list from last to first; an unknown contact is inserted with a message
            // count of 0, and a known one has its stored row written back as read from the table,
            // without the response's fields.
            for (int i = userList.size() - 1; i >= 0; i--) {
                QQUserInfo userinfo = userList.get(i);
                User user = userService.getUserByOpenid(userinfo.openid);
                if (null == user) {
                    user = new User(
                            null,
                            userinfo.openid,
                            userinfo.headURL,
                            userinfo.nickName,
                            userinfo.remark,
                            Integer.valueOf(0),
                            Integer.valueOf((int) ((System.currentTimeMillis()) / 1000)));
                    userService.addUserInsertDB(user);
                } else {
                    userService.updateUser(user);
                }
            }
        }
    }

    /**
     * Turns each message entry of one sender into one Msg row, then sets that sender's timestamp
     * to the entry's timestamp, so after the loop the user holds the timestamp of the last entry
     * processed. The user row for openid must already exist.
     */
    private void addMsgToDB(IMMsgUser imMsgUser) {
        List<IMMsgInfo> msgInfoslist = imMsgUser.getmIMMsgList();
        String openid = imMsgUser.getmOpenid();

        if (null != msgInfoslist && msgInfoslist.size() > 0) {
            for (IMMsgInfo imMsgInfo : msgInfoslist) {
                String fromOpenId = imMsgInfo.getmFromIMMsgUser().getmOpenid();
                String toOpenId = imMsgInfo.getmToOpenID();
                int msgTimestamp = imMsgInfo.getmMsgTimestamp();
                long msgSeqid = imMsgInfo.getmMsgSeqid();
                int msgReaded = imMsgInfo.getmMsgReaded();
                String msgType = "";
                String voiceUrl = "";
                String voicePath = "";
                String textContent = "";
                String picUrl = "";
                int voiceIsRead = 0;
                String address = "", summary = "", picStatus = "";
                // Each new row starts with the red-dot icon resource and voiceIsRead 0.
                int msgVoiceImage = CarR.drawable.ICON_HMI_RED_DOT;
                float lat = 0f, lng = 0f;
                String msgUserHeadUrl = imMsgUser.getmSImg().getUrl();
                List<IMMsg> msgList = imMsgInfo.getmMsgList();
                // An entry with an empty message list is skipped entirely, and no row or timestamp
                // update is written for it.
                if (null != msgList && msgList.size() > 0) {
                
                    // The first message decides the type; PTT and PIC take only its content as the
                    // URL, and any other type is stored with empty content fields.
                    IMMsg imMsg = msgList.get(0);
                    if (imMsg != null) {
                        msgType = imMsg.getmMsgType();
                        if (msgType.equals("TEXT")) {
                        
                            // Appends the content of every message in the entry regardless of its
                            // own type, e.g. "Hi" and " there" become "Hi there".
                            StringBuilder sb = new StringBuilder();
                            for (IMMsg imTextMsg : msgList) {
                                sb.append(imTextMsg.getmMsgContent());
                            }
                            textContent = sb.toString();
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.HMI_IM_RECEIVE_TEXT_MSG);
                        
                        } else if (msgType.equals("PTT")) {
                            voiceUrl = imMsg.getmMsgContent();
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.HMI_IM_RECEIVE_VOICE_MSG);
                        } else if (msgType.equals("PIC")) {
                            picUrl = imMsg.getmMsgContent();
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.HMI_IM_RECEIVE_IMAGE_MSG);
                        } else if (msgType.equals("Location")) {
                            // Only this branch reads location data, and only this branch fills the
                            // address, summary and coordinates; the others leave them at "" and 0.
                            IMLocation imLocation = imMsg.getmLocation();
                            address = imLocation.getAddress();
                            summary = imLocation.getSummary();
                            lat = imLocation.getLatitude();
                            lng = imLocation.getLongtitude();
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.HMI_IM_RECEIVE_LOCATION_MSG);
                        }
                    }
                    Msg msg = new Msg(
                            null,
                            fromOpenId,
                            toOpenId,
                            msgTimestamp,
                            msgSeqid,
                            msgReaded,
                            msgType,

                            voiceUrl,
                            voicePath,
                            textContent,
                            picUrl,
                            voiceIsRead,

                            address,
                            lat,
                            lng,
                            summary,
                            msgUserHeadUrl,
                            msgVoiceImage, picStatus);

                    // Sequence ids deduplicate messages: a re-delivered one is not inserted again;
                    // instead the stored row's read flag is reset to 0 and the freshly built msg
                    // is discarded.
                    Msg dbMsg = msgService.getMsgBySeqId(msgSeqid);
                    if (null == dbMsg) {
                        msgService.addMsg(msg);
                    } else {
                        dbMsg.setMsgReaded(0);
                        msgService.updateMsg(dbMsg);
                    }
                    User user = userService.getUserByOpenid(openid);
                    user.setTimestamp(msgTimestamp);
                    userService.updateUser(user);
                }
            }
        }
    }

    /**
     * Downloads the audio of each voice message the message service returns and stores the local
     * file path; a null path leaves that row unchanged.
     */
    public void loadVoiceURL() {

        List<Msg> msgList = msgService.getVoiceMsgByType();
        if (msgList != null && msgList.size() > 0) {
            for (Msg msg : msgList) {
                String filePath = MessageApi.loadVoice(mContext, msg);
                if (null != filePath) {
                    msg.setVoicePath(filePath);
                    msgService.updateMsg(msg);
                }
            }
        }

    }

    /**
     * POSTs params as a UTF-8 JSON body and returns only the last line of the response body, e.g.
     * "a\nb" yields "b" and an empty body yields "". Connection, stream and HTTP errors propagate
     * to the caller.
     */
    public String postRequest(String urlStr, JSONObject params)
            throws Exception {
        HttpsURLConnection con = null;
        String reValue = "";

        // Takes the last path segment up to "?", e.g. ".../openqq/getmsg?x=1" gives "getmsg";
        // without a "?" substring(0, -1) throws StringIndexOutOfBoundsException before any request
        // is made.
        String urlmethodstr = urlStr.split("/")[urlStr.split("/").length - 1];
        urlmethodstr = urlmethodstr.substring(0, urlmethodstr.indexOf("?"));
        // the query string carries the access credentials and is kept out of the log
        sLogger.e("=======urlStr = %s =========  params ::%s",
                urlmethodstr, params.toString());

        URL url = new URL(urlStr);
        con = (HttpsURLConnection) url.openConnection();
        // Overwritten on every call, so onDestroy can only abort the most recent request.
        urlCon = con;
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");

        // Asks the server not to keep the connection alive; each request opens its own connection.
        con.setRequestProperty("Connection", "Close");
        con.getOutputStream().write(params.toString().getBytes("utf-8"));
        // 流用完记得关
        con.getOutputStream().flush();
        con.getOutputStream().close();

        // 获取响应
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                // Each line overwrites the previous one, so any earlier lines are dropped.
                reValue = line;
            }
        } finally {
            if (in != null) {
                in.close();
            }
            // Runs even when reading fails, so the connection is released before the exception
            // reaches the caller.
            con.disconnect();
        }
        sLogger.e("=======urlStr %s \n  revalue ==== %s", urlmethodstr, reValue);
        return reValue;
    }

    /**
     * Builds the long-poll body with a Timeout field.
     */
    private JSONObject getLongPollingTimeOut() {
        JSONObject param = new JSONObject();
        try {
            param.put("Timeout", LONGPOLLING_TIMEOUT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds the getmsg body posted after each OK long-poll response, with SyncFlag set to 0 and
     * an empty Cookie.
     */
    private JSONObject getMsgUrlParam() {
        JSONObject param = new JSONObject();
        try {
            param.put("SyncFlag", 0);
            param.put("Cookie", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Builds the login body that sets the State field to "Online"; it is posted only when the
     * show-online setting is on.
     */
    private JSONObject getImLoginParams() {
        JSONObject param = new JSONObject();
        try {
            param.put("State", "Online");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
}
