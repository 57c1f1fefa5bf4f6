package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sysalio.connected.social.android.service.QQLongPollingService;
import com.sysalio.connected.social.common.db.Msg;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import webstub.WebStub;

/**
 * My messages: the contacts (new messages first), a conversation, read on the car, a text
 * message in detail and read aloud, a voice message played with the car's audio focus, and a
 * picture in detail; the list filled when QQ is signed in while it shows; the unread counts of
 * the messages the poller fetched (web-API stand-in), cleared by reading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IMListCarActivityTest {

    private static WebStub sWeb;

    private SocialCar mCar;

    @BeforeClass
    public static void startWeb() throws Exception {
        sWeb = WebStub.start();
    }

    @AfterClass
    public static void stopWeb() {
        sWeb.stop();
    }

    @Before
    public void connect() throws Exception {
        mCar = new SocialCar();
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    @Test
    public void conversationTextDetailAndVoicePlayback() throws Exception {
        mCar.signInQQ();
        File voice = new File(mCar.mApp.getFilesDir(), "im/audio/LI/200.amr");
        voice.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(voice);
        out.write("#!AMR\n".getBytes("US-ASCII"));
        out.close();
        // the phone's media player: a voice message of 0.3 s
        final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        mCar.addContact("HAN", "Han Meimei", 0, 400);
        mCar.addContact("LI", "Li Lei", 2, 300);
        mCar.addMessage("LI", SocialCar.ME, 200, "PTT", "", voice.getPath());
        Msg hello = mCar.addMessage("LI", SocialCar.ME, 300, "TEXT", "Hello", "");

        mCar.show(674);
        mCar.click(1, 0);
        assertEquals(688, mCar.mState);
        Object[][] contacts = mCar.rows(405);
        assertEquals(2, contacts.length);
        assertEquals("Li Lei IMAGEID:873", contacts[0][1] + " " + contacts[0][2]);
        assertEquals("Han Meimei", contacts[1][1]);

        mCar.click(405, 0);
        assertEquals(693, mCar.mState);
        Object[][] messages = mCar.rows(505);
        assertEquals(2, messages.length);
        assertEquals("Hello", messages[0][1]);
        assertEquals("TEXTID:757 IMAGEID:852", messages[1][1] + " " + messages[1][2]);
        // read on the car: stored as read
        assertEquals("1", mCar.query("SELECT MSG_READED FROM MSG WHERE _id = ?",
                "" + hello.getId()));

        mCar.click(505, 0);
        assertEquals(679, mCar.mState);
        assertEquals("Li Lei", mCar.rows(132)[0][1]);
        assertEquals("Hello", mCar.rows(136)[0][0]);
        mCar.press(142);
        assertEquals(4500, mCar.mState);
        assertEquals("Li Lei", mCar.rows(4508)[0][0]);
        assertEquals("Hello", mCar.rows(4509)[0][0]);

        // back in the conversation, the focus rests on the voice message: it plays with the car's
        // audio focus, which is given back at its end, and is stored as heard
        mCar.show(693);
        mCar.select(505, 1);
        assertTrue(mCar.await(() -> mCar.mCar.getCallLog().toString()
                .contains("av_requestConnection"), 5000));
        assertTrue(mCar.await(() -> !played.isEmpty() && mCar.mCar.getCallLog().toString()
                .contains("av_closeConnection"), 5000));
        assertEquals("1", mCar.query("SELECT VOICE_IS_READ FROM MSG WHERE MSG_TYPE = 'PTT'"));

        // a picture in detail, under its sender
        mCar.addMessage("LI", SocialCar.ME, 500, "PIC", "", "");
        mCar.show(688);
        mCar.click(405, mCar.find(405, 1, "Li Lei"));
        mCar.click(505, 0);
        assertEquals(678, mCar.mState);
        assertEquals("Li Lei", mCar.rows(103)[0][1]);
    }

    @Test
    public void signInWhileTheListShowsFillsIt() {
        mCar.show(674);
        mCar.click(1, 0);
        assertEquals(Boolean.TRUE, mCar.property(416, "VISIBLE"));

        // QQ is signed in on the phone; the poller stores a contact and tells the screens
        mCar.signInQQ();
        mCar.addContact("LI", "Li Lei", 1, 300);
        mCar.mApp.sendBroadcast(new Intent("com.sysalio.socialapp.imapi.im.updatetable.success"));
        mCar.settle();
        assertEquals(Boolean.FALSE, mCar.property(416, "VISIBLE"));
        assertEquals("Li Lei", mCar.rows(405)[0][1]);
        mCar.click(405, 0);
        assertEquals(693, mCar.mState);
    }

    @Test
    public void readConversationsLoseTheirUnreadCounts() {
        // the poller fetches the messages of three contacts; Zhang San answers what he is sent
        mCar.signInQQ();
        ServiceController<QQLongPollingService> poller = Robolectric
                .buildService(QQLongPollingService.class).create().startCommand(0, 1);
        try {
            assertTrue(mCar.await(() -> "3".equals(mCar.query(
                    "SELECT COUNT(*) FROM USER WHERE NEW_MSG_COUNT > 0")), 20000));
            mCar.show(674);
            mCar.click(1, 0);
            mCar.click(405, mCar.find(405, 1, "老张"));
            mCar.click(496, 1);
            mCar.press(420);
            mCar.click(453, 0);
            assertTrue(mCar.await(() -> "1".equals(mCar.query(
                    "SELECT NEW_MSG_COUNT FROM USER WHERE NICK_NAME = '张三'")), 20000));

            // the driver reads the two other conversations
            for (String name : new String[] {"李四", "王五"}) {
                mCar.show(688);
                mCar.click(405, mCar.find(405, 1, name));
                assertEquals(693, mCar.mState);
            }
            assertEquals("0", mCar.query("SELECT SUM(NEW_MSG_COUNT) FROM USER "
                    + "WHERE NICK_NAME IN ('李四', '王五')"));
        } finally {
            poller.destroy();
        }
    }
}
