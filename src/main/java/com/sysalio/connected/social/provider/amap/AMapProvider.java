/*
 * Requests an AMap reverse-geocode lookup for the position given at construction. getReGeocode
 * builds the regeo URL from that position and wraps an AMapNWStrategy and the caller's type byte
 * in an AMapDataContext. It then hands both to the inherited loadData, so the context and base
 * provider handle the reply.
 */
package com.sysalio.connected.social.provider.amap;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.net.amap.AMapDataContext;
import com.sysalio.connected.social.provider.net.amap.AMapNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.velmeto.api.maps.model.LatLng;

import java.util.Locale;

public class AMapProvider extends AbsBaseProvider {

    private final Logger sLogger = Logger.getLogger("AMapProvider");

    private LatLng mlatlnt;

    public AMapProvider(CarActivity activity, LatLng latlnt) {
        super(activity, latlnt);
        mlatlnt = latlnt;
    }
    
    public void getReGeocode(byte type){
        // With no position, only an error is logged and no request is sent.
        if(mlatlnt == null){
            
            sLogger.e("location is loading...");
            
        }else{
            
        // Longitude comes first, and Locale.US keeps a dot as the decimal separator: 116.4 and
        // 39.9 give "116.400000,39.900000".
        String location = String.format(Locale.US, "%f,%f", mlatlnt.longitude,mlatlnt.latitude);        
            String url = "http://restapi.amap.com/v3/geocode/regeo?location=%s&radius=1000&extensions=all&language=cn&key=%s";
        String gatewayUrl = String.format(url,location,"YOUR_AMAP_API_KEY");  
        
        NetWorkStrategy amapStrategy = new AMapNWStrategy();
        DataContext dc = new AMapDataContext(this, amapStrategy, type);
        
        loadData(dc, gatewayUrl);
        }
    }
    
}
