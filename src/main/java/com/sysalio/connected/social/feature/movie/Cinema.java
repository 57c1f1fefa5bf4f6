/*
 * Holds a cinema venue as a CommonVenue with a rating, a detail image and the movies it shows. The
 * nested Builder gathers common and cinema fields and the private constructor copies them in;
 * movies are not part of the builder and are added afterwards through addMovie.
 */
package com.sysalio.connected.social.feature.movie;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

import java.util.ArrayList;

public class Cinema extends CommonVenue {

	private static final long serialVersionUID = 7138365943976099542L;

	/**
	 * Created once and never replaced, so the list always exists; getMovieList returns this live
	 * list, so changes made through it change the cinema.
	 */
	private final ArrayList<Movie> mListMovie = new ArrayList<Movie>();
	private SocialImage mDetailImg;
	private float mRating;

	public void setDetailImg(SocialImage img) {
		mDetailImg = img;
	}

	public SocialImage getDetailImg() {
		return mDetailImg;
	}

	public void setRating(float rating) {
		mRating = rating;
	}

	public float getRating() {
		return mRating;
	}

	public ArrayList<Movie> getMovieList() {
		return mListMovie;
	}

	public void addMovie(Movie m) {
		mListMovie.add(m);
	}

	/**
	 * index must lie from 0 to size minus one, else ArrayList throws IndexOutOfBoundsException;
	 * the same holds for removeMovie, which also shifts later movies down by one.
	 */
	public Movie getMovie(int index) {
		return mListMovie.get(index);
	}

	public void removeMovie(int index) {
		mListMovie.remove(index);
	}

	public static class Builder extends AbsBaseBuilder<Cinema> {
		private float mRating;
		private SocialImage mDetailImg;

		public Builder rating(float rating) {
			this.mRating = rating;
			return this;
		}

		public Builder detailImg(SocialImage sImg) {
			this.mDetailImg = sImg;
			return this;
		}

		public Builder(String id) {
			super(id);
		}

		@Override
		public Cinema build() {
			return new Cinema(this);
		}
	}

	private Cinema(Builder b) {
		// Common info
		setId(b.mId);
		setAddress(b.mAddress);
		setDistance(b.mDistance);
		setImgMap(b.mImgMap);
		setName(b.mName);
		setRating(b.mRating);
		setsImage(b.mSImage);
		setsLocation(b.mSLocation);
		setTelephone(b.mTelephone);
		setDetailImg(b.mDetailImg);
	}
}
