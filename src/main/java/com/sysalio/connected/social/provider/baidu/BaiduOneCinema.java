/*
 * Gson model for a cinema search reply: status, date, an error value and a list of cinema results,
 * each with rating, uid, name, location, address, telephone and movies.
 */
package com.sysalio.connected.social.provider.baidu;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaiduOneCinema {

    public String status;
    public String date;
    public int error;
    public List<CinemaResult> result;

    public class CinemaResult {
        public float rating;
        public String uid;
        public String name;
        @SerializedName("location")
        public BaiduLocation location;
        public String address;
        public String telephone;
        public ArrayList<BaiduMovie> movies;
    }
}
