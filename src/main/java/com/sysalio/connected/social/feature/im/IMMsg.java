/*
 * Holds the content of one chat message (a location, picture, voice path, text and type string) as
 * a Serializable bean with plain getters and setters.
 */
package com.sysalio.connected.social.feature.im;

import com.sysalio.connected.social.common.beans.SocialImage;

import java.io.Serializable;

/**
 * 包含聊天用户的消息内容的具体信息 
 */
public class IMMsg implements Serializable {

	private static final long serialVersionUID = 4889662746520158990L;

	/**
	 * Serializing an IMMsg fails with NotSerializableException if a non-null IMLocation or
	 * SocialImage held here does not implement Serializable.
	 */
	private IMLocation mLocation;
	private SocialImage mMsgPic;
	private String mMsgVoicePath;
	private String mMsgContent;
	private String mMsgType;

	public IMLocation getmLocation() {
		return mLocation;
	}

	public void setmLocation(IMLocation mLocation) {
		this.mLocation = mLocation;
	}

	public SocialImage getmMsgPic() {
		return mMsgPic;
	}

	public void setmMsgPic(SocialImage mMsgPic) {
		this.mMsgPic = mMsgPic;
	}

	public String getmMsgVoicePath() {
		return mMsgVoicePath;
	}

	public void setmMsgVoicePath(String mMsgVoicePath) {
		this.mMsgVoicePath = mMsgVoicePath;
	}

	public String getmMsgContent() {
		return mMsgContent;
	}

	public void setmMsgContent(String mMsgContent) {
		this.mMsgContent = mMsgContent;
	}

	public String getmMsgType() {
		return mMsgType;
	}

	public void setmMsgType(String mMsgType) {
		this.mMsgType = mMsgType;
	}

}
