package com.sysalio.connected.internal.remoting;

/**
 * The head unit's app authentication (challenge and response).
 */
public interface SasAdapter {

    /**
     * Hands a certificate revocation list to the car.
     *
     * @param crl the list
     */
    void updateCrl(byte[] crl) throws ConnectionException, PermissionDeniedException;

    /**
     * Presents the app's certificates.
     *
     * @param cert the certificates
     * @return the challenge to sign
     */
    byte[] getChallenge(byte[] cert) throws ConnectionException, PermissionDeniedException;

    /**
     * Answers the challenge; throws PermissionDeniedException when the car refuses.
     *
     * @param response the signed challenge
     */
    void login(byte[] response) throws ConnectionException, PermissionDeniedException;

    /**
     * Ends the authenticated session.
     */
    void logout() throws ConnectionException, PermissionDeniedException;
}
