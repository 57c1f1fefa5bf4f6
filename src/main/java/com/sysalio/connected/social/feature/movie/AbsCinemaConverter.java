/*
 * Assembles a Cinema from values a subclass supplies through abstract and inherited getters, then
 * fills in its movie list and marks it as a movie event.
 */
package com.sysalio.connected.social.feature.movie;

import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.IBaseConverter;

import java.util.ArrayList;

public abstract class AbsCinemaConverter implements IBaseConverter {
	public abstract float getRating();

	public abstract ArrayList<Movie> getMovieList();

	public Cinema getCinema() {
		Cinema cinema = new Cinema.Builder(getId()).rating(getRating())
				.detailImg(getDetailImage()).name(getName())
				.address(getAddress()).distance(getDistance())
				.telephone(getTel()).socialImage(getIconImage())
				.sLocation(getLocation()).build();
		// Movies are added after build because the builder carries none; getMovieList must not
		// return null or this loop throws.
		for (Movie m : getMovieList()) {
			cinema.addMovie(m);
		}
		cinema.setEventType(CommonVenue.EventType.EVENT_TYPE_MOVIE);
		return cinema;
	}
}
