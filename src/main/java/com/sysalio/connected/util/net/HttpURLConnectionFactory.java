package com.sysalio.connected.util.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections of the downloads; tests put in their own.
 */
public class HttpURLConnectionFactory {

    /**
     * @return a connection to the URL, not yet connected
     * @throws IOException when the URL is not an HTTP(S) URL or cannot be opened
     */
    public HttpURLConnection openConnection(URL url) throws IOException {
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            throw new IOException("not an HTTP URL: " + url);
        }
        return (HttpURLConnection) url.openConnection();
    }
}
