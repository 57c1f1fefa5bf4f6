/*
 * Gson maps a location JSON object onto these fields using the annotated keys.
 */
package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

/**
 * The place of a QQ location message.
 */
public class QQLocation {

    @SerializedName("Address")
    public String address;

    @SerializedName("Latitude")
    public float latitude;

    /**
     * Gson reads this value only from the key spelled exactly as written.
     */
    @SerializedName("Longtitude")
    public float longtitude;

    @SerializedName("Summary")
    public String summary;
}
