package com.sysalio.connected.util.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import webstub.WebStub;

/**
 * The online-search token: a password-grant login against the token service (web-API stand-in),
 * then a refresh once half of the token's lifetime has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenHelperTest {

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
    public void logsInAndRefreshesAtHalfTheLifetime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> login = new ArrayBlockingQueue<String>(1);
        long before = System.currentTimeMillis();
        TokenHelper.downloadAccessToken(context, new TokenData("driver@example.com", "drive-safe-2024",
                TokenConstants.getBase64Authorization(), null), new ProfileLoginHandler() {
                    @Override
                    public void onSuccess(String result) {
                        login.add(result);
                    }

                    @Override
                    public void onNoConnection() {
                        login.add("no connection");
                    }

                    @Override
                    public void onLoginFailed() {
                        login.add("login failed");
                    }

                    @Override
                    public void onAccountDisabled() {
                        login.add("account disabled");
                    }
                });
        String result = login.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer to the login", result);
        long halfLifetime = new JSONObject(result).getLong("expires_in") * 1000 / 2;
        String first = TokenHelper.getAccessToken(context);
        assertNotNull(first);
        long nextRefresh = TokenHelper.getExpireDateTime(context);
        assertTrue(nextRefresh >= before + halfLifetime && nextRefresh <= System.currentTimeMillis() + halfLifetime);

        TokenHelper.setAndroidContext(context);
        assertEquals(first, accessToken());

        SystemClock.setCurrentTimeMillis(nextRefresh);
        String second = accessToken();
        assertNotEquals(first, second);
        assertEquals(second, TokenHelper.getAccessToken(context));
        assertEquals(nextRefresh + halfLifetime, TokenHelper.getExpireDateTime(context), 1000);
    }

    /** @return what TokenHelper.getAccessToken hands to its handler */
    private static String accessToken() throws InterruptedException {
        final BlockingQueue<String> token = new ArrayBlockingQueue<String>(1);
        TokenHelper.getAccessToken(new TokenRefreshHandler() {
            @Override
            public void onSuccess(String result) {
                token.add(result);
            }

            @Override
            public void onFail() {
                token.add("refresh failed");
            }
        });
        return token.poll(30, TimeUnit.SECONDS);
    }
}
