/*
 * Sends a password-grant token request as a form-encoded POST and reports the outcome to a
 * ProfileLoginHandler. download builds the request with a Basic authorization header and the form
 * fields, runs it on the calling thread, reads the whole body into a string and then reports to
 * the handler. A new HTTP client is created for each call, and its connection manager is shut down
 * in the finally block.
 */
package com.sysalio.connected.util.token;

import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TokenDownloader {

    protected static final Logger sLogger = Logger.getLogger(TokenDownloader.class.getSimpleName());
    private static final String DEFAULT_VIN = "H007120";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_GRANT_TYPE = "grant_type";
    private static final String NO_VIN = "";
    private static final String POST_PASSWORD = "password";
    private static final String POST_SCOPE = "scope";
    private static final String POST_USERNAME = "username";
    private static final String POST_VIN = "vin";

    /**
     * An empty response body, an error status and an IOException end in onLoginFailed.
     * onNoConnection and onAccountDisabled are never called from here. The body is passed on
     * without parsing.
     */
    protected void download(String url, String userEmail, String password, String authorization, String vin,
            ProfileLoginHandler handler) {

        final StringBuilder sb = new StringBuilder();
        final HttpClient httpClient = new DefaultHttpClient();
        try {

            final HttpPost request = new HttpPost(url);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setHeader("Accept", "application/json");
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The value is put after "Basic " unchanged, so it must already be Base64 encoded, as
            // getBase64Authorization produces.
            request.setHeader(HEADER_AUTHORIZATION, "Basic " + authorization);
            nameValuePairs.add(new BasicNameValuePair(HEADER_GRANT_TYPE, POST_PASSWORD));
            nameValuePairs.add(new BasicNameValuePair(POST_USERNAME, userEmail));
            nameValuePairs.add(new BasicNameValuePair(POST_PASSWORD, password));
            nameValuePairs.add(new BasicNameValuePair(POST_SCOPE, "journey_mate"));
            // An empty or null vin is replaced by DEFAULT_VIN, so the vin field is always sent.
            nameValuePairs.add(new BasicNameValuePair(POST_VIN, TextUtils.isEmpty(vin) ? DEFAULT_VIN : vin));
            // UrlEncodedFormEntity percent-encodes each name and value, so an email or password
            // containing & or = keeps the body intact; its constructor may throw
            // UnsupportedEncodingException, an IOException, which reaches the catch below.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            request.setEntity(formEntity);
            // Only the request line is logged; the form body holding the password is not.
            sLogger.d("Request =" + "%s", request.getRequestLine());

            final HttpResponse response = httpClient.execute(request);
            final BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            try {
                String line;
                // The response body carries the tokens, so it is not logged
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                rd.close();
            }
            // Both checks are needed: a non-empty error body with a status of 300 or more, such as
            // a 401 reply, fails, and so does a 2xx reply whose body is empty.
            if (sb.toString().isEmpty() || response.getStatusLine().getStatusCode() >= 300) {
                handler.onLoginFailed();
            } else {
                handler.onSuccess(sb.toString());
            }
        } catch (IOException ioe) {
            sLogger.e(ioe, ioe.getMessage());
            handler.onLoginFailed();
        } finally {
            // Runs after success, failure and exceptions alike, releasing the connections of the
            // client built for this call.
            httpClient.getConnectionManager().shutdown();
        }
    }

};
