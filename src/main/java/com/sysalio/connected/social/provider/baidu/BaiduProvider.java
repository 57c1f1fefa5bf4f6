/*
 * Queries Baidu web services for weather, nearby cinemas, one cinema's details and nearby hotels.
 * Each method fills a parameter map with the access key and query fields. It then builds a
 * BaiduDataContext from this provider, a new BaiduNWStrategy, the map and a type byte: weather 1,
 * nearby cinemas 2, hotels 3, single cinema 4. That context goes with the endpoint URL to the
 * inherited loadData. The hotel lookup first converts the position through the inherited
 * coordinate conversion on a new thread.
 */
package com.sysalio.connected.social.provider.baidu;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.net.baidu.BaiduDataContext;
import com.sysalio.connected.social.provider.net.baidu.BaiduNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.velmeto.api.maps.model.LatLng;

import java.util.HashMap;

public class BaiduProvider extends AbsBaseProvider {
    
    public static final String B_KEY = "YOUR_BAIDU_API_KEY";
    
    private final Logger sLogger ;
    
    private final String B_WEATHERAPI = "http://api.map.baidu.com/telematics/v3/weather";
    
    private final String B_MOVIE      = "http://api.map.baidu.com/telematics/v3/movie";
    
    private final String B_HOTEL      = "http://api.map.baidu.com/place/v2/search"; 

    public BaiduProvider(CarActivity activity) {
        super(activity);
        sLogger = Logger.getLogger("BaiduProvider");
    }

    /**
     * 获取指定经纬度的天气情况
     * @param poi
     */
    public void getWeather(LatLng poi){
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ak", B_KEY);
        // Longitude comes before latitude. StringBuilder.append(double) uses Double.toString, so
        // 116.4 and 39.9 give "116.4,39.9" whatever the device locale.
        paramMap.put("location", new StringBuilder().append(poi.longitude).append(",").append(poi.latitude).toString());
        paramMap.put("output", "json");
        // The coordinates are declared as gcj02 for the weather call only.
        paramMap.put("coord_type", "gcj02");
        
        NetWorkStrategy nwStrategy = new BaiduNWStrategy();
        DataContext dc = new BaiduDataContext(this,nwStrategy,paramMap,(byte) 1);
        
        loadData(dc, B_WEATHERAPI);
    }
    
    /**
     * 获取指定位置附近的电影院。
     * @param poi
     */
    public void getMoive(LatLng poi){
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ak", B_KEY);
        // This request shares the B_MOVIE endpoint with getCinema and differs from it in qt, in
        // the type byte and in the wd field that getCinema adds.
        paramMap.put("qt", "nearby_cinema");
        paramMap.put("location", new StringBuilder().append(poi.longitude).append(",").append(poi.latitude).toString());
        paramMap.put("output", "json");
        paramMap.put("pn", "1");
        paramMap.put("rn", "5");
        
        NetWorkStrategy nwStrategy = new BaiduNWStrategy();
        DataContext dc = new BaiduDataContext(this,nwStrategy,paramMap,(byte) 2);
        
        loadData(dc, B_MOVIE);
    }
    
    public void getCinema(Cinema cinema){
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ak", B_KEY);
        paramMap.put("qt", "search_cinema");
        // The cinema's id is sent as wd, and its stored location is sent as the search position.
        paramMap.put("wd", cinema.getId());
        paramMap.put("location", new StringBuilder().append(cinema.getsLocation().longitude).append(",").append(cinema.getsLocation().latitude).toString());
        paramMap.put("output", "json");
        paramMap.put("pn", "1");
        paramMap.put("rn", "5");
        
        NetWorkStrategy nwStrategy = new BaiduNWStrategy();
        DataContext dc = new BaiduDataContext(this,nwStrategy,paramMap,(byte) 4);      
        
        loadData(dc, B_MOVIE);
        
    }
    
    
    /**
     * 获取指定经纬度附近的酒店
     * @param latLng
     */
    public void getHotel(final LatLng latLng){
        
        // The conversion runs on a new thread so that getHotel returns at once. loadData is then
        // called from that thread, not from the caller's thread.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                LatLng bLatlng = convertAutoNaviGPSAndBaiduCoordination(latLng, B_KEY, 3, 5);
                // A failed conversion ends the thread after logging, and no request is sent.
                if(bLatlng == null){
                    sLogger.e("error:%s","convertAutoNaviGPSToBaiduCoordination failed");
                    return ;
                }
                HashMap<String, String> paramMap = new HashMap<String, String>();
                // Unlike the other requests, the converted position is sent latitude first.
                paramMap.put("location", new StringBuilder().append(bLatlng.latitude).append(",").append(bLatlng.longitude).toString());
                paramMap.put("query", "星级酒店");
                paramMap.put("scope", "2");
                paramMap.put("radius", "2000");
                paramMap.put("output", "json");
                paramMap.put("page_size", "2");
                paramMap.put("page_num", "0");
                paramMap.put("ak", B_KEY);
                
                NetWorkStrategy nwStrategy = new BaiduNWStrategy();
                // BaiduProvider.this is needed because `this` inside the Runnable refers to the
                // Runnable itself.
                DataContext dc = new BaiduDataContext(BaiduProvider.this,nwStrategy,paramMap,(byte) 3);        
                loadData(dc, B_HOTEL);
            }
            
        }).start();
        
        
    }
}
