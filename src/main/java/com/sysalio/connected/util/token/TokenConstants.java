/*
 * Holds the client credentials and the token-server address used for token requests, and builds
 * the HTTP Basic authorization value from them. getServerUrl returns the production address, and
 * getBase64Authorization encodes the production ID and secret.
 */
package com.sysalio.connected.util.token;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class TokenConstants {
    
    //base64(ID_CE_CA_MINI_ONLINESEARCH_CLIENT_ID:ID_CE_CA_MINI_ONLINESEARCH_CLIENT_SECRET)
    public static final String ID_CE_CA_MINI_ONLINESEARCH_CLIENT_ID_PROD = "CLIENT_ID_PLACEHOLDER";
    public static final String ID_CE_CA_MINI_ONLINESEARCH_CLIENT_SECRET_PROD = "CLIENT_SECRET_PROD_PLACEHOLDER";
    public static final String ID_CE_CA_MINI_ONLINESEARCH_CLIENT_ID_INT = "CLIENT_ID_PLACEHOLDER";
    public static final String ID_CE_CA_MINI_ONLINESEARCH_CLIENT_SECRET_INT = "CLIENT_SECRET_INT_PLACEHOLDER";
    
    public static final String HERE_PRODUCTION_SERVER= "https://token-service.example";
    public static final String HERE_INTEGRATION_SERVER= "https://int.token-service.example";
    
    public static final String HERE_TOKEN_PATH= "/nlp/oauth/token";
    
    public static String getServerUrl() {
        return HERE_PRODUCTION_SERVER;
    }
    
    public static String getBase64Authorization () {
        String id , secret;
        id = ID_CE_CA_MINI_ONLINESEARCH_CLIENT_ID_PROD;
        secret = ID_CE_CA_MINI_ONLINESEARCH_CLIENT_SECRET_PROD;
        // The ID and secret are joined with a colon, the form HTTP Basic authentication expects,
        // before encoding.
        String input = id + ":" + secret;
        String encoded = null;
        try {
            byte[] raw = input.getBytes("UTF-8");
            // NO_WRAP keeps the result on one line, so it can follow "Basic " in a header with no
            // trailing line break.
            encoded = Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
          // silent catch
        }
        // Stays null only if UTF-8 is reported as unsupported by getBytes.
        return encoded;
    }
}
