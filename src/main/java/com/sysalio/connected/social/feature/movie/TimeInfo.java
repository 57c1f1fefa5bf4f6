/*
 * Mutable serializable holder for one showing: every setter stores its argument without checks and
 * every getter returns it as stored.
 */
package com.sysalio.connected.social.feature.movie;

import java.io.Serializable;

/**
 * One showing of a movie: day, time, language, kind (e.g. 3D) and price (0 when unknown).
 */
public class TimeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Day and time are separate strings that are never parsed here, so their format is whatever
     * the caller stored.
     */
    private String mDate;
    private String mTime;
    private String mLan;
    private String mType;
    /**
     * A float field starts at 0 when setPrice is never called, which is how an unknown price
     * reads.
     */
    private float mPrice;

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getLan() {
        return mLan;
    }

    public void setLan(String lan) {
        mLan = lan;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }
}
