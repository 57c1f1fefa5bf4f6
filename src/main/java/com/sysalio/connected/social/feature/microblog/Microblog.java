/*
 * Holds one microblog entry as a CommonVenue with its creation time, text content, posting user
 * and detail image. Instances come only from the nested Builder: callers set values on it by
 * chained calls, and build hands the builder to the private constructor, which copies the values
 * across through the setters.
 */
package com.sysalio.connected.social.feature.microblog;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.AbsBaseBuilder;
import com.sysalio.connected.social.feature.CommonVenue;

public class Microblog extends CommonVenue {

	private static final long serialVersionUID = 757570083416740735L;

	private String mCreateTime;
	private String mContent;
	private MUser mUser;
	private SocialImage mSDetailImg;

	public void setDetailImg(SocialImage sImg) {
		mSDetailImg = sImg;
	}

	public SocialImage getDetailImg() {
		return mSDetailImg;
	}

	public void setCreateTime(String createTime) {
		this.mCreateTime = createTime;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public MUser getUser() {
		return mUser;
	}

	public void setUser(MUser user) {
		this.mUser = user;
	}

	/**
	 * Copies the id and icon image from the shared builder fields plus this class's four own
	 * fields; other inherited builder values are not carried over.
	 */
	private Microblog(Builder b) {
		setId(b.mId);
		setsImage(b.mSImage);
		setCreateTime(b.mCreateTime);
		setContent(b.mContent);
		setUser(b.mUser);
		setDetailImg(b.mDetailImg);
	}

	public static class Builder extends AbsBaseBuilder<Microblog> {
		private String mCreateTime;
		private String mContent;
		private MUser mUser;
		private SocialImage mDetailImg;

		/**
		 * The id is required up front; every other field stays null until its method is called.
		 */
		public Builder(String id) {
			super(id);
		}

		public Builder detailImg(SocialImage sImg) {
			this.mDetailImg = sImg;
			return this;
		}

		public Builder createTime(String createTime) {
			this.mCreateTime = createTime;
			return this;
		}

		public Builder content(String content) {
			this.mContent = content;
			return this;
		}

		public Builder user(MUser user) {
			this.mUser = user;
			return this;
		}

		@Override
		public Microblog build() {
			return new Microblog(this);
		}

	}
}
