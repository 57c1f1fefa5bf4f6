/*
 * Runs the favourites main screen under Robolectric on a hotel and a restaurant stored through
 * Store before each test. openFromTheCarAppsMainAction resolves the car main-action intent against
 * the package manager, so the manifest's intent filter is checked too, then builds
 * SocialMainActivity from that intent. The tests follow a list click to the detail page and its
 * delete dialog, use the action bar's filter and more popups, clear the image cache and reuse a
 * MovieAdapter row. A filter choice outlives its activity within a test, so a second main screen
 * shows the same filter.
 */
package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.adapter.MovieAdapter;
import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.social.util.CheckImageLoaderConfiguration;
import com.sysalio.connected.util.app.ConnectedAppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen lists the favourites saved in the car, filters them by kind, opens their
 * details (where one can be deleted, and a cinema lists its movies with their stars) and leads
 * to the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritesMainScreenTest {

    private Application mApp;
    /**
     * Kept so the delete test can find the hotel's row, whose position in the list is not fixed.
     */
    private Hotel mHotel;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Both venues get an empty SocialImage and an explicit event type; the hotel's type is the
        // key that getEventList uses after the delete.
        mHotel = new Hotel.Builder("h1").tag("Budget").name("Lakeside Hotel")
                .address("1 Lake Road").telephone("010-1234").socialImage(new SocialImage(""))
                .build();
        Restaurant restaurant = new Restaurant.Builder("r1")
                .categories(new String[] {"Hot pot"}).name("Red Pot").address("2 Hill Street")
                .socialImage(new SocialImage("")).build();
        mHotel.setEventType(CommonVenue.EventType.EVENT_TYPE_HOTEL);
        restaurant.setEventType(CommonVenue.EventType.EVENT_TYPE_RESTAURANT);
        Store.getInstance().storeEvent(mApp, mHotel);
        Store.getInstance().storeEvent(mApp, restaurant);
    }

    private SocialMainActivity openFromTheCarAppsMainAction() {
        // setPackage limits resolution to this app. resolveActivity returns null when no activity
        // matches, and the access to activityInfo then fails the test with a NullPointerException.
        Intent intent = new Intent(ConnectedAppHelper.getMainActivityAction1()).setPackage(mApp.getPackageName());
        ResolveInfo target = mApp.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SocialMainActivity.class.getName(), target.activityInfo.name);
        SocialMainActivity main = Robolectric.buildActivity(SocialMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void favouriteIsDeletedFromItsDetailPage() {
        SocialMainActivity main = openFromTheCarAppsMainAction();
        ListView list = (ListView) main.findViewById(R.id.lvFavorite);
        assertEquals(2, list.getAdapter().getCount());

        // Row order is not assumed: if the adapter's first item equals the hotel, its row is 0,
        // otherwise 1. For example, a list holding the restaurant first gives hotelRow 1.
        int hotelRow = list.getAdapter().getItem(0).equals(mHotel) ? 0 : 1;
        list.performItemClick(list, hotelRow, hotelRow);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        FavoriteDetailActivity detail = Robolectric.buildActivity(FavoriteDetailActivity.class, detailIntent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Lakeside Hotel", detail.getTitle().toString());
        // The delete item opens a confirmation dialog, and the dialog's confirm button carries out
        // the delete.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // The detail page finishes, the hotel's stored list is empty, and the main list still
        // alive behind the detail page now shows only the restaurant.
        assertTrue(detail.isFinishing());
        assertEquals(0, Store.getInstance().getEventList(mApp, CommonVenue.EventType.EVENT_TYPE_HOTEL).size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Red Pot", ((CommonVenue) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void filterHidesAKindAndMoreMenuOpensTheSettings() throws Exception {
        SocialMainActivity main = openFromTheCarAppsMainAction();
        ListView list = (ListView) main.findViewById(R.id.lvFavorite);
        View bar = main.getActionBar().getCustomView();

        // A click on the hotel switch in the filter popup turns hotels off, and the list updates
        // in place to the restaurant alone.
        bar.findViewById(R.id.id_image_list_filter).performClick();
        PopupWindow filter = shadowOf(mApp).getLatestPopupWindow();
        ((CheckBox) filter.getContentView().findViewById(R.id.id_sw_hotel)).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Red Pot", ((CommonVenue) list.getAdapter().getItem(0)).getName());
        filter.dismiss();

        // the filter is stored: the main screen opened again shows only the restaurant
        SocialMainActivity again = openFromTheCarAppsMainAction();
        assertEquals(1, ((ListView) again.findViewById(R.id.lvFavorite)).getAdapter().getCount());

        // The more popup's nearby entry starts the nearby settings screen from the first main
        // screen.
        bar.findViewById(R.id.id_image_list_more).performClick();
        shadowOf(mApp).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_more_nearby).performClick();
        assertEquals(SettingsNearByActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // clearing the cache removes the pictures that the image loader keeps on disk
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mApp);
        // Configuring the image loader first gives StorageUtils a cache directory. An empty file
        // created there must be gone once the clear-cache dialog is confirmed.
        File picture = new File(StorageUtils.getCacheDirectory(mApp), "picture");
        assertTrue(picture.createNewFile());
        bar.findViewById(R.id.id_image_list_more).performClick();
        shadowOf(mApp).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_more_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_confirm).performClick();
        assertFalse(picture.exists());
    }

    @Test
    public void reusedMovieRowShowsTheStarsOfItsOwnMovie() {
        // The image loader is configured before MovieAdapter builds its rows.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mApp);
        List<Movie> movies = new ArrayList<Movie>();
        // The builder ids come from the scores, giving m8.0 and m0.0.
        for (float score : new float[] {8.0f, 0.0f}) {
            movies.add(new Movie.Builder("m" + score).score(score)
                    .socialImage(new SocialImage("")).build());
        }
        MovieAdapter adapter = new MovieAdapter(movies, mApp);
        // a cinema's movie list reuses the row of a movie rated 8.0 for one rated 0.0
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // The rating bar's first child holds the star image views. Every star must be created from
        // R.drawable.ico_star, so no drawable set for the 8.0 movie survives in the reused row.
        ViewGroup stars = (ViewGroup) ((ViewGroup) row.findViewById(R.id.rbScore)).getChildAt(0);
        for (int i = 0; i < stars.getChildCount(); i++) {
            assertEquals(R.drawable.ico_star, shadowOf(((ImageView) stars.getChildAt(i))
                    .getDrawable()).getCreatedFromResId());
        }
    }
}
