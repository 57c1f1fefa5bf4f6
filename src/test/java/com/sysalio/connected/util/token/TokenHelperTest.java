/*
 * Runs TokenHelper's password-grant login against a local WebStub whose token lifetime is cut to
 * six seconds, then checks when the stored token is refreshed. startWebStub copies the served data
 * into a temporary directory with that lifetime and points webstub.dir at it only around
 * WebStub.start(). The first test logs in and checks that the next refresh falls at half the
 * lifetime. It then sleeps past that point and expects a new token. The second test expects a
 * refused login to report "login failed" and store nothing. Callback results reach the test thread
 * through one-slot blocking queues.
 */
package com.sysalio.connected.util.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TokenHelperTest {

    /** The stand-in's token lifetime in this test, in seconds. */
    private static final int LIFETIME_S = 6;

    /**
     * Started once for the class and shared by both tests.
     */
    private static WebStub sWebStub;

    /** Serves the stand-in's data with a token lifetime short enough to wait for. */
    @BeforeClass
    public static void startWebStub() throws Exception {
        // The default is relative to the working directory of the test run.
        File from = new File(System.getProperty("webstub.dir", "stubs/webstub"));
        File dir = Files.createTempDirectory("webstub").toFile();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File(from, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Overwrites only the token's lifetime. data.json must contain a "token" object, otherwise
        // getAsJsonObject gives null and this line throws.
        data.getAsJsonObject("token").addProperty("lifetimeSeconds", LIFETIME_S);
        Files.write(new File(dir, "data.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The hosts file is copied unchanged next to the edited data.
        Files.copy(new File(from, "hosts").toPath(), new File(dir, "hosts").toPath());
        // The earlier value, or null if the property was unset, is put back in the finally block,
        // so later tests see what they saw before.
        String saved = System.getProperty("webstub.dir");
        System.setProperty("webstub.dir", dir.getPath());
        try {
            sWebStub = WebStub.start();
        } finally {
            if (saved == null) {
                System.clearProperty("webstub.dir");
            } else {
                System.setProperty("webstub.dir", saved);
            }
        }
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Test
    public void logsInAndRefreshesAtHalfTheLifetime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Capacity 1: a second result arriving before the first is taken makes add throw
        // IllegalStateException.
        BlockingQueue<String> login = new ArrayBlockingQueue<String>(1);
        long before = System.currentTimeMillis();
        TokenHelper.downloadAccessToken(context, new TokenData("driver@example.com", "drive-safe-2024",
                TokenConstants.getBase64Authorization(), null), loginHandler(login));
        // String.valueOf turns a poll timeout's null into "null", so a missing answer fails the
        // assertion instead of throwing NullPointerException.
        assertTrue(String.valueOf(login.poll(30, TimeUnit.SECONDS)).contains("access_token"));
        String first = TokenHelper.getAccessToken(context);
        assertNotNull(first);
        // 6 × 1000 / 2 = 3000 ms.
        long half = LIFETIME_S * 1000 / 2;
        long nextRefresh = TokenHelper.getExpireDateTime(context);
        // The refresh time must lie between the login's start plus 3000 ms and now plus 3000 ms.
        // For example, a login starting at t=1000 gives a window that begins at 4000.
        assertTrue(nextRefresh >= before + half && nextRefresh <= System.currentTimeMillis() + half);

        // Before half of the lifetime the stored token is handed out; after it a new one.
        TokenHelper.setAndroidContext(context);
        assertEquals(first, accessToken());
        // Sleeps until the refresh time plus a 10 ms margin. Math.max avoids a negative argument,
        // which Thread.sleep rejects with IllegalArgumentException.
        Thread.sleep(Math.max(0, nextRefresh - System.currentTimeMillis()) + 10);
        long refreshed = System.currentTimeMillis();
        String second = accessToken();
        assertNotEquals(first, second);
        // The new token is also the one now stored for the context.
        assertEquals(second, TokenHelper.getAccessToken(context));
        nextRefresh = TokenHelper.getExpireDateTime(context);
        assertTrue(nextRefresh >= refreshed + half && nextRefresh <= System.currentTimeMillis() + half);
    }

    @Test
    public void refusedLoginReportsLoginFailedAndStoresNoToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BlockingQueue<String> login = new ArrayBlockingQueue<String>(1);
        TokenHelper.downloadAccessToken(context, new TokenData("driver@example.com", "wrong",
                TokenConstants.getBase64Authorization(), null), loginHandler(login));
        // A poll timeout gives null, which fails this assertion.
        assertEquals("login failed", login.poll(30, TimeUnit.SECONDS));
        assertNull(TokenHelper.getAccessToken(context));
        // the downloader itself reports the refusal instead of handing on the error body
        new TokenDownloader().download(TokenConstants.getServerUrl() + TokenConstants.HERE_TOKEN_PATH,
                "driver@example.com", "wrong", TokenConstants.getBase64Authorization(), null,
                loginHandler(login));
        // poll() without a timeout returns at once, so the downloader must call onLoginFailed
        // before download returns.
        assertEquals("login failed", login.poll());
    }

    /** @return a handler that puts what it is told into the queue */
    private static ProfileLoginHandler loginHandler(final BlockingQueue<String> login) {
        // Each callback puts one fixed string into the queue. onSuccess puts the response body,
        // which the login test searches for "access_token".
        return new ProfileLoginHandler() {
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
        };
    }

    /** @return what TokenHelper.getAccessToken hands to its handler */
    private static String accessToken() throws InterruptedException {
        // Holds the single answer of one getAccessToken call.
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
        // Null if neither callback ran within 30 seconds.
        return token.poll(30, TimeUnit.SECONDS);
    }
}
