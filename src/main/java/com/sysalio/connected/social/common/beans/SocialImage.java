/*
 * Serializable bean holding an image's URL, its raw bytes, and its width and height. Equality and
 * the hash code depend only on the URL, so two images with the same URL but different data are
 * equal.
 */
package com.sysalio.connected.social.common.beans;

import java.io.Serializable;

public class SocialImage implements Serializable {
    private static final long serialVersionUID = -6127131161691267418L;
    /**
     * The getter and setter pass this array reference through without copying, so callers share
     * it.
     */
    private byte[] mImgData;
    private int mWidth;
    private int mHeight;
    private String mUrl;

    public SocialImage(String url) {
        mUrl = url;
    }

    public SocialImage() {
    }

    public byte[] getImgData() {
        return mImgData;
    }

    public void setImgData(byte[] mImgData) {
        this.mImgData = mImgData;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof SocialImage))
            return false;
        SocialImage castOther = (SocialImage) other;

        // Two null URLs count as equal, and a null URL never equals a non-null one; otherwise
        // String.equals decides.
        if (getUrl() == null && getUrl() != castOther.getUrl()) {
            return false;
        } else if (getUrl() != null && !getUrl().equals(castOther.getUrl())) {
            return false;
        }
        return true;
    }

    // consistent with equals, which compares only the url
    @Override
    public int hashCode() {
        return mUrl != null ? mUrl.hashCode() : 0;
    }
}
