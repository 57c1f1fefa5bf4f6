package com.velmeto.api.common;

import com.google.android.gms.common.ConnectionResult;

/**
 * Called when a location client cannot connect.
 */
public interface OnConnectionFailedListener {

    /**
     * @param result the reason given by the backend, null when the backend gives none
     */
    void onConnectionFailed(ConnectionResult result);
}
