/*
 * Wraps the map that a subclass returns from getUserAndMsgMap in a new IMUserMsg; the builder's id
 * is not kept by IMUserMsg.
 */
package com.sysalio.connected.social.feature.im;

import java.util.HashMap;

public abstract class AbsIMUserMsgConverter {
	
	public abstract HashMap<String, IMMsgUser> getUserAndMsgMap();
	
	public IMUserMsg getIMUserMsg(){
		IMUserMsg imUserAndMsg=new IMUserMsg.Builder("")
		.userAndMsgMap(getUserAndMsgMap())
		.build();
		
		return imUserAndMsg;
		
	}

}
