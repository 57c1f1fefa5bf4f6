/*
 * Declares converting a source of type T into a Restaurant, plus a check returning whether a
 * Restaurant is valid.
 */
package com.sysalio.connected.social.feature.restaurant;

public interface IRestaurantConverter<T> {

	public Restaurant convert2Restaurant(T t);

	public boolean checkValid(Restaurant r);

}
