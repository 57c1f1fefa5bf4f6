/*
 * Checks that a text template picks up the car's city. The city is set as a CDS value, and the
 * test waits until CdsManager reports it before navigating to the templates. The template list,
 * rendered with Arrays.deepToString, must then contain the sentence naming that city.
 */
package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.socialsettings.business.CdsManager;
import com.sysalio.connected.socialsettings.model.CdsVariableEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The templates offered on the car are filled with the car's data: the car's city, known before
 * the templates open, reaches a template that names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMSendTextMsgModelCarActivityTest {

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
    public void templateIsFilledWithTheCarsCityKnownBeforeItOpens() {
        mCar.addContact("LI", "Li Lei", 1, 100);
        mCar.addMessage("LI", SocialCar.ME, 100, "TEXT", "Where are you?", "");
        // The CDS value is a JSON object whose nested city field is what CdsManager must extract.
        mCar.mCar.setCdsValue("navigation.currentPositionDescription",
                "{\"currentPositionDescription\":{\"city\":\"Munich\",\"street\":\"Ring\"}}");
        // Waiting here ensures the city is known before the template screen opens, which is the
        // order this test covers.
        assertTrue(mCar.await(() -> "Munich".equals(CdsManager.INSTANCE
                .getCdsVariablePlainValue(CdsVariableEnum.City)), 10000));

        mCar.show(674);
        mCar.click(1, 0);
        mCar.click(405, 0);
        mCar.click(496, 1);
        mCar.press(420);
        assertEquals(691, mCar.mState);
        // deepToString searches every row and column, so the template's position in the list does
        // not matter.
        assertTrue(Arrays.deepToString(mCar.rows(453)).contains("I'm in Munich right now."));
    }
}
