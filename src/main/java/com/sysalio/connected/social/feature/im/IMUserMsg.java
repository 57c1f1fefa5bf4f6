/*
 * Holds a HashMap from String keys to IMMsgUser values and is created only through the nested
 * Builder, since the constructor is private.
 */
package com.sysalio.connected.social.feature.im;

import com.sysalio.connected.social.feature.AbsBaseBuilder;

import java.io.Serializable;
import java.util.HashMap;

public class IMUserMsg implements Serializable {
	private static final long serialVersionUID = -315061771520167303L;
	private HashMap<String, IMMsgUser>userAndMsgMap;
	
	
	public HashMap<String, IMMsgUser> getUserAndMsgMap() {
		return userAndMsgMap;
	}

	public void setUserAndMsgMap(HashMap<String, IMMsgUser> userAndMsgMap) {
		this.userAndMsgMap = userAndMsgMap;
	}


	/**
	 * Copies only the map reference; the id passed to the Builder's super constructor is not kept
	 * here.
	 */
	private IMUserMsg(Builder builder){
		this.setUserAndMsgMap(builder.userAndMsgMap);
	}
	
	public static class Builder extends AbsBaseBuilder<IMUserMsg>{
		private HashMap<String, IMMsgUser>userAndMsgMap;
		
		public Builder userAndMsgMap(HashMap<String, IMMsgUser>userAndMsgMap){
			this.userAndMsgMap=userAndMsgMap;
			return this;
		}
		
		public Builder(String id) {
			super(id);
		}

		@Override
		public IMUserMsg build() {
			return new IMUserMsg(this);
		}
	}
}
