/*
 * Plain mutable holder with no checks: each setter stores its argument as given and each getter
 * returns it unchanged, and the object can be written with Java serialization.
 */
package com.sysalio.connected.social.feature.im;

import java.io.Serializable;

/**
 * The place of a location message: address, summary and position.
 */
public class IMLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAddress;
    private String mSummary;
    /**
     * Coordinates are floats, about seven significant digits, so a double latitude or longitude
     * loses precision when it is narrowed to call the setters.
     */
    private float mLatitude;
    private float mLongtitude;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public float getLatitude() {
        return mLatitude;
    }

    public void setLatitude(float latitude) {
        mLatitude = latitude;
    }

    public float getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(float longtitude) {
        mLongtitude = longtitude;
    }
}
