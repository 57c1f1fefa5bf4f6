package com.sysalio.connected.social.provider.net;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.provider.AbsBaseProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

/**
 * One request of a provider: the provider whose listener gets the result and the strategy that
 * fetches and parses the answer.
 */
public class DataContext {

    private static final String CHARSET = "UTF-8";

    private final AbsBaseProvider mProvider;
    private final NetWorkStrategy mStrategy;

    public DataContext(AbsBaseProvider provider, NetWorkStrategy strategy) {
        mProvider = provider;
        mStrategy = strategy;
    }

    public AbsBaseProvider getProvider() {
        return mProvider;
    }

    /**
     * Runs the request through the strategy, on the calling thread.
     */
    public void dataInteraction(String url) throws IOException, JSONException, AppException {
        mStrategy.dataInteraction(this, url);
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     *
     * @throws AppException when there is no stream
     */
    public static String readStream(InputStream is) throws IOException, AppException {
        if (is == null) {
            throw new AppException("no response");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(CHARSET);
        } finally {
            is.close();
        }
    }

    /**
     * Builds a query string, "k1=v1&k2=v2", with keys and values URL-encoded as UTF-8 and null
     * values sent empty.
     */
    public static String getQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * URL-encodes a query value as UTF-8; null gives "".
     */
    protected static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
