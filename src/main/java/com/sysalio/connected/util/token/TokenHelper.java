package com.sysalio.connected.util.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TokenHelper class is a support class for the association between the app
 * and the per user HERE token.
 */
public class TokenHelper {

    /**
     * Holds the token state in the "Onlinesearch" preferences and runs download and refresh
     * requests on single-thread executors.
     */
    protected static final Logger sLogger = Logger.getLogger(TokenHelper.class.getSimpleName());

    private static final String ONLINESEARCH = "Onlinesearch";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String SHAREDPREFS_EXPIRES = "expires";
    private static final String SHAREDPREFS_EXPIRES_IN = "expires_in";
    private static final String SHAREDPREFS_EMAIL = "email";
    private static final String SHAREDPREFS_BASE64_AUTHORIZATION = "base64";
    private static final String SHAREDPREFS_NEXT_REFRESH = "next_refresh";

    private static final int MS_TO_SECONDS = 1000;

    private static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Shared by downloadAccessToken and cancelDownload. Only the most recently started download
     * can be cancelled.
     */
    private static ExecutorService executor;
    /**
     * Must be set through setAndroidContext before the handler-based getAccessToken or the
     * two-argument refreshToken can do anything.
     */
    private static Context mContext;
    
    /**
     * Downloads the access token if none is stored yet.
     * 
     * @param context
     *            the context
     * @param data
     *            the TokenData
     * 
     */
    public static void downloadAccessToken(final Context context, final TokenData data) {
        downloadAccessToken(context, data, null);
    }

    /**
     * Downloads the access token if none is stored yet.
     * 
     * @param context
     *            the context
     * @param data
     *            the TokenData
     * @param handler
     *            the handler
     * 
     */
    public static void downloadAccessToken(final Context context, final TokenData data, final ProfileLoginHandler handler) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString(SHAREDPREFS_BASE64_AUTHORIZATION, data.getAuthorization());
        // commit() writes synchronously, so the authorization is stored before the download
        // starts.
        edit.commit();

