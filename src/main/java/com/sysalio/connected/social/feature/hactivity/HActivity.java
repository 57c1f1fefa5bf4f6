/*
 * Holds one activity as a CommonVenue with start and end time strings, a detail image, an owner
 * and a type, and is created only through the nested Builder because the constructor is private.
 * The constructor copies the shared venue fields and the five activity fields from the builder,
 * but it sets no event type, so callers such as convert2HActivity set it after build. Instances
 * order by whole-number distance.
 */
package com.sysalio.connected.social.feature.hactivity;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

/**
 * 活动信息的类
 *
 */
public class HActivity extends CommonVenue implements Comparable {
	private static final long serialVersionUID = 7059888277723941884L;

	private String mBeginTime;
	private String mEndTime;
	private SocialImage mDetailImg;

	private String mOwner;
	private String mType;

	public String getBeginTime() {
		return mBeginTime;
	}

	public SocialImage getDetailImg() {
		return mDetailImg;
	}

	public void setDetailImg(SocialImage detailImg) {
		mDetailImg = detailImg;
	}

	public void setBeginTime(String beginTime) {
		mBeginTime = beginTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		mEndTime = endTime;
	}

	public String getmOwner() {
		return mOwner;
	}

	public void setmOwner(String mOwner) {
		this.mOwner = mOwner;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	/**
	 * Copies each builder value through the public setters; activity fields never given to the
	 * builder arrive as null.
	 */
	private HActivity(Builder builder) {
		this.setId(builder.mId);
		this.setAddress(builder.mAddress);
		this.setCommonts(builder.mCommonts);
		this.setBeginTime(builder.mBeginTime);
		this.setEndTime(builder.mEndTime);
		this.setImgMap(builder.mImgMap);
		this.setName(builder.mName);
		this.setsImage(builder.mSImage);
		this.setsLocation(builder.mSLocation);
		this.setTelephone(builder.mTelephone);
		this.setDistance(builder.mDistance);
		this.setmOwner(builder.mOwner);
		this.setmType(builder.mType);
		this.setDetailImg(builder.mDetailImg);
	}

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for an argument that is not an HActivity, and a null
		// argument skips the block and returns 1. Distances are truncated to int before the
		// comparison, so 2.7 and 2.1 both become 2 and compare equal, giving 0.
		HActivity a_activity = (HActivity) another;
		Integer dist = 1;
		if (a_activity != null) {
			dist = (int) this.getDistance();
			Integer a_dist = (int) a_activity.getDistance();
			return dist.compareTo(a_dist);
		}
		return dist;
	}

	public static class Builder extends AbsBaseBuilder<HActivity> {
		private String mBeginTime;
		private String mEndTime;
		private SocialImage mDetailImg;
		private String mOwner;
		private String mType;

		public Builder detailImg(SocialImage detailImg) {
			mDetailImg = detailImg;
			return this;
		}

		public Builder type(String type) {
			mType = type;
			return this;
		}

		public Builder owner(String owner) {
			mOwner = owner;
			return this;
		}

		public Builder beginTime(String begingTime) {
			mBeginTime = begingTime;
			return this;
		}

		public Builder endTime(String endTime) {
			mEndTime = endTime;
			return this;
		}

		public Builder(String id) {
			super(id);
		}

		@Override
		public HActivity build() {
			return new HActivity(this);
		}

	}

}
