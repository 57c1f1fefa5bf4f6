package com.sysalio.connected.internal.ui;

import android.os.Bundle;

/**
 * One pending or delivered result of a start-for-result call, kept for the state id of the
 * activity that waits for it.
 */
public class ResultData {

    private final int mStateId;
    private Bundle mData;
    private final int mRequestCode;
    private int mResultCode;
    private boolean mReady;

    /**
     * @param stateId state id of the activity the result is for
     * @param data the result data
     * @param requestCode the request code of the start-for-result call
     * @param resultCode the result code
     * @param ready whether the result has been set
     */
    public ResultData(int stateId, Bundle data, int requestCode, int resultCode, boolean ready) {
        mStateId = stateId;
        mData = data;
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mReady = ready;
    }

    /** @return the state id the result is for */
    public int getStateId() {
        return mStateId;
    }

    /** @return the result data */
    public Bundle getData() {
        return mData;
    }

    /** @return the request code */
    public int getRequestCode() {
        return mRequestCode;
    }

    /** @return the result code */
    public int getResultCode() {
        return mResultCode;
    }

    /** @return whether the result has been set */
    public boolean isReady() {
        return mReady;
    }

    void setData(Bundle data) {
        mData = data;
    }

    void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    void setReady(boolean ready) {
        mReady = ready;
    }

    @Override
    public String toString() {
        return "ResultData[state=" + mStateId + ", request=" + mRequestCode + ", result="
                + mResultCode + ", ready=" + mReady + "]";
    }
}
