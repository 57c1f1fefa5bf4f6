package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import webstub.WebStub;

/**
 * Answering in a conversation: a text chosen from the templates and the car's position go to the
 * QQ server (web-API stand-in) and into the conversation; a voice answer records with the car's
 * audio focus, and Cancel goes back to the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IMSendOtherMsgPromptCarActivityTest {

    private static final String LISI = "QQCONTACT0000000000000000000002";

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
        mCar.signInQQ();
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    private int sent(String type) {
        return Integer.parseInt(mCar.query("SELECT COUNT(*) FROM MSG WHERE FROM_OPEN_ID = ? AND "
                + "TO_OPEN_ID = ? AND MSG_TYPE = ?", SocialCar.ME, LISI, type));
    }

    @Test
    public void textLocationAndVoiceAnswers() {
        mCar.position(39.9137, 116.4105);
        mCar.addContact(LISI, "Li Si", 1, 100);
        mCar.addMessage(LISI, SocialCar.ME, 100, "TEXT", "Where are you?", "");
        mCar.show(674);
        mCar.click(1, 0);
        mCar.click(405, 0);
        assertEquals(693, mCar.mState);

        // send other -> send text -> a template
        mCar.click(496, 1);
        assertEquals(689, mCar.mState);
        assertTrue(!Boolean.FALSE.equals(mCar.property(420, "VISIBLE")));
        mCar.press(420);
        assertEquals(691, mCar.mState);
        String template = (String) mCar.rows(453)[0][0];
        mCar.click(453, 0);
        assertEquals(695, mCar.mState);
        assertTrue(mCar.await(() -> sent("TEXT") == 1, 10000));
        assertEquals(template, mCar.query("SELECT TEXT_CONTENT FROM MSG WHERE TO_OPEN_ID = ?",
                LISI));
        assertEquals("TEXTID:750", mCar.model(531, "textModel").toString());

        // send other -> my current location: its address and map, then Send
        mCar.show(693);
        mCar.click(496, 1);
        mCar.press(424);
        assertEquals(682, mCar.mState);
        assertTrue(mCar.await(() -> mCar.rows(227).length == 2 && mCar.rows(227)[1][0] != null
                && Boolean.TRUE.equals(mCar.property(235, "ENABLED")), 10000));
        mCar.press(235);
        assertTrue(mCar.await(() -> sent("Location") == 1, 10000));
        assertEquals(mCar.rows(227)[1][0], mCar.query(
                "SELECT ADDRESS FROM MSG WHERE MSG_TYPE = 'Location'"));

        // send voice: the microphone prompt, recording with the car's audio focus, Cancel
        mCar.show(693);
        mCar.click(496, 0);
        assertEquals(685, mCar.mState);
        mCar.press(329);
        assertTrue(mCar.await(() -> mCar.mCar.getCallLog().toString()
                .contains("av_requestConnection"), 5000));
        mCar.press(345);
        assertEquals(693, mCar.mState);
        // the conversation is shown again, with the two answers
        assertEquals(3, mCar.rows(505).length);
    }
}
