/*
 * Holds one movie as a CommonVenue with its descriptive details, score, showing sessions and the
 * id and name of the cinema showing it. The nested Builder gathers the values by chained calls and
 * the private constructor copies each one in through a setter. Equality rests on event type,
 * cinema id, name, id and release date only, so two movies that differ only in other fields count
 * as equal.
 */
package com.sysalio.connected.social.feature.movie;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

import java.util.ArrayList;

public class Movie extends CommonVenue {

	private static final long serialVersionUID = -3646200479989227277L;

	private String mType;
	private String mNation;
	private String mDirector;
	private String mStarring;
	private String mRelease_date;
	private String mDescription;
	/**
	 * Stored as given by the setter and constructor, with no copy, so the caller's list and this
	 * movie share the same contents.
	 */
	private ArrayList<TimeInfo> mListSession;

	private String mCinemaName;
	private String mCinemaId;
	private String mLength;
	private float mScore;
	private SocialImage mDetailImg;

	public String getCinemaName() {
		return mCinemaName;
	}

	public void setCinemaName(String name) {
		this.mCinemaName = name;
	}

	public String getCinemaId() {
		return mCinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.mCinemaId = cinemaId;
	}

	public SocialImage getDetailImg() {
		return mDetailImg;
	}

	public void setDetailImg(SocialImage img) {
		this.mDetailImg = img;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getNation() {
		return mNation;
	}

	public void setNation(String mNation) {
		this.mNation = mNation;
	}

	public String getDirector() {
		return mDirector;
	}

	public void setDirector(String mDirector) {
		this.mDirector = mDirector;
	}

	public String getStarring() {
		return mStarring;
	}

	public void setStarring(String mStarring) {
		this.mStarring = mStarring;
	}

	public String getRelease_date() {
		return mRelease_date;
	}

	public void setRelease_date(String mRelease_date) {
		this.mRelease_date = mRelease_date;
	}

	public String getLength() {
		return mLength;
	}

	public void setLength(String mLength) {
		this.mLength = mLength;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float mScore) {
		this.mScore = mScore;
	}

	public ArrayList<TimeInfo> getListSession() {
		return mListSession;
	}

	public void setListSession(ArrayList<TimeInfo> mListSession) {
		this.mListSession = mListSession;
	}

	public static class Builder extends AbsBaseBuilder<Movie> {
		private String mType;
		private String mNation;
		private String mDirector;
		private String mStarring;
		private String mRelease_date;
		private String mDescription;
		private String mLength;
		private float mScore;
		private ArrayList<TimeInfo> mListSession;
		private String mCinemaName;
		private String mCinemaId;

		private SocialImage mDetailImg;

		/**
		 * Method names here mirror the field names; each one returns the builder so calls can be
		 * chained.
		 */
		public Builder mCinemaId(String cinemaId) {
			this.mCinemaId = cinemaId;
			return this;
		}

		public Builder mCinemaName(String cinemaName) {
			this.mCinemaName = cinemaName;
			return this;
		}

		public Builder detailImg(SocialImage img) {
			this.mDetailImg = img;
			return this;
		}

		public Builder type(String type) {
			this.mType = type;
			return this;
		}

		public Builder nation(String nation) {
			this.mNation = nation;
			return this;
		}

		public Builder director(String director) {
			this.mDirector = director;
			return this;
		}

		public Builder starring(String starring) {
			this.mStarring = starring;
			return this;
		}

		public Builder release_date(String release_date) {
			this.mRelease_date = release_date;
			return this;
		}

		public Builder length(String length) {
			this.mLength = length;
			return this;
		}

		public Builder description(String description) {
			this.mDescription = description;
			return this;
		}

		public Builder score(float score) {
			this.mScore = score;
			return this;
		}

		public Builder listSession(ArrayList<TimeInfo> listSession) {
			this.mListSession = listSession;
			return this;
		}

		public Builder(String id) {
			super(id);
		}

		@Override
		public Movie build() {
			return new Movie(this);
		}
	}

	/**
	 * Copies every builder field, including the shared id, name and icon image; event type is not
	 * part of the builder and is not set here.
	 */
	private Movie(Builder b) {
		setId(b.mId);
		setDescription(b.mDescription);
		setName(b.mName);
		setType(b.mType);
		setNation(b.mNation);
		setDirector(b.mDirector);
		setStarring(b.mStarring);
		setRelease_date(b.mRelease_date);
		setsImage(b.mSImage);
		setDetailImg(b.mDetailImg);
		setLength(b.mLength);
		setScore(b.mScore);
		setCinemaId(b.mCinemaId);
		setCinemaName(b.mCinemaName);
		setListSession(b.mListSession);
	}

	@Override
	public boolean equals(Object other) {
		// The same reference returns true before any field is read.
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (!(other instanceof Movie)) {
			return false;
		}
		Movie m = (Movie) other;
		// Event types are compared with !=, that is by reference, so two movies built the same way
		// differ when only one of them was tagged by a converter.
		if (this.getEventType() != m.getEventType()) {
			return false;
		}
		// Each of the four field checks follows one rule: if this field is null the other must be
		// null too, otherwise the two must match by equals. For example, cinema ids null and "c1"
		// give false, two nulls pass on to the next check, and "c1" with null gives false because
		// "c1".equals(null) is false.
		if (this.getCinemaId() == null && this.getCinemaId() != m.getCinemaId()) {
			return false;
		} else if (this.getCinemaId() != null && !this.getCinemaId().equals(m.getCinemaId())) {
			return false;
		}

		if (this.getName() == null && this.getName() != m.getName()) {
			return false;
		} else if (this.getName() != null && !this.getName().equals(m.getName())) {
			return false;
		}

		if (this.getId() == null && this.getId() != m.getId()) {
			return false;
		} else if (this.getId() != null && !this.getId().equals(m.getId())) {
			return false;
		}

		// Release date is the last check; fields such as score, director and sessions are never
		// compared.
		if (this.getRelease_date() == null && this.getRelease_date() != m.getRelease_date()) {
			return false;
		} else if (this.getRelease_date() != null && !this.getRelease_date().equals(m.getRelease_date())) {
			return false;
		}
		return true;
	}
}
