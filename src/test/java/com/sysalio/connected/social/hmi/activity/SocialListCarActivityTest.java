package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The car main menu: its four rows with the count of new messages, kept up to date, and the rows
 * leading to their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialListCarActivityTest {

    private SocialCar mCar;

    @Before
    public void connect() throws Exception {
        mCar = new SocialCar();
        mCar.signInQQ();
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    @Test
    public void menuShowsRowsWithNewMessagesAndOpensScreens() {
        mCar.addContact("LI", "Li Lei", 1, 100);
        mCar.addContact("HAN", "Han Meimei", 1, 200);
        mCar.addMessage("LI", SocialCar.ME, 100, "TEXT", "Hello", "");
        mCar.addMessage("HAN", SocialCar.ME, 200, "TEXT", "Where are you?", "");

        mCar.show(674);
        Object[][] rows = mCar.rows(1);
        assertEquals(4, rows.length);
        // my messages (2 new: red dot image "2"), friends' weibo, nearby, my follow
        assertEquals("TEXTID:725 IMAGEID:873", rows[0][0] + " " + rows[0][1]);
        assertEquals("TEXTID:818 IMAGEID:853", rows[1][0] + " " + rows[1][1]);
        assertEquals("TEXTID:768", rows[2][0].toString());
        assertEquals("TEXTID:744", rows[3][0].toString());

        // a third message arrives: the phone's service tells the car screens
        mCar.addMessage("LI", SocialCar.ME, 300, "TEXT", "Are you there?", "");
        mCar.mApp.sendBroadcast(new Intent("com.sysalio.socialapp.imapi.im.updatetable.success"));
        mCar.settle();
        assertEquals("IMAGEID:874", mCar.rows(1)[0][1].toString());

        mCar.click(1, 3);
        assertEquals(697, mCar.mState);
    }
}
