/*
 * Presents a DoubanEvent through the IHActivityConverter getters, reading each value from the
 * bound event when it is asked for. getInstance keeps one shared converter and rebinds the event
 * on every call, so earlier references read the latest event. The location is parsed from the
 * event's geo text. The distance and telephone are fixed values.
 */
package com.sysalio.connected.social.provider.douban;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.hactivity.IHActivityConverter;
import com.velmeto.api.maps.model.LatLng;

public class DoubanActivityEventConverter extends IHActivityConverter {

	/**
	 * This is the event that every getter reads. It is replaced on each getInstance call and seen
	 * by all holders of the converter.
	 */
	private DoubanEvent mDBEvent;

	/**
	 * @return the shared converter, bound to the given event
	 */
	public static DoubanActivityEventConverter getInstance(DoubanEvent dbEvent) {
		if (converter == null) {
			converter = new DoubanActivityEventConverter();
		}
		// Rebinds even when the instance already exists.
		converter.mDBEvent = dbEvent;
		return converter;
	}

	private DoubanActivityEventConverter() {

	}

	public static DoubanActivityEventConverter converter;

	@Override
	public String getId() {
		return mDBEvent.getId();
	}

	@Override
	public String getAddress() {

		return mDBEvent.getAddress();
	}

	@Override
	public float getDistance() {
		// Always 0; no distance is computed for events.
		return 0;
	}

	@Override
	public String getName() {

		return mDBEvent.getTitle();
	}

	@Override
	public SocialImage getIconImage() {
		return new SocialImage(mDBEvent.getImage_hlarge());
	}

	@Override
	public SocialImage getDetailImage() {
		return new SocialImage(mDBEvent.getImage_hlarge());
	}

	@Override
	public LatLng getLocation() {
		String geo = mDBEvent.getGeo();
		LatLng sLocaion = null;
		// A null or empty geo string gives a null location.
		if (geo == null || "".equals(geo)) {
			return null;
		}

		// Expects the latitude first and then the longitude, separated by single spaces; "31.2
		// 121.4" becomes LatLng(31.2, 121.4). With fewer than two parts the method returns null,
		// and any extra parts are ignored. A part that is not a number makes parseDouble throw
		// NumberFormatException.
		String[] geos = geo.split(" "); // latitude longitude
		if (geos.length>=2) {
			double latitude = Double.parseDouble(geos[0]);
			double longitude = Double.parseDouble(geos[1]);
			sLocaion = new LatLng(latitude, longitude);
		}
		return sLocaion;
	}

	@Override
	public String getTel() {
		return "";
	}

	@Override
	public String getBegin_time() {
		return mDBEvent.getBegin_time();
	}

	@Override
	public String getEnd_time() {
		return mDBEvent.getEnd_time();
	}

	@Override
	public String getOwnerName() {

		// The event must have an owner, because its name is read through getOwner().
		return mDBEvent.getOwner().getName();
	}

	@Override
	public String getType() {

		return mDBEvent.getCategory_name();
	}

}
