/*
 * Signs a test user into QQ by storing its token, runs QQLongPollingService against the local web
 * stub, and waits until the message table holds four messages, one of them with a downloaded voice
 * file. The checks then read the stored rows in timestamp order, the voice file's header and the
 * broadcasts the application sent.
 */
package com.sysalio.connected.social.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.constant.IMConstant;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.tencent.tauth.Tencent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import webstub.WebStub;

/**
 * With QQ signed in and receive on, the poller fetches the user's messages from the QQ open IM
 * API (web-API stand-in), stores them with their voice files and announces them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QQLongPollingServiceTest {

    /**
     * Started once before the class's tests and stopped after all of them.
     */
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
    public void storesTheUsersMessagesAndDownloadsTheVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing both DAO statics keeps getDaoSession below from reusing a session an earlier
        // test left behind.
        ReflectionHelpers.setStaticField(SocialCarApplication.class, "daoMaster", null);
        ReflectionHelpers.setStaticField(SocialCarApplication.class, "daoSession", null);
        Tencent session = Tencent.createInstance(IMConstant.APP_ID, app);
        session.setOpenId(Tencent.TEST_USER_OPENID);
        session.setAccessToken("A1B2C3D4", "3600");
        // The service reads the sign-in through the token keeper, so it is saved before the
        // service starts.
        AccessQQTokenKeeper.writeAccessToken(app, session);

        ServiceController<QQLongPollingService> poller = Robolectric
                .buildService(QQLongPollingService.class).create().startCommand(0, 1);
        // Polls for up to 20 seconds: every 50 ms it runs pending main-looper work and reloads the
        // table; on timeout the loop just ends and the assertions report what was stored.
        long end = System.currentTimeMillis() + 20000;
        List<Msg> msgs;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            msgs = SocialCarApplication.getDaoSession(app).getMsgDao().loadAll();
        } while (!(msgs.size() == 4 && msgs.stream().anyMatch(m -> !m.getVoicePath().isEmpty()))
                && System.currentTimeMillis() < end);
        poller.destroy();
        // Sorting by timestamp makes the checked order independent of load order; index 2 below is
        // then the PTT message.
        msgs.sort(java.util.Comparator.comparing(Msg::getMsgTimestamp));

        assertEquals("[TEXT, Location, PTT, PIC]", msgs.stream().map(Msg::getMsgType)
                .collect(Collectors.toList()).toString());
        Msg voice = msgs.get(2);
        assertEquals(Tencent.TEST_USER_OPENID, voice.getToOpenId());
        // ISO-8859-1 turns each byte into one char, so the file's leading bytes compare as text
        // against the AMR header.
        assertTrue(new String(Files.readAllBytes(new File(voice.getVoicePath()).toPath()),
                "ISO-8859-1").startsWith("#!AMR"));
        List<String> sent = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .collect(Collectors.toList());
        assertTrue(sent.toString(), sent.contains(
                QQLongPollingService.BROADCAST_IM_GETNEWMSG_VOICE_PROMPT)
                && sent.contains(QQLongPollingService.BROADCAST_IM_UPDATE_TABLE_SUCCESS));
    }
}
