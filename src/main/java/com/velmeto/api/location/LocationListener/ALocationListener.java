/*
 * Extends LocationListener with a callback that receives an address as text.
 */
package com.velmeto.api.location.LocationListener;

public interface ALocationListener extends LocationListener {
	
	public void onAddressChanged(String address);
	
}
