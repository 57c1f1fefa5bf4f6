/*
 * Adapts a BaiduCinema to the AbsCinemaConverter getters. One shared instance is created lazily,
 * and each getInstance call rebinds it to the given cinema. Every getter reads from the cinema
 * bound last, so calls made after another getInstance see the new cinema. The movie list is built
 * through the shared BaiduMovieConverter.
 */
package com.sysalio.connected.social.provider.baidu;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.movie.AbsCinemaConverter;
import com.sysalio.connected.social.feature.movie.Movie;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;

public class BaiduCinemaConverter extends AbsCinemaConverter {
    
    private static BaiduCinemaConverter converter;
    private BaiduCinema mB_Cinema;

    public static BaiduCinemaConverter getInstance(BaiduCinema b_Cinema) {
        if(converter == null) {
            converter = new BaiduCinemaConverter();
        }
        
        converter.mB_Cinema = b_Cinema;
        return converter;
    }
    
    private BaiduCinemaConverter() {
    }
    
    @Override
    public String getId() {
        return mB_Cinema.getUid();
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
        return mB_Cinema.getName();
    }

    @Override
    public SocialImage getIconImage() {
        // The icon is the first movie's picture, or an image made from an empty string when the
        // cinema has no movies.
        ArrayList<BaiduMovie> movies = mB_Cinema.getMovies();
        if(movies.size() > 0) {
            return new SocialImage(mB_Cinema.getMovies().get(0).getMovie_picture());
        }else {
            return new SocialImage("");
        }
    }

    @Override
    public SocialImage getDetailImage() {
        return new SocialImage();
    }

    @Override
    public LatLng getLocation() {
        return new LatLng(mB_Cinema.getLocation().getLat(), mB_Cinema.getLocation().getLng());
    }

    @Override
    public String getTel() {
        return mB_Cinema.getTelephone();
    }

    @Override
    public ArrayList<Movie> getMovieList() {
        ArrayList<Movie> list = new ArrayList<Movie>();
        if(mB_Cinema.getMovies().size() > 0) {
            // Each movie is wrapped by the shared BaiduMovieConverter, rebound to that movie and
            // this cinema, and its Movie is collected. An empty movie list yields an empty result.
            for(BaiduMovie b_Movie: mB_Cinema.getMovies()) {
                list.add(BaiduMovieConverter.getInstance(b_Movie, mB_Cinema).getMoive());
            }
            
            return list;
        }
        
        return list;
    }

    @Override
    public float getRating() {
        return mB_Cinema.getRating();
    }

}