        TokenDownloader tokenDownloader = new TokenDownloader();
        String accessToken = sharedPrefs.getString(ACCESS_TOKEN, null);
        if (TextUtils.isEmpty(accessToken)) {
            String url = data.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = TokenConstants.getServerUrl() + TokenConstants.HERE_TOKEN_PATH;
            }
            executor = null;
            // Runs on the executor thread. A result is saved only when hasError reports no "error"
            // key. The caller's handler is optional.
            ProfileLoginHandler profileHandler = new ProfileLoginHandler() {

                @Override
                public void onSuccess(String result) {
                    if (!TokenHelper.hasError(result)) {
                        TokenHelper.saveToken(context, result, data.getUserEmail());
                        if (handler != null) {
                            handler.onSuccess(result);
                        }
                    } else {
                        sLogger.d("Login failed -->");
                        if (handler != null) {
                            handler.onLoginFailed();
                        }
                    }
                }

                @Override
                public void onNoConnection() {
                    if (handler != null) {
                        handler.onNoConnection();
                    }

                }

                @Override
                public void onLoginFailed() {
                    if (handler != null) {
                        handler.onLoginFailed();
                    }
                }

                @Override
                public void onAccountDisabled() {
                    if (handler != null) {
                        handler.onAccountDisabled();
                    }

                }
            };
            TokenDownloadTask tokenDownloadTask = new TokenDownloadTask(url, data.getUserEmail(),
                    data.getUserPassword(), data.getAuthorization(), null, profileHandler, tokenDownloader);
            FutureTask<Void> futureTask = new FutureTask<Void>(tokenDownloadTask);
            executor = Executors.newFixedThreadPool(1);
            executor.execute(futureTask);
            // shutdown() lets the queued download finish and frees the thread afterwards.
            // cancelDownload's shutdownNow interrupts the download instead.
            shutdownExecutor(executor);
        }
    }

    private static void shutdownExecutor(ExecutorService pool) {
        pool.shutdown(); // Disable new tasks from being submitted
    }

    /**
     * Cancel the current download.
     */
    public static void cancelDownload() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Reads the value of the access token from the shared preferences.
     * 
     * @param context
     *            the Android context
     * @return the access token
     */
    public static String getAccessToken(final Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        final String accessToken = sharedPrefs.getString(ACCESS_TOKEN, null);
        return accessToken;
    }

    /**
     * Reads the value of the date/time the next access token refresh will take
     * place from the shared preferences.
     * 
     * @param context
     *            the Android context
     * @return the next refresh date/time in milliseconds
     */
    public static long getExpireDateTime(final Context context) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        final long nextRefresh = sharedPrefs.getLong(SHAREDPREFS_NEXT_REFRESH, -1);
        return nextRefresh;
    }

    /**
     * Saves the access token if there were no exception and the token is valid.
     * 
     * @param context
     *            the Android context
     * @param result
     *            the JSON response of the token request
     * @param email
     *            the email
     */
    public static void saveToken(final Context context, final String result, final String email) {
        try {
            final JSONObject json = new JSONObject(result);
            String access_token = json.getString("access_token");
            long expires = json.getLong("expires_in"); // Converted to
                                                       // milliseconds below
            String refresh_token = json.getString("refresh_token");
            final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putString(ACCESS_TOKEN, access_token);
            edit.putLong(SHAREDPREFS_EXPIRES, expires);
            sLogger.d("Expires %d", expires);
            // Note that the time obtained below is the System time NOT the GPS
            // time!
            final long currentTime = System.currentTimeMillis();
            // The refresh is scheduled at half the lifetime. For example, expires_in 3600 s gives
            // 3600 × 1000 / 2 = 1,800,000 ms after now. The multiplication is done as a long.
            final long next_refresh = currentTime + MS_TO_SECONDS * expires / 2;
            edit.putLong(SHAREDPREFS_NEXT_REFRESH, next_refresh);
            sLogger.d("Next refresh %d", next_refresh);
            sLogger.d("Next refresh %s", new Date(next_refresh).toString());
            edit.putString(REFRESH_TOKEN, refresh_token);
            sLogger.d("Refresh Token saved");
            edit.putString(SHAREDPREFS_EMAIL, email);
            edit.apply();
        } catch (NumberFormatException e) {
            sLogger.e(e, e.getMessage());
        } catch (JSONException e) {
            sLogger.e(e, e.getMessage());
        }
    }

    /**
     * Deletes the access token from shared preferences.
     * 
     * @param context
     *            the Android context
     */
    public static void deleteAccessToken(final Context context) {
        sLogger.d("deleteAccessToken");
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        if (sharedPrefs.contains(ACCESS_TOKEN)) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.remove(ACCESS_TOKEN);
            editor.apply();
        }
    }

    /**
     * Checks if there were error from download.
     * 
     * @param result
     *            the result
     * @return true, if the result contains an error or cannot be parsed, false otherwise
     */
    public static boolean hasError(String result) {
        boolean ret = true;
        try {
            final JSONObject json = new JSONObject(result);
            if (json.has("error")) {
                sLogger.d("--> Error ");
            } else {
                ret = false;
            }
        } catch (JSONException e) {
            sLogger.d(e, e.getMessage());
        }
        return ret;
    }

    /**
     * A missing refresh token is read as "", which makes TokenRefresher return null, so
     * tHandler.onFail is called. Both callbacks run on the executor thread.
     */
    public static void refreshToken(final Context context, String base64Authorization, final TokenRefreshHandler tHandler) {
        final String url = TokenConstants.getServerUrl() + TokenConstants.HERE_TOKEN_PATH;
        final SharedPreferences sharedPrefs = context.getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        String currentRefreshToken = sharedPrefs.getString(REFRESH_TOKEN, "");
        TokenRefresher tokenRefresher = new TokenRefresher();
        tokenRefresher.setRefreshToken(currentRefreshToken);
        // Reached only when TokenRefreshTask got a non-null body. Parse failures fall through to
        // onFail, so tHandler gets exactly one callback.
        TokenRefreshTask tRefresh = new TokenRefreshTask(url, base64Authorization, tokenRefresher, new TokenRefreshHandler() {
            
            @Override
            public void onSuccess(String jsonString) {
                try {
                     JSONObject json = new JSONObject(jsonString);
                    String access_token = json.getString("access_token");
                     long expires = json.getLong("expires_in"); // Converted to milliseconds below
                    String refresh_token = json.getString("refresh_token");
                     SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putString(ACCESS_TOKEN, access_token);
                    edit.putLong(SHAREDPREFS_EXPIRES, expires);
                    sLogger.d("Expires %d", expires);
                    // Note that the time obtained below is the System time NOT the GPS
                    // time!
                     final long currentTime = System.currentTimeMillis();
                     // As in saveToken, the next refresh is due at half the lifetime.
                     final long next_refresh = currentTime + MS_TO_SECONDS * expires / 2;
                    edit.putLong(SHAREDPREFS_NEXT_REFRESH, next_refresh);
                    sLogger.d("Next refresh %d", next_refresh);
                    sLogger.d("Next refresh %s", new Date(next_refresh).toString());
                    edit.putString(REFRESH_TOKEN, refresh_token);
                    sLogger.d("Refresh Token saved");
                    edit.apply();
                    // The caller receives only the access token, not the raw JSON.
                    tHandler.onSuccess(access_token);
                } catch (NumberFormatException e) {
                    sLogger.e(e, e.getMessage());
                    onFail();
                } catch (JSONException e) {
                    sLogger.e(e, e.getMessage());
                    onFail();
                }
                
            }
            
            @Override
            public void onFail () {
                tHandler.onFail();
            }
            
        });
        
        FutureTask<Void> futureTask = new FutureTask<Void>(tRefresh);
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(futureTask);
        executor.shutdown(); 
    }

    /**
     * Reads the value of the access token from the shared preferences. If the
     * stored token is due for refresh it is refreshed first, otherwise it is
     * just returned to the handler.
     * 
     * @param tHandler
     *            the token handler
     */
    public synchronized static void getAccessToken(final TokenRefreshHandler tHandler) {
        if (getContext() == null) {
            sLogger.d("Please set the Android context first (via TokenHelper.setAndroidContext(final Context context))");
            return;
        }
        final SharedPreferences sharedPrefs = getContext().getSharedPreferences(ONLINESEARCH, Context.MODE_PRIVATE);
        final long next_refresh = sharedPrefs.getLong(SHAREDPREFS_NEXT_REFRESH, -1);
        final String base64Authorization = sharedPrefs.getString(SHAREDPREFS_BASE64_AUTHORIZATION, null);

        // Compared against System.currentTimeMillis, the same clock used to store next_refresh.
        if (next_refresh > 0 && System.currentTimeMillis() >= next_refresh) {
            if (!TextUtils.isEmpty(base64Authorization)) {
                sLogger.d("Token has to be refreshed ...");
                refreshToken(base64Authorization, tHandler);
            }
        } else {
            tHandler.onSuccess(getAccessToken(getContext()));
        }
    }

    /**
     * Refresh token. Parameter base64Athorization is the Authorization encoded
     * with base 64.
     * 
     * @param base64Authorization
     * @param tHandler
     */
    public static void refreshToken(String base64Authorization, TokenRefreshHandler tHandler) {
        if (getContext() == null) {
            sLogger.d("Please set the Android context first (via TokenHelper.setAndroidContext(final Context context))");
        } else {
            refreshToken(getContext(), base64Authorization, tHandler);
        }
    }

    /**
     * This method has to be called by the application before trying to use
     * getAccessToken
     * 
     * @param context
     */
    public static void setAndroidContext(final Context context) {
        mContext = context;
    }

    private static Context getContext() {
        return mContext;
    }

    /**
     * Wraps TokenDownloader.download so it can run in a FutureTask on the executor.
     */
    private static class TokenDownloadTask implements Callable<Void> {

        private final TokenDownloader tokenDownloader;
        private final String url;
        private final String userEmail;
        private final String userPassword;
        private final String authorization;
        private final String vin;
        private final ProfileLoginHandler handler;

        public TokenDownloadTask(final String url, final String userEmail, final String password,
                final String authorization, final String vin, final ProfileLoginHandler handler,
                final TokenDownloader tokenDownloader) {
            this.url = url;
            this.userEmail = userEmail;
            this.userPassword = password;
            this.authorization = authorization;
            this.tokenDownloader = tokenDownloader;
            this.vin = vin; // always null
            this.handler = handler;
        }

        @Override
        public Void call() throws Exception {
            tokenDownloader.download(this.url, this.userEmail, this.userPassword, this.authorization, this.vin, this.handler);
            return null;
        }
    };

    /**
     * Turns the refresher's result into a callback: null means onFail, otherwise the raw response
     * body goes to onSuccess.
     */
    private static class TokenRefreshTask implements Callable<Void> {
        
        private final String url;
        private final String authorization;
        private final TokenRefresher tokenRefresher;
        private final TokenRefreshHandler tHandler;
        
        public TokenRefreshTask(final String url, final String authorization, final TokenRefresher tokenRefresher, final TokenRefreshHandler tHandler) {
            this.url = url;
            this.authorization = authorization;
            this.tokenRefresher = tokenRefresher;
            this.tHandler = tHandler;
        }
        
        @Override
        public Void call() throws Exception {
            String newToken = this.tokenRefresher.refresh(this.url, this.authorization);
            if ( newToken == null ) {
                tHandler.onFail();
            } else {
                tHandler.onSuccess(newToken);
            }
            return null;
        }
    }
    
};
