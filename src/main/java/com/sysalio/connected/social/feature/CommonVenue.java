/*
 * Mutable, serializable venue or event model that adds name, address, images, phone, comments,
 * location, distance and an EventType to the inherited id. It also carries a validity flag and a
 * followed flag. Equality uses event type, name and id, and hashCode uses name and id, so equal
 * venues hash alike.
 */
package com.sysalio.connected.social.feature;

import android.text.TextUtils;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.velmeto.api.maps.model.LatLng;

public class CommonVenue extends CommonIssueBase {

    private static final long serialVersionUID = -1062036002138821883L;
    protected String mName;
    protected String mAddress;
    protected SocialImage mSImage;
    protected String mTelephone;
    protected String[] mCommonts;
    protected LatLng mLatLng;
    protected SocialImage mImgMap;
    protected float mDistance;
    /**
     * A new venue starts valid and not followed.
     */
    protected boolean mIsValid = true;
    protected boolean mIsFollowed = false;

    /**
     * Null until setEventType is called; equals treats two null types as equal.
     */
    protected EventType mEventType;

    public enum EventType {

        EVENT_TYPE_ALL, // 0
        EVENT_TYPE_HOTEL, // 1
        EVENT_TYPE_MOVIE, // 2
        EVENT_TYPE_RESTAURANT, // 3
        EVENT_TYPE_ACTIVITY, // 4
        EVENT_TYPE_GAS, // 5
        EVENT_TYPE_PARKING, // 6
        EVENT_TYPE_WEATHER, // 7
        EVENT_TYPE_WECHAT, // 8
        EVENT_TYPE_QQ, // 9
        EVENT_TYPE_MSG_START, // 10
        EVENT_TYPE_WECHAT_IMAGE, EVENT_TYPE_WECHAT_VOICE, EVENT_TYPE_WECHAT_LOCATION, // 13
        EVENT_TYPE_QQ_TEXT, // 14
        EVENT_TYPE_QQ_IMAGE, // 15
        EVENT_TYPE_QQ_VOICE, // 16
        EVENT_TYPE_QQ_LOCATION, // 17
        EVENT_TYPE_WEIBO_AT, // 18
        EVENT_TYPE_WEIBO_FRIEND, // 19
        /**
         * Sits last, so its ordinal, 20, equals the count of real types; inserting or reordering
         * constants shifts every later ordinal.
         */
        EVENT_TYPE_NUM
    };

    public CommonVenue() {
    }

    public void setValid(boolean isValid) {
        this.mIsValid = isValid;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public boolean isFollowed() {
        return mIsFollowed;
    }

    public void follow(boolean isFlollowed) {
        this.mIsFollowed = isFlollowed;
    }

    public SocialImage getImgMap() {
        return mImgMap;
    }

    public void setImgMap(SocialImage imgMap) {
        this.mImgMap = imgMap;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * The location lives in mLatLng although the accessors say sLocation.
     */
    public LatLng getsLocation() {
        return mLatLng;
    }

    public void setsLocation(LatLng latlng) {
        this.mLatLng = latlng;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public void setEventType(EventType eventType) {
        this.mEventType = eventType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public SocialImage getsImage() {
        return mSImage;
    }

    public void setsImage(SocialImage sImage) {
        this.mSImage = sImage;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public void setTelephone(String telephone) {
        this.mTelephone = telephone;
    }

    public String[] getCommonts() {
        return mCommonts;
    }

    public void setCommonts(String[] commonts) {
        this.mCommonts = commonts;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof CommonVenue)) {
            return false;
        }

        CommonVenue cv = (CommonVenue) other;
        // Enum constants are compared by identity, which for enums matches equality.
        if (this.getEventType() != cv.getEventType()) {
            return false;
        }
        // When this name is null, the other name must be null too.
        if (this.getName() == null && this.getName() != cv.getName()) {
            return false;
        }
        if (this.getName() != null && !this.getName().equals(cv.getName())) {
            return false;
        }

        // Same null rule for the id.
        if (this.getId() == null && this.getId() != cv.getId()) {
            return false;
        }
        if (this.getId() != null && !this.getId().equals(cv.getId())) {
            // A differing id sets result rather than returning, with the same outcome.
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // TextUtils.isEmpty skips both null and "" parts; name "a" (hash 97) with no id gives 37 +
        // 29 * 97 = 2850.
        int result = 37;
        if (!TextUtils.isEmpty(getName())) {
            result += 29 * getName().hashCode();
        }
        if (!TextUtils.isEmpty(getId())) {
            result += getId().hashCode();
        }
        return result;
    }

}
