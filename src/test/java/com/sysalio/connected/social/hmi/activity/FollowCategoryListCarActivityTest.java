/*
 * Stores one restaurant and one hotel as followed venues, sets the car position, and walks from
 * the category screen to the list and a detail screen. Category counts are read from column 2 of
 * the category rows. The list order is checked first by distance to the car and then, after a
 * destination is set and chosen on the sort screen, by distance to the destination. The detail
 * screen opened afterwards shows the venue at the clicked row of the re-sorted list.
 */
package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.CommonVenue.EventType;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.hmi.store.Store;
import com.velmeto.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * My follow: the categories with their counts, the list of one category nearest first (to the
 * car or to the destination, as chosen on the sort screen), and a venue's detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowCategoryListCarActivityTest {

    private SocialCar mCar;

    @Before
    public void connect() throws Exception {
        mCar = new SocialCar();
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    @Test
    public void followedVenuesByCategoryNearestFirst() {
        Restaurant.Builder r = new Restaurant.Builder("R1");
        r.name("Quanjude");
        r.address("Qianmen Street 30");
        r.sLocation(new LatLng(39.95, 116.40));
        r.categories(new String[] {"Roast duck"});
        r.detailImg(new SocialImage(""));
        Restaurant restaurant = r.build();
        // Only the restaurant gets an explicit event type; the hotel is stored as its builder
        // leaves it.
        restaurant.setEventType(EventType.EVENT_TYPE_RESTAURANT);
        Hotel.Builder h = new Hotel.Builder("H1");
        h.name("Grand Hotel");
        h.address("Chang'an Avenue 35");
        h.sLocation(new LatLng(39.91, 116.40));
        h.detailImg(new SocialImage(""));
        // Both venues are stored before any screen opens, so the counts and list are built from
        // them.
        Store.getInstance().storeEvent(mCar.mApp, restaurant);
        Store.getInstance().storeEvent(mCar.mApp, h.build());
        // Car at latitude 39.90: the hotel (39.91) is 0.01° away and the restaurant (39.95) 0.05°,
        // so the hotel is listed first.
        mCar.position(39.90, 116.40);

        mCar.show(674);
        mCar.click(1, 3);
        assertEquals(697, mCar.mState);
        Object[][] categories = mCar.rows(553);
        // all, activities, restaurants, movies, hotels
        assertEquals("2 0 1 0 1", categories[0][2] + " " + categories[1][2] + " "
                + categories[2][2] + " " + categories[3][2] + " " + categories[4][2]);

        mCar.click(553, 0);
        assertEquals(681, mCar.mState);
        Object[][] venues = mCar.rows(222);
        assertEquals(2, venues.length);
        assertEquals("Grand Hotel\nChang'an Avenue 35", venues[0][1]);
        assertEquals("Quanjude\nQianmen Street 30", venues[1][1]);

        // sorted by the distance to the destination, next to the restaurant
        mCar.destination(39.96, 116.40);
        mCar.click(217, 0);
        assertEquals(686, mCar.mState);
        // Choosing on the sort screen returns to the list, which is rebuilt in the new order.
        mCar.click(353, 0);
        assertEquals(681, mCar.mState);
        assertEquals("Quanjude\nQianmen Street 30", mCar.rows(222)[0][1]);
        assertEquals("TEXTID:782", mCar.rows(217)[0][0].toString());

        // Row 1 of the re-sorted list is the hotel, so its detail screen is expected.
        mCar.click(222, 1);
        assertEquals(692, mCar.mState);
        assertEquals("Grand Hotel", mCar.rows(457)[0][1]);
    }
}
