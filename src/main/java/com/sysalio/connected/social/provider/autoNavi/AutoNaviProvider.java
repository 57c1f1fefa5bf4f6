/*
 * Builds AMap static-map image URLs and an MD5 request signature. The two static URL builders need
 * no instance, while sign works on a parameter string the caller supplies.
 */
package com.sysalio.connected.social.provider.autoNavi;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.ui.CarActivity;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class AutoNaviProvider extends AbsBaseProvider{
    
    public AutoNaviProvider(CarActivity activity) {
        super(activity);
    }
    
    /**
     * Appends '@' and the key to the caller's builder, so that builder is changed. It then returns
     * the MD5 of the whole text as 32 uppercase hex characters.
     */
    public String sign(String key, StringBuilder requestParam) {
        // 唯一身份标识
        requestParam.append('@').append(key);
        String codes = requestParam.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(codes))).toUpperCase();
        return sign;
    }
    
    /**
     * Centres the map on the start and puts a marker labelled with endIndex at the end, an N
     * marker at the start, and a line from start to end. Only a null start returns null.
     */
    public static String generateMapUrl(LatLng startposition,LatLng endposition, int endIndex,int zoom){
        if(startposition == null) return null;
        
        String url = "http://restapi.amap.com/v3/staticmap?location=%f,%f&size=600*200&markers=mid,,%d:%f,%f|mid,0x2599C8,N:%f,%f&paths=2,0x00aa00,1,,:%f,%f;%f,%f&key=%s&zoom=%d";
        
        String realUrl = String.format(Locale.US, url, startposition.longitude,startposition.latitude,endIndex,endposition.longitude,endposition.latitude,
                startposition.longitude,startposition.latitude,
                startposition.longitude,startposition.latitude,
                endposition.longitude,endposition.latitude,
                "YOUR_AMAP_API_KEY",zoom);
        
        return realUrl;
    }
    
    public static String generateIconUrl(LatLng startpostion,ArrayList<LatLng> listEndLatlng ){
        
        StringBuilder locString = new StringBuilder();

        int size = listEndLatlng.size();
        // Only the first three end points get markers, numbered 1 to 3. With two ends the markers
        // read mid,,1:…|mid,,2:…|mid,0x2599C8,N:…, the last being the start, which is always added
        // after a '|' separator.
        if(size > 3){
            size = 3;
        }

        for(int i = 0;i < size ; i++){
            if(i != 0){
                locString.append('|');
            }
            String locStr = String.format(Locale.US, "mid,,%d:%f,%f", i+1,listEndLatlng.get(i).longitude,listEndLatlng.get(i).latitude);
             locString.append(locStr);
        }
        String locStr = String.format(Locale.US, "|mid,0x2599C8,N:%f,%f",startpostion.longitude,startpostion.latitude);
        locString.append(locStr);
        
        String url = "http://restapi.amap.com/v3/staticmap?location=%f,%f&size=420*200&markers=%s&key=%s";
        
        String realUrl = String.format(Locale.US, url, startpostion.longitude,startpostion.latitude,locString.toString(),"YOUR_AMAP_API_KEY");
        
        return realUrl;
    }

}
