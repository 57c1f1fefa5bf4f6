/*
 * Exchanges a stored refresh token for a new token response with a refresh_token grant POST,
 * retrying when I/O fails. The caller sets the refresh token, and optionally the vin, on an
 * instance before calling refresh. refresh runs on the calling thread and returns the raw response
 * body, or null when input is missing or every attempt fails. The last result is kept in the field
 * mData, so calls on one instance share that field.
 */
package com.sysalio.connected.util.token;

import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TokenRefresher{

    /**
     * Uses TokenHelper's name, so these log lines appear under the same tag as TokenHelper's.
     */
    protected static final Logger sLogger = Logger.getLogger(TokenHelper.class.getSimpleName());

    private static final String DEFAULT_VIN = "H007120";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    
    private String mData;
    private String mVin;
    private String mRefreshToken;
    /**
     * Counts attempts in total, not extra retries: with 3 the request is sent at most three times.
     */
    private final int RETRIES = 3;

    /**
     * Default constructor
     */
    public TokenRefresher() {
    }

    /**
     * Requests a new token with the stored refresh token.
     * 
     * @param params
     *            The url for downloading the data must be at 0 position, the
     *            base64 authorization at position 1
     * @return The downloaded data
     */
    public String refresh(String... params) {

        if (params == null || params.length <= 0) {
            sLogger.d("Url is null !");
            return null;
        }
        String url = params[0];
        sLogger.d("Url " + params[0]);
        // Checked before any network work, so an instance on which setRefreshToken was never
        // called, or was given an empty value, returns null at once.
        if (TextUtils.isEmpty(this.mRefreshToken)) {
            sLogger.d("Refresh token is null !");
            return null;
        }

        // Without a second parameter the header is "Basic " followed by nothing.
        String base64 = "";
        if (params.length > 1) {
            base64 = params[1];
            sLogger.d("Authorization set");
        }
        mData = "fail";
        final StringBuilder sb = new StringBuilder();
        final HttpClient httpClient = new DefaultHttpClient();
        final HttpPost request = new HttpPost(url);
        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        try {
            request.setHeader(HEADER_AUTHORIZATION, "Basic " + base64);
            request.setHeader(HEADER_CONTENT_TYPE, "application/x-www-form-urlencoded");
            nameValuePairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
            nameValuePairs.add(new BasicNameValuePair("refresh_token", mRefreshToken));
            nameValuePairs.add(new BasicNameValuePair("vin", getVin()));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            request.setEntity(formEntity);
        } catch (UnsupportedEncodingException e) {
            sLogger.e(e, e.getMessage());
        }
        sLogger.d("Request =" + "%s", request.getRequestLine());
        int count = 0; 
        while (count < RETRIES) {
            // Clears any partial body from a failed attempt so that bodies from separate attempts
            // are not concatenated.
            sb.setLength(0);
            BufferedReader rd = null;
            try {

                // The same request is executed again on each attempt; its form entity is built
                // from a string and can be resent.
                final HttpResponse response = httpClient.execute(request);
                rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line;
                // The response body carries the tokens, so it is not logged
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();
                // Any status code is accepted here, so an error body is returned like a success;
                // TokenHelper's handler then fails to find access_token in it and reports onFail.
                mData = sb.toString();
                httpClient.getConnectionManager().shutdown();
                return mData;
            } catch (IOException ioe) {
                sLogger.e(ioe, ioe.getMessage());
                // Null marks the failed attempt; if all three attempts fail, this null is what
                // refresh returns.
                mData = null;
                count++;
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException e) {
                        sLogger.e(e, e.getMessage());
                    }
                }
            }
        }
        // Reached only after every attempt failed with an IOException.
        httpClient.getConnectionManager().shutdown();
        return mData;
    }

    /**
     * Sets the vin.
     * 
     * @param vin
     *            the new vin
     */
    public void setVIN(String vin) {
        mVin = vin;
    }

    private String getVin() {
        // A null or empty vin falls back to DEFAULT_VIN, so the vin form field is always filled.
        return (TextUtils.isEmpty(mVin)) ? DEFAULT_VIN : mVin;
    }

    /**
     * Must be called before refresh; TokenHelper passes the stored value, which is empty when none
     * is saved, so refresh then returns null.
     */
    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

}
