/*
 * Converts DianPingBusiness records into Restaurant objects, either one at a time or as a list, by
 * copying each field into the Restaurant builder. A restaurant counts as valid only when its
 * average price is positive. A single shared instance is created on first use and returned by
 * getInstance.
 */
package com.sysalio.connected.social.provider.dianping;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.restaurant.IRestaurantConverter;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class DianPingBusinessConverter implements IRestaurantConverter<DianPingBusiness> {

	/**
	 * Public and static, so other code can read or replace it directly; getInstance fills it on
	 * the first call.
	 */
	public static DianPingBusinessConverter converter;

	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private DianPingBusinessConverter() {

	}

	@Override
	public Restaurant convert2Restaurant(DianPingBusiness t) {

		// The one photo URL feeds both the detail image and the social image, each wrapped in a
		// separate new SocialImage. The location is built from the business's latitude and
		// longitude.
		Restaurant restaurant = new Restaurant.Builder(t.getBusiness_id())
				.avg_price(t.getAvg_price()).categories(t.getCategories())
				.rating(t.getAvg_rating())
				.decorationScore(t.getDecoration_score())
				.productScore(t.getProduct_score())
				.serviceScore(t.getService_score())
				.detailImg(new SocialImage(t.getPhoto_url()))
				.telephone(t.getTelephone()).address(t.getAddress())
				.name(t.getName()).distance(t.getDistance())
				.socialImage(new SocialImage(t.getPhoto_url()))
				.sLocation(new LatLng(t.getLatitude(), t.getLongitude())).build();
		// The event type is set after build() and tags the result as a restaurant.
		restaurant.setEventType(CommonVenue.EventType.EVENT_TYPE_RESTAURANT);
		return restaurant;
	}

	public List<Restaurant> convert2RestaurantList(List<DianPingBusiness> bList) {

		List<Restaurant> rlist = null;
		// A null input list returns null rather than an empty list, so callers must check for
		// null. An empty input returns an empty list.
		if (bList == null)
			return rlist;

		rlist = new ArrayList<Restaurant>();
		for (DianPingBusiness b : bList) {
			// Produces one Restaurant per business, in input order. A null element would throw
			// NullPointerException inside convert2Restaurant.
			rlist.add(this.convert2Restaurant(b));
		}
		return rlist;
	}

	public static DianPingBusinessConverter getInstance() {
		// Created on the first call; every later call returns that same object.
		if (converter == null) {
			converter = new DianPingBusinessConverter();
		}
		return converter;
	}

	@Override
	public boolean checkValid(Restaurant restaurant) {
		// For example, an average price of 0 or below fails and 0.1 passes.
		return restaurant.getmAvg_price() > 0f;
	}

}
