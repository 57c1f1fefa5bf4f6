package com.sysalio.connected.util.token;

/**
 * Receives the outcome of a token login (password grant) started by
 * {@link TokenHelper#downloadAccessToken(android.content.Context, TokenData, ProfileLoginHandler)}.
 * The callbacks run on the download thread.
 */
public interface ProfileLoginHandler {

    /**
     * The token server answered.
     *
     * @param result the response body (JSON)
     */
    void onSuccess(String result);

    /**
     * The token server could not be reached.
     */
    void onNoConnection();

    /**
     * The login was refused or no answer could be read.
     */
    void onLoginFailed();

    /**
     * The account is disabled.
     */
    void onAccountDisabled();
}
