package com.sysalio.connected.social.provider.qq;

import android.content.Context;
import android.text.TextUtils;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.qq.QQDataContext;
import com.sysalio.connected.social.provider.net.qq.QQNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the QQ open instant messaging API for the signed-in user: sending a message and
 * sending a read receipt. The body is the JSON set with {@link #setParamJSON(JSONObject)}; the
 * listener gets the {@link QQUnifiedReturn} of the server.
 */
public class QQProvider extends AbsBaseProvider {

    private static final String OPEN_IM_API = "https://opensdk.mobile.qq.com/v4/openqq/";
    private static final String SEND_MSG = OPEN_IM_API + "sendmsg";
    private static final String MSG_READED = OPEN_IM_API + "msgreaded";

    private final Context mContext;
    private JSONObject mParamJSON;

    /**
     * @param activity the car screen that asks, null when not asked from a car screen
     * @param context  the context holding the QQ session
     */
    public QQProvider(CarActivity activity, Context context) {
        super(activity);
        mContext = context;
    }

    /**
     * @return whether a QQ user is signed in with a session that has not expired
     */
    public boolean isLogin(Context context) {
        Tencent tencent = AccessQQTokenKeeper.readAccessToken(context);
        return !TextUtils.isEmpty(tencent.getOpenId()) && tencent.isSessionValid();
    }

    /**
     * Sets the body of the next request.
     */
    public void setParamJSON(JSONObject paramJSON) {
        mParamJSON = paramJSON;
    }

    /**
     * Sends the message of the body: {"MsgInfos":[{FromOpenid, ToOpenid, MsgTimestamp, MsgSeqId,
     * Msg}]}.
     */
    public void sendMsg() {
        post(SEND_MSG);
    }

    /**
     * Sends the read receipt of the body: {"Type":"C2C","C2CMsgReaded":{...}}.
     */
    public void sendMsgReaded() {
        post(MSG_READED);
    }

    private void post(String url) {
        DataContext dc = new QQDataContext(this, new QQNWStrategy(), mParamJSON);
        loadData(dc, url + "?" + DataContext.getQueryString(urlParam()));
    }

    /**
     * @return the query parameters every open IM request carries: openid, access token and app id
     */
    public Map<String, String> urlParam() {
        Tencent tencent = AccessQQTokenKeeper.readAccessToken(mContext);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("openid", tencent.getOpenId());
        params.put("access_token", tencent.getAccessToken());
        params.put("oauth_consumer_key", tencent.getAppId());
        return params;
    }
}
