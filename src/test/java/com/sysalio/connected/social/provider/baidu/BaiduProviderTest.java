/*
 * Tests BaiduProvider against a local WebStub that is started once for the class and stopped after
 * it. In each request test, a fresh provider gets a RecordingListener, sends one request, and
 * blocks in awaitSuccess until the parsed items arrive. BaiduCinemaConverter turns the found
 * BaiduCinema objects into Cinema and Movie models. The static coordinate conversion on
 * AbsBaseProvider is checked with the default locale set to Germany.
 */
package com.sysalio.connected.social.provider.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.feature.movie.TimeInfo;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.RecordingListener;
import com.velmeto.api.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import webstub.WebStub;

/**
 * Cinemas near the car with their movies and showings, and coordinate conversion, come from the
 * Baidu services (web-API stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class BaiduProviderTest {

    /** Wangfujing, Beijing. */
    private static final LatLng CAR = new LatLng(39.9150, 116.4110);
    /**
     * Shared by every test in the class; it is static because the BeforeClass and AfterClass hooks
     * that start and stop it must be static.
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
    public void findsTheNearbyCinemasWithTheirMovies() throws Exception {
        // The provider is built with a null argument, so the test sees results only through the
        // listener set on the next lines.
        BaiduProvider provider = new BaiduProvider(null);
        RecordingListener<BaiduCinema> listener = new RecordingListener<BaiduCinema>();
        provider.setmListener(listener);
        provider.getMoive(CAR);
        // awaitSuccess blocks until the provider reports success and returns the recorded items in
        // the provider's order, which the name assertion below fixes.
        List<BaiduCinema> found = listener.awaitSuccess();

        List<String> names = new ArrayList<String>();
        for (BaiduCinema c : found) {
            names.add(c.getName());
        }
        // the CBD cinema (5.4 km) and the one in Hangzhou lie outside the search radius
        assertEquals(Arrays.asList("大华电影院", "东方新天地影院", "首都电影院(西单店)"), names);
        // the service answers "movies":"" for a cinema without movies
        assertTrue(found.get(0).getMovies().isEmpty());

        // Index 1 is the second cinema in the asserted order, the one with three movies; each
        // cinema gets its own converter through getInstance.
        Cinema cinema = BaiduCinemaConverter.getInstance(found.get(1)).getCinema();
        assertEquals("b0c1a1e5d7f0a0e1c0000001", cinema.getId());
        assertEquals(3, cinema.getMovieList().size());
        Movie movie = cinema.getMovie(0);
        assertEquals("星际归途", movie.getName());
        assertEquals(8.1f, movie.getScore(), 0.001);
        // A converted movie carries the id and name of the cinema it was converted with.
        assertEquals(cinema.getId(), movie.getCinemaId());
        assertEquals("东方新天地影院", movie.getCinemaName());
        assertEquals("", movie.getId());
        TimeInfo first = movie.getListSession().get(0);
        assertEquals("10:30", first.getTime());
        // A zero delta means the parsed price must be exactly 45.
        assertEquals(45f, first.getPrice(), 0);

        // the same film in two cinemas is two movies
        Movie inOther = BaiduCinemaConverter.getInstance(found.get(2)).getCinema().getMovie(0);
        // Movie 1 of cinema index 1 and movie 0 of cinema index 2 have the same name, yet equals
        // is false, so Movie equality looks at more than the name.
        assertEquals(cinema.getMovie(1).getName(), inOther.getName());
        assertFalse(cinema.getMovie(1).equals(inOther));
    }

    @Test
    public void findsOneCinemaByItsId() throws Exception {
        // The builder sets only the id; the location is set afterwards, before the lookup.
        Cinema known = new Cinema.Builder("b0c1a1e5d7f0a0e1c0000002").build();
        known.setsLocation(CAR);
        BaiduProvider provider = new BaiduProvider(null);
        RecordingListener<BaiduOneCinema.CinemaResult> listener = new RecordingListener<BaiduOneCinema.CinemaResult>();
        provider.setmListener(listener);
        provider.getCinema(known);
        // The one-cinema lookup is read as the first recorded item.
        BaiduOneCinema.CinemaResult result = listener.awaitSuccess().get(0);
        assertEquals("首都电影院(西单店)", result.name);
        assertEquals(2, result.movies.size());
    }

    @Test
    public void convertsCoordinatesInAnyDefaultLocale() {
        // The default locale is saved here and restored in finally, so later tests in the same JVM
        // do not run under German defaults.
        Locale saved = Locale.getDefault();
        // The German locale writes decimals with a comma, so this checks that the conversion does
        // not depend on the default number format.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The last two arguments are passed as given. The result must be shifted by about
            // +0.006 in latitude and +0.0065 in longitude, within 0.001; for example, 39.9150
            // becomes about 39.9210.
            LatLng bd = AbsBaseProvider.convertAutoNaviGPSAndBaiduCoordination(CAR, BaiduProvider.B_KEY, 3, 5);
            assertNotNull(bd);
            assertEquals(CAR.latitude + 0.006, bd.latitude, 0.001);
            assertEquals(CAR.longitude + 0.0065, bd.longitude, 0.001);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
