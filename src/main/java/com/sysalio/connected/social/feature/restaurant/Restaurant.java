/*
 * Holds a restaurant venue as a CommonVenue with scores for decoration, product and service, an
 * overall rating, an average price, categories and a detail image. The nested Builder gathers
 * these with the common venue fields and the private constructor copies them in. Restaurants sort
 * nearest first, then by higher rating, then by the full spelling of their names.
 */
package com.sysalio.connected.social.feature.restaurant;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.common.util.ChineseSpelling;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

public class Restaurant extends CommonVenue implements Comparable<Restaurant> {

	private static final long serialVersionUID = -2868507476133879267L;

	private float mDecorationScore;
	private float mProductScore;
	private float mServiceScore;
	private float mRating;
	private float mAvg_price;
	/**
	 * Kept as the array reference given, with no copy, so changes to the caller's array show here.
	 */
	private String[] mCategories;
	private SocialImage mSDetailImg;
	
	public SocialImage getDetailImg() {
		return mSDetailImg;
	}

	public void setDetailImg(SocialImage img) {
		mSDetailImg = img;
	}

	public String[] getCategories() {
		return mCategories;
	}

	public void setCategories(String[] categories) {
		this.mCategories = categories;
	}

	public float getmDecorationScore() {
		return mDecorationScore;
	}

	public void setDecorationScore(float mDecorationScore) {
		this.mDecorationScore = mDecorationScore;
	}

	public float getProductScore() {
		return mProductScore;
	}

	public void setProductScore(float mProductScore) {
		this.mProductScore = mProductScore;
	}

	public float getServiceScore() {
		return mServiceScore;
	}

	public void setServiceScore(float mServiceScore) {
		this.mServiceScore = mServiceScore;
	}

	public float getRating() {
		return mRating;
	}

	public void setRating(float mRating) {
		this.mRating = mRating;
	}

	public float getmAvg_price() {
		return mAvg_price;
	}

	public void setmAvg_price(float mAvg_price) {
		this.mAvg_price = mAvg_price;
	}

	public static class Builder extends AbsBaseBuilder<Restaurant> {
		private float mDecorationScore;
		private float mProductScore;
		private float mServiceScore;
		private float mRating;
		private float mAvg_price;
		private String[] mCategories;
		
		private SocialImage mDetailImg;

		public Builder decorationScore(float decorationScore) {
			this.mDecorationScore = decorationScore;
			return this;
		}

		public Builder productScore(float productScore) {
			this.mProductScore = productScore;
			return this;
		}

		public Builder serviceScore(float serviceScore) {
			this.mServiceScore = serviceScore;
			return this;
		}

		public Builder avg_price(float avg_price) {
			this.mAvg_price = avg_price;
			return this;
		}

		public Builder rating(float rating) {
			this.mRating = rating;
			return this;
		}

		public Builder categories(String[] categories) {
			this.mCategories = categories;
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
		public Restaurant build() {
			return new Restaurant(this);
		}

	}

	/**
	 * Copies the common fields, including the comments field set under the name Commonts, and then
	 * this class's own fields.
	 */
	private Restaurant(Builder b) {
		// Common info
		setId(b.mId);
		setAddress(b.mAddress);
		setCommonts(b.mCommonts);
		setDecorationScore(b.mDecorationScore);
		setDistance(b.mDistance);
		setImgMap(b.mImgMap);
		setName(b.mName);
		setProductScore(b.mProductScore);
		setRating(b.mRating);
		setServiceScore(b.mServiceScore);
		setsImage(b.mSImage);
		setsLocation(b.mSLocation);
		setTelephone(b.mTelephone);
		setmAvg_price(b.mAvg_price);
		setCategories(b.mCategories);
		setDetailImg(b.mDetailImg);
	}

	@Override
	public int compareTo(Restaurant another) {
		// distance
		Float f1 = this.getDistance();
		Float f2 = another.getDistance();
		// Float.compareTo gives ascending distance, so the nearer restaurant sorts first; it
		// treats NaN as larger than every number and -0.0 as smaller than 0.0.
		int r = f1.compareTo(f2);
		if (r == 0) {
			// rating, higher first
			Float rf1 = this.mRating;
			Float rf2 = another.mRating;
			// Arguments are swapped so higher ratings come first: at equal distance, A rated 4.5
			// and B rated 3.0 give 3.0 compared to 4.5, a negative result, so A sorts before B.
			r = rf2.compareTo(rf1);
			if (r == 0) {
				// alphabetical order
				String name1 = ChineseSpelling.getFullSpell(this.getName());
				String name2 = ChineseSpelling.getFullSpell(another.getName());
				// Names are compared by the strings getFullSpell returns, using String.compareTo,
				// which orders by UTF-16 code units, so upper-case letters sort before lower-case
				// ones.
				r = name1.compareTo(name2);
			}
		}
		return r;
	}

}
