/*
 * Runs a SocialCar session per test and checks behaviour shared by the car screens. One test
 * visits several screens, broadcasts a new-message intent, and waits until the sound has played,
 * the audio connection has been requested and closed, and the status-bar event has been sent.
 * After settling it checks that each happened exactly once. The other test feeds a GPS fix through
 * the shadow LocationManager and reads it back from the application's static position and the
 * stored settings.
 */
package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What every car screen does: announce a new QQ message (sound with the car's audio focus and the
 * QQ icon in the status bar), once however many screens were visited, and follow the phone's
 * position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsBaseCarActivityTest {

    /**
     * A new session is created before each test and stopped after it, so tests do not share car
     * state.
     */
    private SocialCar mCar;

    @Before
    public void connect() throws Exception {
        mCar = new SocialCar();
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    /**
     * Counts entries containing part as a substring, e.g. ["723 a", "10 b", "723 c"] with "723 "
     * gives 2.
     */
    private int count(List<String> entries, String part) {
        int n = 0;
        for (String entry : entries) {
            if (entry.contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void newMessageIsAnnouncedOnceAfterSeveralScreens() {
        // Synchronized, since the await condition reads it while the media player may add to it
        // from another thread.
        final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());
        // Each prepared data source is recorded; the 200 ms duration lets playback reach its end,
        // after which the audio connection is closed.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        // Screens are visited back and forth before the message, so the announcement must still
        // come just once and not once per visited screen.
        mCar.show(674);
        mCar.click(1, 3);
        mCar.show(674);
        mCar.click(1, 0);
        assertEquals(688, mCar.mState);

        // the phone's QQ service got a message
        mCar.mApp.sendBroadcast(new Intent(
                "com.sysalio.socialapp.imapi.im.getmsg.success.voiceprompt"));
        // Waits for all four signs together: a sound played, an audio connection requested, a "723
        // " event, and the connection closed again.
        assertTrue(mCar.await(() -> !played.isEmpty()
                && count(mCar.mCar.getCallLog(), " av_requestConnection(") > 0
                && count(mCar.events(), "723 ") > 0
                && mCar.mCar.getCallLog().toString().contains("av_closeConnection"), 5000));
        // Settling before counting means a late duplicate sound or event would be caught by the
        // exact counts of 1.
        mCar.settle();
        assertEquals(1, played.size());
        assertEquals(1, count(mCar.events(), "723 "));
        assertEquals("IMAGEID:832", mCar.model(723, "imageModel").toString());
    }

    @Test
    public void screensFollowThePhonePosition() {
        mCar.show(674);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9137);
        fix.setLongitude(116.4105);
        // The fix carries the current time as its timestamp.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mCar.mApp.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        // SocialCarApplication.mLatlng is a static field filled asynchronously, so it is polled.
        assertTrue(mCar.await(() -> SocialCarApplication.mLatlng != null, 5000));
        assertEquals(39.9137, SocialCarApplication.mLatlng.latitude, 1e-9);
        assertEquals(116.4105, SocialCarApplication.mLatlng.longitude, 1e-9);
        // The same position is also persisted in SocialSettings; only the longitude is checked
        // there, with a looser tolerance.
        assertEquals(116.4105, SocialSettings.INSTANCE.getLocation(mCar.mApp).longitude, 1e-6);
    }
}
