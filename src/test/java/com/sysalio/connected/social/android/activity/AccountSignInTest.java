/*
 * Exercises the QQ and Weibo sign-in screens under Robolectric, against a WebStub server that is
 * started once for the whole class. A click on the sign-in button stores a token through the token
 * keepers, swaps the login and logout layouts and sends a profile request, whose nickname
 * shownText waits for. QQ sign-in also starts the long-polling service, and switching receive off
 * stops it. setUp clears the static DAO fields of SocialCarApplication before each test. The
 * remaining tests check stored settings and poller start-up when the application object is created
 * again.
 */
package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.bmw.cn.SocialCNApp;
import com.sysalio.connected.social.common.constant.IMConstant;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.dbservice.UserService;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.provider.sinaWeibo.AccessTokenKeeper;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.tencent.tauth.Tencent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import webstub.WebStub;

/**
 * Signing in to QQ and Weibo stores the account's token and shows the account's nickname (from
 * the web stand-in), and starts the QQ message poller, again at each start of the app while
 * receive is on; signing out forgets the account again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSignInTest {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static WebStub sWebStub;

    private Application mApp;

    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    /** @return the view's text once the profile request has answered (at most 10 s) */
    private static String shownText(Activity activity, int id) throws InterruptedException {
        TextView view = (TextView) activity.findViewById(id);
        // Polls up to 200 times, sleeping 50 ms each time, until the view has text. Idling the
        // main looper delivers any response posted from a background thread. If no text ever
        // arrives, the empty string is returned and the caller's assertEquals fails.
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return view.getText().toString();
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test's application. Nulling both keeps a DAO session
        // built in an earlier test out of this one.
        ReflectionHelpers.setStaticField(SocialCarApplication.class, "daoMaster", null);
        ReflectionHelpers.setStaticField(SocialCarApplication.class, "daoSession", null);
    }

    @Test
    public void qqSignInStartsThePollerAndSignOutForgetsTheAccount() throws Exception {
        QQAuthActivity qq = Robolectric.buildActivity(QQAuthActivity.class).setup().get();
        Button button = (Button) qq.findViewById(R.id.btnQQLoginOut);
        assertEquals("Sign in", button.getText().toString());

        // Idling the main looper delivers the sign-in result before the stored token is read back.
        button.performClick();
        ShadowLooper.idleMainLooper();
        Tencent stored = AccessQQTokenKeeper.readAccessToken(mApp);
        assertEquals(Tencent.TEST_USER_OPENID, stored.getOpenId());
        assertTrue(stored.isSessionValid());
        assertEquals("Sign out", button.getText().toString());
        assertEquals(View.VISIBLE, qq.findViewById(R.id.layout_logout).getVisibility());
        // Waits for the profile request to WebStub and compares the nickname it returns for this
        // openid.
        assertEquals("测试用户", shownText(qq, R.id.user_nickname));
        // With receive at its default, sign-in starts the long-polling service.
        // getNextStartedService consumes that recorded start.
        assertEquals(ConnectedAppHelper.getLongPollingServiceAction(),
                shadowOf(mApp).getNextStartedService().getAction());

        // switching "receive" off stops the poller
        ((CheckBox) qq.findViewById(R.id.swReceive)).performClick();
        // One click both stores receive as off and stops the service, which is checked as the next
        // recorded stop.
        assertFalse(SocialSettings.INSTANCE.getQQMsgReceiveControl(mApp));
        assertEquals(ConnectedAppHelper.getLongPollingServiceAction(),
                shadowOf(mApp).getNextStoppedService().getAction());

        // The avatar download records the signed-in user in the database, so the loop waits up to
        // 200 × 50 ms for that row before signing out.
        UserService users = new UserService(mApp);
        // the avatar has come too (it records the signed-in user)
        for (int i = 0; i < 200 && users.getUserByOpenid(Tencent.TEST_USER_OPENID) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // This extra friend row shows that sign-out clears every user, not only the signed-in one.
        users.addUserInsertDB(new User(null, "FRIEND", "", "Friend", "", 1, 0));
        button.performClick();
        // After sign-out, readAccessToken still returns a session, but with an empty openid.
        assertEquals("", AccessQQTokenKeeper.readAccessToken(mApp).getOpenId());
        assertTrue(users.getAll().isEmpty());
        assertEquals("Sign in", button.getText().toString());
        assertEquals(View.VISIBLE, qq.findViewById(R.id.layout_login).getVisibility());
    }

    @Test
    public void qqAvatarArrivingAfterSignOutIsIgnored() throws Exception {
        QQAuthActivity qq = Robolectric.buildActivity(QQAuthActivity.class).setup().get();
        Button button = (Button) qq.findViewById(R.id.btnQQLoginOut);
        button.performClick();
        ShadowLooper.idleMainLooper();
        // Signing out straight after sign-in means the avatar download of that session answers
        // afterwards.
        button.performClick();
        assertEquals("Sign in", button.getText().toString());

        // the avatar download of the ended session answers only now
        qq.mHandler.obtainMessage(1).sendToTarget();
        // Message 1 on the activity's handler, delivered after sign-out, must leave the user table
        // empty.
        ShadowLooper.idleMainLooper();
        assertTrue(new UserService(mApp).getAll().isEmpty());
    }

    @Test
    @Config(application = SocialCNApp.class)
    public void storedQqSignInWithReceiveOnStartsThePollerWhenTheAppStarts() throws Exception {
        // Writes a stored QQ session directly, without the sign-in screen, so only the application
        // start decides whether the poller runs.
        Tencent session = Tencent.createInstance(IMConstant.APP_ID, mApp);
        session.setOpenId(Tencent.TEST_USER_OPENID);
        session.setAccessToken("TOKEN", "3600");
        AccessQQTokenKeeper.writeAccessToken(mApp, session);
        // Each pass stores the receive flag and then simulates a new process start. The poller
        // must start in the true pass and not in the false pass.
        for (boolean receive : new boolean[] {true, false}) {
            SocialSettings.INSTANCE.setQQMsgReceiveControl(mApp, receive);
            // the app's process starts again: the manifest's application is created anew
            Application app = mApp.getClass().newInstance();
            // A new instance of the configured application class is attached by reflection,
            // because attach is not public API, to the existing base context; onCreate then runs
            // as it would when a process starts.
            ReflectionHelpers.callInstanceMethod(app, "attach",
                    ClassParameter.from(Context.class, mApp.getBaseContext()));
            app.onCreate();
            List<String> started = new ArrayList<String>();
            // Drains every start recorded so far, so the second pass sees only the starts made by
            // its own onCreate.
            for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null;) {
                started.add(i.getAction());
            }
            // The drained actions go into the failure message to show what was started instead.
            assertEquals(started.toString(), receive,
                    started.contains(ConnectedAppHelper.getLongPollingServiceAction()));
        }
    }

    @Test
    public void showOnlineSwitchIsShownAsStored() {
        // The value is stored before the screen is built, so the checkbox state comes from storage
        // when the activity is created.
        SocialSettings.INSTANCE.setQQShowBMWOnline(mApp, false);
        QQAuthActivity qq = Robolectric.buildActivity(QQAuthActivity.class).setup().get();
        assertFalse(((CheckBox) qq.findViewById(R.id.cbShowOnline)).isChecked());
    }

    @Test
    public void weiboSignInStoresTheTokenAndSignOutForgetsIt() throws Exception {
        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
        Button button = (Button) weibo.findViewById(R.id.btnWeiBoLoginOut);
        assertEquals(View.VISIBLE, weibo.findViewById(R.id.weibo_layout_login).getVisibility());

        button.performClick();
        // As with QQ, idling delivers the sign-in result; the stored uid must be the SDK's
        // TEST_USER_UID.
        ShadowLooper.idleMainLooper();
        Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(mApp);
        assertTrue(token.isSessionValid());
        assertEquals(SsoHandler.TEST_USER_UID, token.getUid());
        assertEquals(View.VISIBLE, weibo.findViewById(R.id.weibo_layout_logout).getVisibility());
        assertEquals("车主小王", shownText(weibo, R.id.weibo_nickname));

        // Sign-out leaves a readable token, but its session is no longer valid.
        button.performClick();
        assertFalse(AccessTokenKeeper.readAccessToken(mApp).isSessionValid());
        assertEquals(View.VISIBLE, weibo.findViewById(R.id.weibo_layout_login).getVisibility());
    }

    @Test
    public void weiboUpdateIntervalIsPickedAndShownAgain() {
        WBAuthActivity weibo = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
        weibo.findViewById(R.id.layout_interval).performClick();
        // The interval row opens a dialog; its second radio button stores the value 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_interval_rb2).performClick();
        assertEquals(2, SocialSettings.INSTANCE.getWeiboUpdateInterval(mApp));

        // A second activity shows "Every 2 min" only if the interval was read back from
        // SocialSettings, not merely shown on the first screen.
        WBAuthActivity again = Robolectric.buildActivity(WBAuthActivity.class).setup().get();
        assertEquals("Every 2 min", ((TextView) again.findViewById(R.id.txt_update_interval)).getText().toString());
    }
}
