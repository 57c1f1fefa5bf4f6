/*
 * Lets a Sina Weibo listener handle one SinaStatus: the list callback does nothing, and subclasses
 * implement the single-status onSuccess.
 */
package com.sysalio.connected.social.provider.sinaWeibo;

import com.sysalio.connected.social.provider.IRequestListener;

import java.util.List;

public abstract class AbsSinaWeiboRequestListener implements IRequestListener<SinaStatus> {

	@Override
	public void onSuccess(List<SinaStatus> result) {
		
	}

	public abstract void onSuccess(SinaStatus result);
}
