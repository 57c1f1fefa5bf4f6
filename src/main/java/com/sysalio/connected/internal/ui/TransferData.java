package com.sysalio.connected.internal.ui;

import android.os.Bundle;

/**
 * Data handed from one car activity to the next one it starts.
 */
public class TransferData {

    private final Bundle mData;

    /**
     * @param data the data, may be null
     */
    public TransferData(Bundle data) {
        mData = data;
    }

    /** @return the data, may be null */
    public Bundle getData() {
        return mData;
    }
}
