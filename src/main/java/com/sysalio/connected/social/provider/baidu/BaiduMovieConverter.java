/*
 * Adapts a BaiduMovie, together with the BaiduCinema showing it, to the AbsMovieConverter getters.
 * Film details come from the movie, while address, distance, location, phone and cinema name and
 * id come from the cinema. Like the cinema converter, it keeps one lazily created instance that
 * getInstance rebinds on every call, so getters always read the pair passed last.
 */
package com.sysalio.connected.social.provider.baidu;

import android.text.TextUtils;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.movie.AbsMovieConverter;
import com.sysalio.connected.social.feature.movie.TimeInfo;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;

public class BaiduMovieConverter extends AbsMovieConverter {

    private static BaiduMovieConverter converter;
    private BaiduMovie mB_Moive;
    private BaiduCinema mB_Cinema;

    public static BaiduMovieConverter getInstance(BaiduMovie bMovie, BaiduCinema bCinema) {
        if(converter == null) {
            converter = new BaiduMovieConverter();
        }

        converter.mB_Moive = bMovie;
        converter.mB_Cinema = bCinema;
        return converter;
    }

    private BaiduMovieConverter() {
    }

    @Override
    public String getId() {
        // Every movie reports an empty id; the cinema's uid is available through getCinemaId.
        return "";
    }

    @Override
    public String getAddress() {
        return mB_Cinema.getAddress();
    }

    @Override
    public float getDistance() {
        return mB_Cinema.getDistance();
    }

    @Override
    public String getName() {
        return mB_Moive.getMovie_name();
    }

    @Override
    public SocialImage getIconImage() {
        return new SocialImage(mB_Moive.getMovie_picture());
    }

    @Override
    public SocialImage getDetailImage() {
        return new SocialImage(mB_Moive.getMovie_picture());
    }

    @Override
    public LatLng getLocation() {
        // The location is rebuilt from the cinema's lat and lng on every call, giving a new LatLng
        // each time.
        return new LatLng(mB_Cinema.getLocation().getLat(), mB_Cinema.getLocation().getLng());
    }

    @Override
    public String getTel() {
        return mB_Cinema.getTelephone();
    }

    @Override
    public String getType() {
        return mB_Moive.getMovie_type();
    }

    @Override
    public String getNation() {
        return mB_Moive.getMovie_nation();
    }

    @Override
    public String getDirector() {
        return mB_Moive.getMove_director();
    }

    @Override
    public String getStarring() {
        return mB_Moive.getMovie_starring();
    }

    @Override
    public String getRelease_date() {
        return mB_Moive.getMovie_release_date();
    }

    @Override
    public String getLength() {
        return mB_Moive.getMovie_length();
    }

    @Override
    public String getDescription() {
        return mB_Moive.getMovie_description();
    }

    @Override
    public float getScore() {
        // A null or empty score gives 0; otherwise the text is parsed, so "8.5" gives 8.5f. Text
        // that is not a number makes parseFloat throw NumberFormatException.
        return TextUtils.isEmpty(mB_Moive.getMovie_score()) ? 0 : Float.parseFloat(mB_Moive.getMovie_score());
    }

    @Override
    public ArrayList<TimeInfo> getSessions() {
        // Each BTimeInfo is copied into a new TimeInfo with the same date, lan, price, time and
        // type, keeping the order. An empty timetable gives an empty list.
        ArrayList<BaiduMovie.BTimeInfo> infolist = mB_Moive.getTime_table();
        ArrayList<TimeInfo> list = new ArrayList<TimeInfo>();

        for (BaiduMovie.BTimeInfo bt : infolist) {
            TimeInfo tInfo = new TimeInfo();
            tInfo.setDate(bt.getDate());
            tInfo.setLan(bt.getLan());
            tInfo.setPrice(bt.getPrice());
            tInfo.setTime(bt.getTime());
            tInfo.setType(bt.getType());
            list.add(tInfo);
        }

        return list;

    }

    @Override
    public String getCinemaName() {
        return mB_Cinema.getName();
    }

    @Override
    public String getCinemaId() {
        return mB_Cinema.getUid();
    }

}
