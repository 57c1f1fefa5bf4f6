/*
 * Tests SinaWeiboProvider against a local WebStub, with a fresh OAuth token stored before each
 * test. Providers built without a status id serve the unread count and the bilateral timeline. A
 * provider built with a status id favourites, unfavourites and reposts that one status. The
 * helpers each set a new listener, make one call and block until success. The timeline is read
 * twice, so the test can show the count resetting and the repost appearing on top.
 */
package com.sysalio.connected.social.provider.sinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sysalio.connected.social.feature.microblog.Microblog;
import com.sysalio.connected.social.provider.RecordingListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import webstub.WebStub;

/**
 * The friends' microblogs, favourites, reposts and the unread count go through the Weibo SDK to
 * the open API (web-API stand-in) for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class SinaWeiboProviderTest {

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, so the token written before each test stays valid through
     * it.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;
    private static WebStub sWebStub;
    /**
     * Set before each test to the test application and used by every provider built in the test.
     */
    private Application mApp;

    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Before
    public void signIn() {
        mApp = RuntimeEnvironment.getApplication();
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid("1000000001");
        token.setToken("2.00testtoken");
        token.setExpiresTime(System.currentTimeMillis() + DAY_MS);
        AccessTokenKeeper.writeAccessToken(mApp, token);
    }

    @Test
    public void timelineFavouriteAndRepostRoundTrip() throws Exception {
        // This instance serves only the unread count; the timeline and favourite calls use their
        // own instances.
        SinaWeiboProvider reminder = new SinaWeiboProvider(null, mApp);
        assertTrue(reminder.isLogin(mApp));
        // Before the timeline is read the unread count is 5, and after one timeline read it is 0.
        assertEquals(Arrays.asList(5), remind(reminder));

        // The newest status comes first, which both the detail provider and the final
        // top-of-timeline check rely on.
        List<SinaStatus> timeline = bilateral();
        HashSet<String> authors = new HashSet<String>();
        for (SinaStatus s : timeline) {
            authors.add(s.user.name);
        }
        // mutual friends and the user; not the traffic account the user only follows
        assertEquals(new HashSet<String>(Arrays.asList("车主小王", "李雷", "韩梅梅")), authors);
        assertEquals(Arrays.asList(0), remind(reminder));
        List<Microblog> blogs = SinaStatusConverter.getInstance().convert2MicroblogList(timeline);
        // Index 1 is a repost: the converted content is the reposting text, a newline, a label,
        // and then the original text.
        assertEquals("推荐这条，出行前看看\n微博正文:【路况】长安街东向西车流较大，请绕行。", blogs.get(1).getContent());

        SinaStatus newest = timeline.get(0);
        // Built with a status id, this provider applies follow, unFollow and repost to that
        // status.
        SinaWeiboProvider detail = new SinaWeiboProvider(null, mApp, newest.id);
        // checkIsFollow follows the last favourite result on this provider: false before, true
        // after follow, false again after unFollow.
        assertFalse(detail.checkIsFollow());
        assertTrue(favourite(detail, true).favorited);
        assertTrue(detail.checkIsFollow());
        assertFalse(favourite(detail, false).favorited);
        assertFalse(detail.checkIsFollow());

        RecordingListener<SinaStatus> reposted = new RecordingListener<SinaStatus>();
        detail.setmListener(reposted);
        detail.repost();
        SinaStatus repost = reposted.awaitSuccess().get(0);
        assertNotNull(repost.retweeted_status);
        assertEquals(newest.id, repost.retweeted_status.id);
        // A fresh timeline read must show the repost on top, posted by the signed-in user and
        // carrying the original text.
        SinaStatus top = bilateral().get(0);
        assertEquals(repost.id, top.id);
        assertEquals("车主小王", top.user.name);
        assertEquals(newest.text, top.retweeted_status.text);
    }

    /**
     * Reads the bilateral timeline through a new provider and blocks until success.
     */
    private List<SinaStatus> bilateral() throws Exception {
        SinaWeiboProvider provider = new SinaWeiboProvider(null, mApp);
        RecordingListener<SinaStatus> listener = new RecordingListener<SinaStatus>();
        provider.setmListener(listener);
        provider.bilateral();
        return listener.awaitSuccess();
    }

    /**
     * Returns the unread count as a one-element list.
     */
    private static List<Integer> remind(SinaWeiboProvider provider) throws Exception {
        RecordingListener<Integer> listener = new RecordingListener<Integer>();
        provider.setmListener(listener);
        provider.remind();
        return listener.awaitSuccess();
    }

    /**
     * Favourites the status when on is true and unfavourites it otherwise, returning the status
     * the service sends back.
     */
    private static SinaStatus favourite(SinaWeiboProvider provider, boolean on) throws Exception {
        RecordingListener<SinaStatus> listener = new RecordingListener<SinaStatus>();
        provider.setmListener(listener);
        if (on) {
            provider.follow();
        } else {
            provider.unFollow();
        }
        return listener.awaitSuccess().get(0);
    }
}
