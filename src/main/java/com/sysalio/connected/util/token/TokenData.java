package com.sysalio.connected.util.token;

/**
 * The user's login data for the token request (password grant): e-mail, password, the Base64
 * encoded client authorization and the token URL.
 */
public class TokenData {

    private final String mUserEmail;
    private final String mUserPassword;
    private final String mAuthorization;
    private final String mUrl;

    /**
     * Creates the login data.
     *
     * @param userEmail the user's e-mail (user name)
     * @param userPassword the user's password
     * @param authorization the Base64 encoded "client id:secret" pair, see
     *            {@link TokenConstants#getBase64Authorization()}
     * @param url the token URL, or null for the production server's token path
     */
    public TokenData(String userEmail, String userPassword, String authorization, String url) {
        mUserEmail = userEmail;
        mUserPassword = userPassword;
        mAuthorization = authorization;
        mUrl = url;
    }

    /**
     * @return the user's e-mail
     */
    public String getUserEmail() {
        return mUserEmail;
    }

    /**
     * @return the user's password
     */
    public String getUserPassword() {
        return mUserPassword;
    }

    /**
     * @return the Base64 encoded client authorization
     */
    public String getAuthorization() {
        return mAuthorization;
    }

    /**
     * @return the token URL, may be null
     */
    public String getUrl() {
        return mUrl;
    }
}
