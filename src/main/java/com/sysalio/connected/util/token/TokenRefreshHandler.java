package com.sysalio.connected.util.token;

/**
 * Receives the access token from {@link TokenHelper#getAccessToken(TokenRefreshHandler)} and the
 * outcome of a token refresh.
 */
public interface TokenRefreshHandler {

    /**
     * A token is available.
     *
     * @param result the access token, or the response body where a refresh task hands it on
     */
    void onSuccess(String result);

    /**
     * The refresh failed.
     */
    void onFail();
}
