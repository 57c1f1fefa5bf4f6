/*
 * Describes one chat user or group as a Serializable bean with an avatar, remark, openid, nickname
 * and the list of IMMsgInfo entries exchanged with it.
 */
package com.sysalio.connected.social.feature.im;

import com.sysalio.connected.social.common.beans.SocialImage;

import java.io.Serializable;
import java.util.List;

/**
 * 用于聊天的某个用户或群的列表
 * 
 * 
 */
public class IMMsgUser implements Serializable {
	private static final long serialVersionUID = -4205981152017301421L;
	/**
	 * 头像
	 */
	private SocialImage mSImg;

	/**
	 * 用户的备注
	 */
	private String mRemark;
	
	/**
	 * 用户的openid
	 */
	private String mOpenid;
	/**
	 * 用户的昵称
	 */
	private String mNickName;
	/**
	 * 聊天内容
	 */
	private List<IMMsgInfo> mIMMsgList;

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getmOpenid() {
		return mOpenid;
	}

	public void setmOpenid(String mOpenid) {
		this.mOpenid = mOpenid;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public SocialImage getmSImg() {
		return mSImg;
	}

	public void setmSImg(SocialImage mSImg) {
		this.mSImg = mSImg;
	}

	public List<IMMsgInfo> getmIMMsgList() {
		return mIMMsgList;
	}

	/**
	 * Stores the given list itself, not a copy, and getmIMMsgList returns that same list. Changes
	 * made through either reference are therefore shared.
	 */
	public void setmIMMsgList(List<IMMsgInfo> mIMMsgList) {
		this.mIMMsgList = mIMMsgList;
	}

}
