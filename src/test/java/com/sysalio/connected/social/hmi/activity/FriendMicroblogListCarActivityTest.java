/*
 * Runs the car's friends-microblog screens against a WebStub server, with a microblog access token
 * written for each session. The main test waits for a known post in the list, opens it, favourites
 * it, and then reposts it, checking screen states and widget properties along the way. The second
 * test clears the token and checks that the car shows a notice while the phone starts its sign-in
 * activity.
 */
package com.sysalio.connected.social.hmi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sysalio.connected.social.provider.sinaWeibo.AccessTokenKeeper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;


import webstub.WebStub;

/**
 * Friends' microblogs from the microblog API (web-API stand-in): the list, a post in detail,
 * its favourite and its repost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendMicroblogListCarActivityTest {

    /**
     * One server for the whole class, started before the first test and stopped after the last.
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
        // the phone's microblog sign-in
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("1000000001");
        token.setToken("WEIBOTOKEN");
        token.setExpiresTime(System.currentTimeMillis() + 3600000L);
        AccessTokenKeeper.writeAccessToken(mCar.mApp, token);
    }

    @After
    public void disconnect() {
        mCar.stop();
    }

    @Test
    public void friendsPostsDetailFavouriteAndRepost() {
        mCar.show(674);
        mCar.click(1, 1);
        assertEquals(690, mCar.mState);
        // The list loads asynchronously; find returns the row index of the matching text, or a
        // negative value while it is absent.
        assertTrue(mCar.await(() -> mCar.find(447, 1, "外滩的夜景") >= 0, 10000));

        // The row is looked up again rather than assumed, since its position depends on the order
        // the server returns.
        mCar.click(447, mCar.find(447, 1, "外滩的夜景"));
        assertEquals(683, mCar.mState);
        assertEquals("外滩的夜景还是这么美。", mCar.rows(264)[0][0]);
        // The button is pressed only once it is enabled; pressing earlier could be ignored.
        assertTrue(mCar.await(() -> Boolean.TRUE.equals(mCar.property(276, "ENABLED")), 10000));
        mCar.press(276);
        // The favourite is confirmed by the button's image model changing.
        assertTrue(mCar.await(() -> "IMAGEID:859".equals(String.valueOf(
                mCar.model(276, "imageModel"))), 10000));

        mCar.press(280);
        assertEquals(687, mCar.mState);
        assertEquals("外滩的夜景还是这么美。", mCar.rows(364)[0][0]);
        // After the repost, one element must become visible while the other stays hidden.
        mCar.press(370);
        assertTrue(mCar.await(() -> Boolean.TRUE.equals(mCar.property(360, "VISIBLE")), 10000));
        assertTrue(!Boolean.TRUE.equals(mCar.property(357, "VISIBLE")));
    }

    @Test
    public void withoutSignInTheCarSaysSoAndThePhoneAsksForIt() {
        // Removing the stored token makes the list screen take its signed-out path.
        AccessTokenKeeper.clear(mCar.mApp);
        mCar.show(674);
        mCar.click(1, 1);
        assertEquals(690, mCar.mState);
        assertTrue(mCar.await(() -> Boolean.TRUE.equals(mCar.property(434, "VISIBLE")), 10000));
        // The next activity started on the phone must carry the sign-in activity's action.
        Intent signIn = Shadows.shadowOf(mCar.mApp).getNextStartedActivity();
        assertEquals("com.sysalio.connected.social.android.activity.WBAuthActivity", signIn.getAction());
    }
}
