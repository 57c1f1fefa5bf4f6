// Stand-in for the Tencent open SDK's UserInfo (the SDK is not available here). It asks the QQ
// open API host over HTTPS, as the SDK does; the web-API stand-in answers here.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The profile of the signed-in QQ user (nickname, avatar URLs).
 */
public class UserInfo {

    static final String GET_SIMPLE_USERINFO = "https://openmobile.qq.com/user/get_simple_userinfo";
    private static final int TIMEOUT_MILLIS = 15000;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Loads the profile in the background and reports the answer (with {@code nickname},
     * {@code figureurl_qq_2}, ...) to the listener on the main thread; an answer whose
     * {@code ret} is not 0, or a failed request, is reported as an error.
     *
     * @param listener
     *            receives the result.
     */
    public void getUserInfo(final IUiListener listener) {
        final String url = Uri.parse(GET_SIMPLE_USERINFO).buildUpon()
                .appendQueryParameter("access_token", mToken.getAccessToken())
                .appendQueryParameter("oauth_consumer_key", mToken.getAppId())
                .appendQueryParameter("openid", mToken.getOpenId()).build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    JSONObject json = new JSONObject(get(url));
                    int ret = json.optInt("ret", -1);
                    result = ret == 0 ? json : new UiError(ret, json.optString("msg"), json.toString());
                } catch (IOException e) {
                    result = new UiError(-2, e.getMessage(), url);
                } catch (JSONException e) {
                    result = new UiError(-4, e.getMessage(), url);
                }
                final Object answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer instanceof UiError) {
                            listener.onError((UiError) answer);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
