/*
 * Declares a single method, convert2IMUserMsg, that produces an IMUserMsg.
 */
package com.sysalio.connected.social.feature.im;

public interface IMUserMsgConverter {
	
	public IMUserMsg convert2IMUserMsg();

}
