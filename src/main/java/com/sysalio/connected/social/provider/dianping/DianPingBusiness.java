package com.sysalio.connected.social.provider.dianping;

/**
 * A business found by the DianPing business search (fields named like the JSON keys).
 */
public class DianPingBusiness {

    private String business_id;
    private String name;
    private String address;
    private String telephone;
    private String photo_url;
    private double latitude;
    private double longitude;
    private float distance;
    private float avg_price;
    private float avg_rating;
    private float decoration_score;
    private float product_score;
    private float service_score;
    private String[] categories;

    public String getBusiness_id() {
        return business_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the distance from the asked position in metres
     */
    public float getDistance() {
        return distance;
    }

    public float getAvg_price() {
        return avg_price;
    }

    public float getAvg_rating() {
        return avg_rating;
    }

    public float getDecoration_score() {
        return decoration_score;
    }

    public float getProduct_score() {
        return product_score;
    }

    public float getService_score() {
        return service_score;
    }

    /**
     * @return the category names, an empty array when there are none
     */
    public String[] getCategories() {
        return categories != null ? categories : new String[0];
    }
}
