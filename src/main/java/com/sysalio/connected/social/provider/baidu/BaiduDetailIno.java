/*
 * Gson model for the detail block of a Baidu place result: distance, tag, place type, price and
 * four ratings. Each is exposed through a plain getter and setter.
 */
package com.sysalio.connected.social.provider.baidu;

import com.google.gson.annotations.SerializedName;

public class BaiduDetailIno {
    
    @SerializedName("distance")
    private float distance; // 距离

    /**
     * String fields such as tag and type stay null when their key is absent from the JSON.
     */
    @SerializedName("tag")
    private String tag; // 标签

    @SerializedName("type")
    private String type; // 场所类型

    /**
     * Numeric fields stay 0 when their key is missing, so a zero price or rating can also mean
     * that no value was sent.
     */
    @SerializedName("price")
    private float price; // 价格

    @SerializedName("overall_rating")
    private float overall_rating; // 总体评分

    @SerializedName("service_rating")
    private float service_rating; // 服务评分
    
    @SerializedName("facility_rating")
    private float facility_rating; // 服务设施评分

    @SerializedName("hygiene_rating")
    private float hygiene_rating; // 卫生评分

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getOverall_rating() {
        return overall_rating;
    }

    public void setOverall_rating(float overall_rating) {
        this.overall_rating = overall_rating;
    }

    public float getService_rating() {
        return service_rating;
    }

    public void setService_rating(float service_rating) {
        this.service_rating = service_rating;
    }

    public float getFacility_rating() {
        return facility_rating;
    }

    public void setFacility_rating(float facility_rating) {
        this.facility_rating = facility_rating;
    }

    public float getHygiene_rating() {
        return hygiene_rating;
    }

    public void setHygiene_rating(float hygiene_rating) {
        this.hygiene_rating = hygiene_rating;
    }
    
}
