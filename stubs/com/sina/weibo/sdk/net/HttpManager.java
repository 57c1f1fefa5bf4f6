// Stand-in for the Sina Weibo SDK's HTTP layer (the SDK is not available here). Requests go to
// the open API host over HTTPS, as the SDK sends them; the web-API stand-in answers here.
package com.sina.weibo.sdk.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboHttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends open API requests.
 */
public class HttpManager {

    /** The root of the open API. */
    public static final String API_SERVER = "https://api.weibo.com/2";
    /** The root of the open API of reminders (unread counts). */
    public static final String REMIND_API_SERVER = "https://rm.api.weibo.com/2";
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Sends a GET request and returns the answer; blocks.
     *
     * @param url
     *            the URL of the open API call, e.g. {@code API_SERVER + "/users/show.json"}.
     * @param params
     *            the query parameters.
     * @return the answer.
     * @throws WeiboHttpException
     *             if the server answers with an error status.
     * @throws WeiboException
     *             if the request fails.
     */
    public static String get(String url, Map<String, String> params) {
        return request("GET", url, params);
    }

    /**
     * Sends a POST request with form parameters and returns the answer; blocks.
     *
     * @param url
     *            the URL of the open API call.
     * @param params
     *            the form parameters.
     * @return the answer.
     * @throws WeiboHttpException
     *             if the server answers with an error status.
     * @throws WeiboException
     *             if the request fails.
     */
    public static String post(String url, Map<String, String> params) {
        return request("POST", url, params);
    }

    private static String request(String method, String url, Map<String, String> params) {
        Uri.Builder query = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.appendQueryParameter(param.getKey(), param.getValue());
        }
        String encoded = query.build().getEncodedQuery();
        try {
            boolean post = "POST".equals(method);
            HttpURLConnection connection = (HttpURLConnection) new URL(post || encoded == null ? url
                    : url + "?" + encoded).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod(method);
                if (post) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write((encoded == null ? "" : encoded).getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection
                        .getErrorStream();
                String body = in == null ? "" : read(in);
                if (status >= 400) {
                    throw new WeiboHttpException("HTTP " + status + ": " + body);
                }
                return body;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new WeiboException(e);
        }
    }

    /**
     * Sends a GET request in the background and reports the answer to the listener on the main
     * thread.
     *
     * @param url
     *            the URL of the open API call.
     * @param params
     *            the query parameters.
     * @param listener
     *            receives the answer.
     */
    public static void getAsync(final String url, final Map<String, String> params,
            final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = get(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final WeiboException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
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
    }
}
