/*
 * Stores one hotel as a CommonVenue plus price, tag, type, detail image, level and five ratings,
 * and is created only through the nested Builder since the constructor is private. The constructor
 * copies each builder value through the setters and always sets the event type to hotel. compareTo
 * gives a sort order: nearest first, then higher average rating, then name by its spelled-out
 * form.
 */
package com.sysalio.connected.social.feature.hotel;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.common.util.ChineseSpelling;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

/**
 * 各种商店的详细信息的抓象信息的bean类
 *
 */
public class Hotel extends CommonVenue implements Comparable<Hotel> {
	
	private static final long serialVersionUID = 6388560941836214921L;
	
	private String mTag;
	private String mType;
	private SocialImage mDetailImg;
	private float mPrice;
	private float mOverall_rating;
	private float mService_rating;
	private float mFacility_rating;
	private float mHygiene_rating;
	/**
	 * Declared float, but its setter and the builder both take int, so it only ever holds whole
	 * numbers.
	 */
	private float avg_rating;
	
	private int mHotelLevel;

	public float getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(int avg_rating) {
		this.avg_rating = avg_rating;
	}

	public SocialImage getDetailImg() {
		return mDetailImg;
	}

	public void setDetailImg(SocialImage img) {
		this.mDetailImg = img;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String mTag) {
		this.mTag = mTag;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public float getPrice() {
		return mPrice;
	}

	public void setPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public float getOverall_rating() {
		return mOverall_rating;
	}

	public void setOverall_rating(float mOverall_rating) {
		this.mOverall_rating = mOverall_rating;
	}

	public float getService_rating() {
		return mService_rating;
	}

	public void setService_rating(float mService_rating) {
		this.mService_rating = mService_rating;
	}

	public float getFacility_rating() {
		return mFacility_rating;
	}

	public void setFacility_rating(float mFacility_rating) {
		this.mFacility_rating = mFacility_rating;
	}

	public float getHygiene_rating() {
		return mHygiene_rating;
	}

	public void setHygiene_rating(float mHygiene_rating) {
		this.mHygiene_rating = mHygiene_rating;
	}

	public int getHotelLevel() {
		return mHotelLevel;
	}

	public void setHotelLevel(int mHotelLevel) {
		this.mHotelLevel = mHotelLevel;
	}

	/**
	 * Hotel values never set on the builder arrive as Java defaults: 0 for numbers and null for
	 * objects.
	 */
	private Hotel(Builder builder) {
		this.setAddress(builder.mAddress);
		this.setDistance(builder.mDistance);
		this.setEventType(EventType.EVENT_TYPE_HOTEL);
		this.setFacility_rating(builder.mFacility_rating);
		this.setHygiene_rating(builder.mHygiene_rating);
		this.setId(builder.mId);
		this.setName(builder.mName);
		this.setOverall_rating(builder.mOverall_rating);
		this.setPrice(builder.mPrice);
		this.setService_rating(builder.mService_rating);
		this.setsImage(builder.mSImage);
		this.setsLocation(builder.mSLocation);
		this.setTag(builder.mTag);
		this.setTelephone(builder.mTelephone);
		this.setDistance(builder.mDistance);
		this.setType(builder.mType);
		this.setDetailImg(builder.mDetailImg);
		this.setAvg_rating(builder.avg_rating);
		// The builder's level value is stored in mHotelLevel and read back with getHotelLevel.
		this.setHotelLevel(builder.mLevel);
	}

	@Override
	public int compareTo(Hotel another) {
		// Float.compareTo sorts distances in ascending order and treats NaN as greater than any
		// number. A null argument throws NullPointerException at another.getDistance().
		Float dist1 = this.getDistance();
		Float dist2 = another.getDistance();
		int ret = dist1.compareTo(dist2);
		if (ret == 0) {
			// A tie on distance is settled by avg_rating in reverse order. With a rating of 4 for
			// this and 3 for another, dist2.compareTo(dist1) compares 3 with 4 and returns -1, so
			// the higher-rated hotel sorts first.
			dist1 = this.avg_rating;
			dist2 = another.avg_rating;
			ret = dist2.compareTo(dist1);
			if(ret != 0){
				return ret;
			}
			// Names are compared only when distance and rating both tie, using the strings from
			// ChineseSpelling.getFullSpell in natural String order.
			String name1 = ChineseSpelling.getFullSpell(this.getName());
			String name2 = ChineseSpelling.getFullSpell(another.getName());
			ret = name1.compareTo(name2);
		}
		return ret;
	}

	/**
	 * Collects hotel-specific values; each setter returns the builder so calls can be chained, and
	 * build passes the whole builder to the private Hotel constructor.
	 */
	public static class Builder extends AbsBaseBuilder<Hotel> {
		private int mLevel;
		private String mTag;
		private String mType;
		private SocialImage mDetailImg;
		private float mPrice;
		private float mOverall_rating;
		private float mService_rating;
		private float mFacility_rating;
		private float mHygiene_rating;
		private int avg_rating;

		public Builder(String id) {
			super(id);
		}

		public Builder level(int level) {
			this.mLevel = level;
			return this;
		}

		public Builder tag(String tag) {
			this.mTag = tag;
			return this;
		}

		public Builder type(String type) {
			this.mType = type;
			return this;
		}

		public Builder price(float price) {
			this.mPrice = price;
			return this;
		}

		public Builder overall_rating(float overall_rating) {
			this.mOverall_rating = overall_rating;
			return this;
		}

		public Builder service_rating(float service_rating) {
			this.mService_rating = service_rating;
			return this;
		}

		public Builder facility_rating(float facility_rating) {
			this.mFacility_rating = facility_rating;
			return this;
		}

		public Builder hygiene_rating(float hygiene_rating) {
			this.mHygiene_rating = hygiene_rating;
			return this;
		}

		public Builder detailImg(SocialImage img) {
			this.mDetailImg = img;
			return this;
		}

		public Builder avg_rating(int avg_rating) {
			this.avg_rating = avg_rating;
			return this;
		}

		@Override
		public Hotel build() {
			return new Hotel(this);
		}

	}

}
