/*
 * Serializable holder for a reverse-geocode reply: status and info, plus a nested result carrying
 * the formatted address and an address component with the province.
 */
package com.sysalio.connected.social.provider.amap;

import java.io.Serializable;

public class AMapReGeocode implements Serializable{

	private static final long serialVersionUID = -7097203141513401994L;

	public String status;
		
	public String info;
	
	public ReGeoCode regeocode;

    public class ReGeoCode implements Serializable{
        public String formatted_address;
        
        public AddressComponet addressComponent;
        
    }

    public class AddressComponet implements Serializable{
        public String province;

    }
	
	
}
