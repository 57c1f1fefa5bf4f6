/*
 * Holds one chat entry: sender, recipient id, timestamp, sequence id, read flag, icon, picture
 * string, playback flag and a list of IMMsg contents. It can also format the timestamp for
 * display.
 */
package com.sysalio.connected.social.feature.im;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IMMsgInfo implements Serializable {
	
	private String picSaveStr;
	
	
	public String getPicSaveStr() {
		return picSaveStr;
	}

	public void setPicSaveStr(String picSaveStr) {
		this.picSaveStr = picSaveStr;
	}

	/**
	 * The playing flag is not transient, so it is written out with the other fields when the
	 * object is serialized.
	 */
	private boolean playing;

	
	
	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	private static final long serialVersionUID = -4803080460282961553L;
	

	private int mMsgIcon;
	public int getmMsgIcon() {
		return mMsgIcon;
	}

	public void setmMsgIcon(int mMsgIcon) {
		this.mMsgIcon = mMsgIcon;
	}

	public String getmToOpenID() {
		return mToOpenID;
	}

	public void setmToOpenID(String mToOpenID) {
		this.mToOpenID = mToOpenID;
	}

	public IMMsgUser getmFromIMMsgUser() {
		return mFromIMMsgUser;
	}

	public void setmFromIMMsgUser(IMMsgUser mFromIMMsgUser) {
		this.mFromIMMsgUser = mFromIMMsgUser;
	}

	public int getmMsgTimestamp() {
		return mMsgTimestamp;
	}

	public void setmMsgTimestamp(int mMsgTimestamp) {
		this.mMsgTimestamp = mMsgTimestamp;
	}

	public long getmMsgSeqid() {
		return mMsgSeqid;
	}

	public void setmMsgSeqid(long mMsgSeqid) {
		this.mMsgSeqid = mMsgSeqid;
	}

	public int getmMsgReaded() {
		return mMsgReaded;
	}

	public void setmMsgReaded(int mMsgReaded) {
		this.mMsgReaded = mMsgReaded;
	}

	public List<IMMsg> getmMsgList() {
		return mMsgList;
	}

	public void setmMsgList(List<IMMsg> mMsgList) {
		this.mMsgList = mMsgList;
	}

	private String mToOpenID;
	private IMMsgUser mFromIMMsgUser;
	
	
	/**
	 * Treated as seconds, because getFormatMsgTimestamp multiplies it by 1000 to get milliseconds.
	 */
	private int mMsgTimestamp;
	private long mMsgSeqid;
	private int mMsgReaded;
	private List<IMMsg> mMsgList;

	public String getFormatMsgTimestamp() {
		// A new formatter is created on each call because SimpleDateFormat instances cannot be
		// shared safely between threads. Only the hour and minute in the default time zone are
		// kept.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		// The 1000L makes the product a long, so 1,500,000,000 seconds does not overflow int. For
		// example, 3600 becomes 3,600,000 ms and is shown as 01:00 in UTC.
		return simpleDateFormat.format(new Date(getmMsgTimestamp()*1000L));
	}
	
	
}
