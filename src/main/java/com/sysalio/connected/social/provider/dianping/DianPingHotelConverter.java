/*
 * Presents one Dianping hotel record through the AbsHotelConverter getters, reading each value
 * from the bound DianPingBusiness when it is asked for. getInstance creates one shared converter,
 * keeps the Context from that first call, and rebinds the hotel on every call. Every reference
 * returned earlier therefore reads the hotel from the most recent getInstance call. Getters must
 * not be used before a hotel is bound. The type, overall rating and level are fixed values that do
 * not depend on the hotel.
 */
package com.sysalio.connected.social.provider.dianping;

import android.content.Context;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.hotel.AbsHotelConverter;
import com.velmeto.api.maps.model.LatLng;

public class DianPingHotelConverter extends AbsHotelConverter {

	private final Logger sLogger = Logger.getLogger(DianPingHotelConverter.class.getSimpleName());

	/**
	 * This is the hotel that every getter reads. Because the converter is shared, all holders of
	 * it see the same hotel.
	 */
	private DianPingBusiness mDP_Hotel;

	/**
	 * Set only when the singleton is first created; contexts passed in later calls are ignored.
	 */
	private Context mContext;

	private static DianPingHotelConverter converter;

	private DianPingHotelConverter() {

	}

	/**
	 * @return the shared converter, bound to the given hotel
	 */
	public static DianPingHotelConverter getInstance(DianPingBusiness dpHotel,
			Context context) {
		if (converter == null) {
			converter = new DianPingHotelConverter();
			converter.mContext = context;
		}

		// Rebinds even when the instance already exists, which changes what earlier returned
		// references report.
		converter.mDP_Hotel = dpHotel;

		return converter;
	}

	@Override
	public String getId() {

		return mDP_Hotel.getBusiness_id();
	}

	@Override
	public String getAddress() {
		return mDP_Hotel.getAddress();
	}

	@Override
	public float getDistance() {
		return mDP_Hotel.getDistance();
	}

	@Override
	public String getName() {

		return mDP_Hotel.getName();
	}

	@Override
	public SocialImage getIconImage() {
		return new SocialImage(mDP_Hotel.getPhoto_url());
	}

	@Override
	public SocialImage getDetailImage() {

		return new SocialImage(mDP_Hotel.getPhoto_url());
	}

	@Override
	public LatLng getLocation() {
		return new LatLng(mDP_Hotel.getLatitude(),
				mDP_Hotel.getLongitude());
	}

	@Override
	public String getTel() {
		return mDP_Hotel.getTelephone();
	}

	@Override
	public String getTag() {
		StringBuilder sb = new StringBuilder();
		// Each category is followed by a space, so ["Hotel","Inn"] becomes "Hotel Inn ", with a
		// trailing space. An empty list gives "".
		for (String category : mDP_Hotel.getCategories()) {
			sb.append(category + " ");
		}

		return sb.toString();
	}

	@Override
	public String getType() {
		return "";
	}

	@Override
	public float getPrice() {
		return mDP_Hotel.getAvg_price();
	}

	@Override
	public float getOverall_rating() {
		// Always 0, whatever the hotel.
		return 0f;
	}

	@Override
	public float getService_rating() {
		return mDP_Hotel.getService_score();
	}

	@Override
	public float getFacility_rating() {
		// The facility rating is taken from the decoration score, and the hygiene rating below
		// from the product score.
		return mDP_Hotel.getDecoration_score();
	}

	@Override
	public float getHygiene_rating() {
		return mDP_Hotel.getProduct_score();
	}

	@Override
	public int getAvg_rating() {
		// The cast truncates toward zero, so 4.5 becomes 4.
		return (int) mDP_Hotel.getAvg_rating();
	}

	@Override
	public int getLevel() {
		return 0;
	}

}
