/*
 * Read-only view of a place's id, name, address, location, icon and detail images, telephone and
 * distance, matching the fields AbsBaseBuilder collects.
 */
package com.sysalio.connected.social.feature;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.velmeto.api.maps.model.LatLng;

public interface IBaseConverter {
 
    String getId();
    
    String getName();
    
    String getAddress();
    
    LatLng getLocation();
    
    SocialImage getIconImage();
    
    SocialImage getDetailImage();
    
    String getTel();
    
    float getDistance();
}
