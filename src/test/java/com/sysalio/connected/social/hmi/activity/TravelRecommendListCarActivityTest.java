/*
 * Drives the car's nearby screens through SocialCar. Each test feeds the car's position (and
 * speed) through car data, opens main menu state 674 and clicks its row 2 into the nearby state
 * 694, then waits for list 518 to fill from the WebStub started once for the class. The first test
 * checks which venues are listed at two speeds and after a sort change. It then walks into a
 * cinema, an activity and a restaurant to check their detail lists, follow state, link actions and
 * movie screens. The second test checks the empty-result label. Each test gets a fresh SocialCar,
 * connected before it and stopped after it.
 */
package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.hmi.store.Store;

import de.torvatec.idrive.BMWRemoting.RHMIResourceData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;

import webstub.WebStub;

/**
 * Nearby: the venues round the car from the web services (web-API stand-in), searched farther
 * when the car drives fast and as the phone's nearby settings say, and a cinema, an activity and
 * a restaurant in detail: follow (kept and sent to the phone's favourites), navigate, call, map,
 * read aloud, the movie list and a movie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TravelRecommendListCarActivityTest {

    private static final String CINEMA = "东方新天地影院";

    /**
     * Shared by every test of the class: started before the first and stopped after the last, so
     * each test's new SocialCar reaches the same WebStub.
     */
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

    /**
     * Looks for the name in column 1 of list 518. find requests all rows through rows, which
     * settles the app first, so each check also lets pending updates arrive; that is why it serves
     * as an await condition.
     */
    private boolean listed(String name) {
        return mCar.find(518, 1, name) >= 0;
    }

    @Test
    public void nearbyVenuesAndTheirDetails() {
        // Both helpers block until SocialCarDataManager holds the value, so the search the nearby
        // screen starts already sees this position and 30 km/h.
        mCar.position(39.9137, 116.4105);
        mCar.speed(30);
        mCar.show(674);
        mCar.click(1, 2);
        assertEquals(694, mCar.mState);
        // The list fills from asynchronous web requests, so the names are polled for up to 10
        // seconds instead of read once.
        assertTrue(mCar.await(() -> listed("全聚德") && listed(CINEMA) && listed("话剧《茶馆》"),
                10000));
        // 3.2 km away: beyond the radius of a slow car
        assertTrue(!listed("将太无二"));

        // driving fast, movies first (the phone's nearby order): an update searches farther
        mCar.speed(80);
        // The sort is written to the phone's settings before the update click, so the search that
        // click starts is expected to use the new order.
        SocialSettings.INSTANCE.setNearBySort(mCar.mApp, Arrays.asList(
                new NearBySortModel(0, R.string.movie), new NearBySortModel(0, R.string.dining),
                new NearBySortModel(0, R.string.activity), new NearBySortModel(0, R.string.hotel)));
        // Row 0 of list 514 sends the update action. With the speed now 80, the venue missing
        // before must appear within 10 seconds.
        mCar.click(514, 0);
        assertTrue(mCar.await(() -> listed("将太无二"), 10000));
        assertEquals("IMAGEID:828", mCar.rows(518)[0][3].toString());

        // a cinema: follow, navigate, call, map, read aloud, its movies
        mCar.click(518, mCar.find(518, 1, CINEMA));
        assertEquals(680, mCar.mState);
        assertEquals(CINEMA, mCar.rows(172)[0][1]);
        mCar.press(189);
        assertEquals("IMAGEID:859", mCar.model(189, "imageModel").toString());
        // Following is checked in three places: the button's image model, the first movie-type
        // event in Store, and the broadcast with action ...fragment.add whose cv extra is the
        // venue.
        CommonVenue followed = Store.getInstance().getEventList(mCar.mApp,
                CommonVenue.EventType.EVENT_TYPE_MOVIE).get(0);
        assertEquals(CINEMA, followed.getName());
        Intent toPhone = shadowOf(mCar.mApp).getBroadcastIntents().stream().filter(i ->
                "com.sysalio.connected.social.android.fragment.add".equals(i.getAction()))
                .findFirst().get();
        assertEquals(CINEMA, ((CommonVenue) toPhone.getSerializableExtra("cv")).getName());

        // Each link press is expected to trigger exactly one car event, so the count is taken
        // before the two presses and compared after.
        int events = mCar.events().size();
        mCar.press(194);
        assertTrue(String.valueOf(mCar.linked("navigateAction")).contains("东长安街1号"));
        mCar.press(204);
        assertTrue(String.valueOf(mCar.linked("callAction")).contains("010-85186778"));
        assertEquals(events + 2, mCar.events().size());

        mCar.press(199);
        assertEquals(696, mCar.mState);
        // The resource model of 539 arrives after the state change, so it is polled until it holds
        // more than one byte.
        assertTrue(mCar.await(() -> mCar.model(539, "model") instanceof RHMIResourceData
                && ((RHMIResourceData) mCar.model(539, "model")).data.length > 1, 10000));

        // show puts the head unit back on detail state 680, because nothing goes back on its own;
        // each further sub-screen is entered from there.
        mCar.show(680);
        mCar.press(184);
        assertEquals(4500, mCar.mState);
        assertEquals(CINEMA, mCar.rows(4508)[0][0]);

        mCar.show(680);
        mCar.press(209);
        assertEquals(676, mCar.mState);
        // Keeps the first line of row 0, column 1 of list 60, which the movie screen's list 561
        // must show after the click.
        String movie = String.valueOf(mCar.rows(60)[0][1]).split("\n")[0];
        mCar.click(60, 0);
        assertEquals(698, mCar.mState);
        assertEquals(CINEMA, mCar.rows(557)[0][1]);
        assertEquals(movie, mCar.rows(561)[0][0]);

        // an activity
        mCar.show(694);
        mCar.click(518, mCar.find(518, 1, "话剧《茶馆》"));
        assertEquals(677, mCar.mState);
        assertNotNull(mCar.rows(65)[0][1]);
        assertTrue(String.valueOf(mCar.rows(65)[0][1]).contains("茶馆"));

        // a restaurant: its name, average price and category, phone and address
        mCar.show(694);
        mCar.click(518, mCar.find(518, 1, "全聚德"));
        assertEquals(675, mCar.mState);
        assertEquals("全聚德(王府井店)", mCar.rows(6)[0][1]);
        // Column 2 must hold the average price 220 and end with the category text.
        assertTrue(String.valueOf(mCar.rows(10)[0][2]).matches(".*220.*中餐"));
        assertTrue(Arrays.toString(mCar.rows(14)[1]).contains("010-65253310"));
    }

    @Test
    public void nothingNearbyShowsTheNoRecommendationLabel() {
        mCar.position(45.0, 90.0);
        mCar.show(674);
        mCar.click(1, 2);
        // The label may appear after the first settle, so VISIBLE is polled. It is then read again
        // after one more settle, so a later update cannot have hidden it, and the list must hold
        // no rows.
        assertTrue(mCar.await(() -> Boolean.TRUE.equals(mCar.property(525, "VISIBLE")), 10000));
        mCar.settle();
        assertEquals(Boolean.TRUE, mCar.property(525, "VISIBLE"));
        assertEquals(0, mCar.rows(518).length);
    }
}
