/*
 * Assembles one Movie from values a subclass supplies through abstract and inherited getters.
 * getMoive feeds each value into Movie.Builder in turn, builds the object and then tags it with
 * the movie event type.
 */
package com.sysalio.connected.social.feature.movie;

import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.IBaseConverter;

import java.util.ArrayList;

public abstract class AbsMovieConverter implements IBaseConverter {

	public abstract String getCinemaId();

	public abstract String getCinemaName();

	public abstract String getType();

	public abstract String getNation();

	public abstract String getDirector();

	public abstract String getStarring();

	public abstract String getRelease_date();

	public abstract String getLength();

	public abstract String getDescription();

	public abstract float getScore();

	public abstract ArrayList<TimeInfo> getSessions();

	public Movie getMoive() {
		Movie m = new Movie.Builder(getId()).type(getType())
				.detailImg(getDetailImage()).nation(getNation())
				.director(getDirector()).starring(getStarring())
				.release_date(getRelease_date()).length(getLength())
				.description(getDescription()).score(getScore())
				.listSession(getSessions()).mCinemaId(getCinemaId())
				.mCinemaName(getCinemaName()).name(getName())
				.socialImage(getIconImage()).build();
		// The builder has no event type, so it is set here after build; Movie.equals compares it,
		// so a movie built without this step would not match one that has it.
		m.setEventType(CommonVenue.EventType.EVENT_TYPE_MOVIE);
		return m;
	}
}
