/*
 * Lets a subclass expose hotel data through abstract getters. getHotel feeds these, together with
 * the IBaseConverter getters, into Hotel.Builder in one chain, calling each getter once per call.
 */
package com.sysalio.connected.social.feature.hotel;

import com.sysalio.connected.social.feature.IBaseConverter;

public abstract class AbsHotelConverter implements IBaseConverter{
	
	/**
	 * 用户评分
	 */
	public abstract int getAvg_rating();
	
	/**
	 * 标签
	 */
	public abstract String getTag();
	
	/**
	 * 酒店类型
	 */
	public abstract String getType();
	
	/**
	 * 价格
	 */
	public abstract float getPrice();
	
	/**
	 * 综合评分
	 */
	public abstract float getOverall_rating();
	
	/**
	 * 服务评分
	 */
	public abstract float getService_rating();
	
	/**
	 * 设施评分
	 */
	public abstract float getFacility_rating();
	
	/**
	 * 卫生评分
	 */
	public abstract float getHygiene_rating();
	
	/**
	 * 酒店等级
	 */
	public abstract int getLevel();
	
	
	
	
	/**
	 * No event type is set after build because Hotel's own constructor sets it. getAvg_rating
	 * returns an int, so the average rating is always a whole number.
	 */
	public Hotel getHotel(){
		Hotel hotel=new Hotel.Builder(getId())
		.hygiene_rating(getHygiene_rating())
		.overall_rating(getOverall_rating())
		.facility_rating(getFacility_rating())
		.service_rating(getService_rating())
		.price(getPrice())
		.avg_rating(getAvg_rating())
		.level(getLevel())
		.tag(getTag())
		.type(getType())
		.detailImg(getDetailImage())
		.telephone(getTel())
		.name(getName())
		.distance(getDistance())
		.address(getAddress())
		.sLocation(getLocation())
		.socialImage(getIconImage())
		.build();
		return hotel;
	}

}
