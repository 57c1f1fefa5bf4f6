package com.velmeto.api.common;

import android.os.Bundle;

/**
 * Connection state callbacks of a location client, independent of the backend.
 */
public interface ConnectionCallbacks {

    /**
     * Called when the client is connected.
     *
     * @param connectionHint extra data of the backend, may be null
     */
    void onConnected(Bundle connectionHint);

    /**
     * Called when the client is disconnected.
     */
    void onDisconnected();
}
