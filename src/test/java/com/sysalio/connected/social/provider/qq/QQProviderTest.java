/*
 * Tests QQProvider sign-in and the two send calls against a local WebStub. The test first shows
 * that isLogin turns true only after a Tencent session's open id and token are stored through
 * AccessQQTokenKeeper. It then sends text bodies built by the text helper through the send helper,
 * which returns the action status on success or the name of the listener call otherwise. A read
 * receipt for the same friend is sent last.
 */
package com.sysalio.connected.social.provider.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.social.common.constant.IMConstant;
import com.sysalio.connected.social.provider.RecordingListener;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import webstub.WebStub;

/**
 * Messages and read receipts of the signed-in QQ user go to the open IM API (web-API stand-in);
 * a message in another user's name is refused.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class QQProviderTest {

    /**
     * The recipient open id used in every message and receipt built below.
     */
    private static final String FRIEND = "QQCONTACT0000000000000000000001";
    private static WebStub sWebStub;

    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Test
    public void sendsMessagesAndReadReceiptsOfTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QQProvider provider = new QQProvider(null, app);
        // No token is stored yet, so the provider reports that it is not signed in.
        assertFalse(provider.isLogin(app));
        Tencent session = Tencent.createInstance(IMConstant.APP_ID, app);
        session.setOpenId(Tencent.TEST_USER_OPENID);
        session.setAccessToken("A1B2C3D4", "3600");
        // isLogin reads the stored token back, so writing the session here is what turns it true;
        // urlParam then carries the same open id.
        AccessQQTokenKeeper.writeAccessToken(app, session);
        assertTrue(provider.isLogin(app));
        assertEquals(Tencent.TEST_USER_OPENID, provider.urlParam().get("openid"));

        // Seconds since the epoch, cast to int, used as the message timestamp.
        int now = (int) (System.currentTimeMillis() / 1000);
        assertEquals("OK", send(provider, text(Tencent.TEST_USER_OPENID, now)));
        // When the sender differs from the signed-in open id, the call is not a success, so send
        // returns the call name "failed" instead of a status.
        assertEquals("failed", send(provider, text("QQSOMEONEELSE", now)));

        // The receipt marks C2C messages from FRIEND up to now as read.
        JSONObject item = new JSONObject().put("Openid", FRIEND).put("LastedMsgTime", now);
        JSONObject receipt = new JSONObject().put("Type", "C2C").put("C2CMsgReaded",
                new JSONObject().put("Cookie", "").put("C2CMsgReadedItem", new JSONArray().put(item)));
        RecordingListener<QQUnifiedReturn> listener = new RecordingListener<QQUnifiedReturn>();
        provider.setmListener(listener);
        // setParamJSON must come before the send call, because the send call takes its body from
        // it.
        provider.setParamJSON(receipt);
        provider.sendMsgReaded();
        assertEquals("OK", listener.awaitSuccess().get(0).actionStatus);
    }

    private static String send(QQProvider provider, JSONObject body) throws Exception {
        RecordingListener<QQUnifiedReturn> listener = new RecordingListener<QQUnifiedReturn>();
        provider.setmListener(listener);
        provider.setParamJSON(body);
        provider.sendMsg();
        // awaitCall waits for the first callback of any kind; the items are read only on success,
        // so any other outcome returns its call name.
        String call = listener.awaitCall();
        return "success".equals(call) ? listener.awaitSuccess().get(0).actionStatus : call;
    }

    /**
     * Builds a body with one MsgInfos entry that holds one TEXT item, with sequence id 1.
     */
    private static JSONObject text(String from, int time) throws Exception {
        JSONObject msg = new JSONObject().put("MsgType", "TEXT").put("MsgContent", "我到了");
        JSONObject info = new JSONObject().put("FromOpenid", from).put("ToOpenid", FRIEND)
                .put("MsgTimestamp", time).put("MsgSeqId", 1L).put("Msg", new JSONArray().put(msg));
        return new JSONObject().put("MsgInfos", new JSONArray().put(info));
    }
}
