package com.sysalio.connected.social.provider.baidu;

import java.util.ArrayList;

/**
 * A cinema near a position, with its movies, as the Baidu movie service gives it.
 */
public class BaiduCinema {

    private String uid;
    private String name;
    private String address;
    private String telephone;
    private float distance;
    private float rating;
    private BaiduLocation location;
    private ArrayList<BaiduMovie> movies;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * @return the distance from the asked position in metres
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public BaiduLocation getLocation() {
        return location;
    }

    public void setLocation(BaiduLocation location) {
        this.location = location;
    }

    /**
     * @return the movies, an empty list when the cinema shows none
     */
    public ArrayList<BaiduMovie> getMovies() {
        return movies != null ? movies : new ArrayList<BaiduMovie>();
    }

    public void setMovies(ArrayList<BaiduMovie> movies) {
        this.movies = movies;
    }
}
