// Stand-in for Google Play services' GooglePlayServicesClient (the SDK is not available here).
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * A client of a Play service, with its connection callbacks.
 */
public interface GooglePlayServicesClient {

    void connect();

    void disconnect();

    boolean isConnected();

    /**
     * Connection state callbacks.
     */
    interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    /**
     * Called when a connection fails.
     */
    interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
