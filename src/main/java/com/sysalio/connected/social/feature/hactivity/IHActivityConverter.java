/*
 * Turns data from a subclass into an HActivity via its Builder, using the four abstract getters
 * here and the getters inherited from IBaseConverter.
 */
package com.sysalio.connected.social.feature.hactivity;

import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.IBaseConverter;

public abstract class IHActivityConverter implements IBaseConverter{
	
	public abstract String getBegin_time();
	
	public abstract String getOwnerName();
	
	public abstract String getType();
	
	public abstract String getEnd_time();
	
	
	public HActivity convert2HActivity(){
		HActivity hActivity=new HActivity.Builder(getId())
		.beginTime(getBegin_time())
		.endTime(getEnd_time())
		.type(getType())
		.owner(getOwnerName())
		.detailImg(getDetailImage())
		.address(getAddress())
		.socialImage(getIconImage())
		.name(getName())
		.sLocation(getLocation())
		.build();
		
		// HActivity's constructor sets no event type, so it is assigned here, after build.
		hActivity.setEventType(CommonVenue.EventType.EVENT_TYPE_ACTIVITY);
		return hActivity;
	}

}
