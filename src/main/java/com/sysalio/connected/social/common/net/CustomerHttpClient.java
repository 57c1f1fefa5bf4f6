package com.sysalio.connected.social.common.net;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.common.exception.AppException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The HTTP client of the web API providers: one client shared by all threads.
 */
public final class CustomerHttpClient {

    private static final Logger sLogger = Logger.getLogger("CustomerHttpClient");

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int MAX_CONNECTIONS_PER_HOST = 10;
    private static final int MAX_CONNECTIONS = 40;

    private static final HttpClient sClient;

    static {
        MultiThreadedHttpConnectionManager manager = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams params = manager.getParams();
        params.setConnectionTimeout(CONNECT_TIMEOUT_MS);
        params.setSoTimeout(READ_TIMEOUT_MS);
        params.setDefaultMaxConnectionsPerHost(MAX_CONNECTIONS_PER_HOST);
        params.setMaxTotalConnections(MAX_CONNECTIONS);
        sClient = new HttpClient(manager);
    }

    private CustomerHttpClient() {
    }

    /**
     * Sends a GET request and reads the whole answer.
     *
     * @param url an absolute URL whose query is already encoded
     * @return the body of a 200 answer
     * @throws URIException when the URL is not valid
     * @throws IOException when the request fails
     * @throws AppException when the server answers with another status
     */
    public static InputStream get(String url) throws URIException, IOException, AppException {
        GetMethod get = new GetMethod();
        get.setURI(new URI(url, true));
        try {
            int status = sClient.executeMethod(get);
            if (status != HttpStatus.SC_OK) {
                sLogger.e("GET %s gave status %d", get.getPath(), status);
                throw new AppException("HTTP status " + status);
            }
            return new ByteArrayInputStream(get.getResponseBody());
        } finally {
            get.releaseConnection();
        }
    }
}
