/*
 * Mutable serializable bean with no checks: the setters store values as given, and the getters
 * return them unchanged.
 */
package com.sysalio.connected.social.feature.microblog;

import com.sysalio.connected.social.common.beans.SocialImage;

import java.io.Serializable;

/**
 * The author of a microblog: id, name and avatar.
 */
public class MUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUserId;
    private String mName;
    /**
     * Held by reference, so setmSImg and getmSImg share the caller's SocialImage instead of
     * copying it.
     */
    private SocialImage mSImg;

    public void setmUserId(String userId) {
        mUserId = userId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    public SocialImage getmSImg() {
        return mSImg;
    }

    public void setmSImg(SocialImage sImg) {
        mSImg = sImg;
    }
}
