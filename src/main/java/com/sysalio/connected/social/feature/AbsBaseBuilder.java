/*
 * Base for fluent builders of place data: each setter stores one value in a public field and
 * returns the builder so calls chain. Subclasses implement build() to turn the collected fields
 * into T. Only mId is fixed at construction, and fields never set stay null, or 0 for distance.
 */
package com.sysalio.connected.social.feature;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.velmeto.api.maps.model.LatLng;

public abstract class AbsBaseBuilder<T> {
    public final String mId;
    public String mName;
    public String mAddress;
    public SocialImage mSImage;
    public String mTelephone;
    public String[] mCommonts;
    public LatLng mSLocation;
    public SocialImage mImgMap;
    public float mDistance;

    public AbsBaseBuilder(String id) {
        mId = id;
    }

    /**
     * Setters return AbsBaseBuilder<T>, so a subclass-only method chained after one needs a cast.
     */
    public AbsBaseBuilder<T> name(String name) {
        this.mName = name;
        return this;
    }

    public AbsBaseBuilder<T> address(String address) {
        this.mAddress = address;
        return this;
    }

    public AbsBaseBuilder<T> socialImage(SocialImage sImage) {
        this.mSImage = sImage;
        return this;
    }

    public AbsBaseBuilder<T> telephone(String telephone) {
        this.mTelephone = telephone;
        return this;
    }

    public AbsBaseBuilder<T> commonts(String[] comments) {
        this.mCommonts = comments;
        return this;
    }

    public AbsBaseBuilder<T> sLocation(LatLng sLocation) {
        this.mSLocation = sLocation;
        return this;
    }

    public AbsBaseBuilder<T> imgMap(SocialImage imgMap) {
        this.mImgMap = imgMap;
        return this;
    }

    public AbsBaseBuilder<T> distance(float distance) {
        this.mDistance = distance;
        return this;
    }

    public abstract T build();
}
