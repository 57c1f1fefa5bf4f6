/*
 * Tests DoubanProvider against a local WebStub that is shared by the class. The first test checks
 * that every returned event begins on a Saturday or Sunday and that the listener is called exactly
 * once. The second test checks that an empty city yields success with no items, then stops the
 * stub so that the next request fails and reports a server error. The stub is restarted afterwards
 * so the class teardown can stop it again.
 */
package com.sysalio.connected.social.provider.douban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.provider.RecordingListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import webstub.WebStub;

/**
 * The activities of the weekend in the car's city come from the Douban event list (web-API
 * stand-in), answered once.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class DoubanProviderTest {

    /**
     * Shared by both tests; the second test stops and restarts it, so it is reassigned there.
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
    public void findsTheWeekendEventsOfTheCityAndAnswersOnce() throws Exception {
        DoubanProvider provider = new DoubanProvider(null);
        RecordingListener<DoubanEvent> listener = new RecordingListener<DoubanEvent>();
        provider.setmListener(listener);
        // Both tests pass the city as a pinyin key plus its Chinese name.
        provider.getHActivityList("beijing", "北京");
        List<DoubanEvent> events = listener.awaitSuccess();

        Set<String> titles = new HashSet<String>();
        // Locale.US keeps the parsing of this pattern independent of the default locale; a begin
        // time that does not match the pattern makes parse throw and fails the test.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (DoubanEvent e : events) {
            titles.add(e.getTitle());
            // The calendar uses the default time zone, the same one the formatter parses in, so
            // the day of the week is that of the stated local time.
            Calendar begin = Calendar.getInstance();
            begin.setTime(format.parse(e.getBegin_time()));
            int day = begin.get(Calendar.DAY_OF_WEEK);
            assertTrue(e.getBegin_time(), day == Calendar.SATURDAY || day == Calendar.SUNDAY);
        }
        // not the Wednesday reading club, nor the Hangzhou concert
        assertEquals(new HashSet<String>(Arrays.asList("周末民谣之夜", "宫廷钟表特展", "话剧《茶馆》", "奥森周末跑",
                "慕田峪长城徒步")), titles);

        HActivity play = null;
        for (DoubanEvent e : events) {
            if ("话剧《茶馆》".equals(e.getTitle())) {
                // If no event had this title, play stays null and the next assertion throws.
                play = DoubanActivityEventConverter.getInstance(e).convert2HActivity();
            }
        }
        assertEquals(39.9190, play.getsLocation().latitude, 1e-6);
        assertEquals("戏剧", play.getmType());
        assertEquals("北京人民艺术剧院", play.getmOwner());

        // The pause gives any late second callback time to arrive; calls must then hold exactly
        // one success.
        Thread.sleep(300);
        assertEquals(Arrays.asList("success"), listener.calls);
    }

    @Test
    public void answersNoEventsForACityWithoutThemAndAnErrorWithoutCityList() throws Exception {
        DoubanProvider provider = new DoubanProvider(null);
        RecordingListener<DoubanEvent> listener = new RecordingListener<DoubanEvent>();
        provider.setmListener(listener);
        // A city without weekend events yields success with an empty list.
        provider.getHActivityList("lasa", "拉萨");
        assertTrue(listener.awaitSuccess().isEmpty());

        // With the stub stopped, the next request cannot reach a server.
        sWebStub.stop();
        try {
            listener = new RecordingListener<DoubanEvent>();
            provider.setmListener(listener);
            provider.getHActivityList("beijing", "北京");
            // calls is read without waiting, so the error must already be recorded when
            // getHActivityList returns.
            assertEquals(Arrays.asList("serverError"), listener.calls);
        } finally {
            sWebStub = WebStub.start();
        }
    }
}
