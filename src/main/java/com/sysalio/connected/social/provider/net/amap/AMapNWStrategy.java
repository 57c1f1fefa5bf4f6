/*
 * Fetches a map reverse-geocode response over HTTP and reports it to the provider's listener.
 * dataInteraction does a GET on the given URI, reads the body into a string and hands it to
 * parser, which branches on the context's type byte. An address request is mapped by Gson into one
 * AMapReGeocode, while a city request is walked with org.json to pull a name from the address
 * component. Results reach the listener as a single-element list through onSuccess, or as
 * onFailed; with no listener set, parsing still runs but nothing is reported.
 */
package com.sysalio.connected.social.provider.net.amap;

import android.text.TextUtils;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.amap.AMapReGeocode;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapNWStrategy implements NetWorkStrategy {

    private static final Logger sLogger = Logger
            .getLogger(AMapNWStrategy.class.getSimpleName());

    /**
     * Any I/O error from the GET or the read propagates to the caller, and parser is then not
     * called.
     */
    @Override
    public void dataInteraction(DataContext context, String uri) throws IOException,
            JSONException, AppException {
        sLogger.d("url ----->>>> %s", uri);
        InputStream is;
        is = CustomerHttpClient.get(uri);

        String json = AMapDataContext.readStream(is);
        sLogger.d("json ----->>>> %s", json);
        parser(json, context);
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {

        AMapDataContext amap_dc = (AMapDataContext) context;

        // A type other than AMAP_ADDRESS or AMAP_CITY matches neither branch, so no callback
        // fires.
        if (amap_dc.getmType() == AMapDataContext.AMAP_ADDRESS) {

            Gson gson = new Gson();
            AMapReGeocode amapRegeocode = gson.fromJson(json, AMapReGeocode.class);
            IRequestListener<AMapReGeocode> iRequestListener =
                    (IRequestListener<AMapReGeocode>) amap_dc
                    .getProvider().getmListener();
            if (null != iRequestListener) {
                // Success needs info to equal "OK" exactly, case included; any other value,
                // including null, yields onFailed.
                if ("OK".equals(amapRegeocode.info)) {
                    List<AMapReGeocode> list = new ArrayList<AMapReGeocode>();
                    list.add(amapRegeocode);
                    iRequestListener.onSuccess(list);
                } else {
                    iRequestListener.onFailed();
                }

            }
        } else if (amap_dc.getmType() == AMapDataContext.AMAP_CITY) {
            sLogger.e("----------------->AMAP_CITY");
            IRequestListener<String> iRequestListener =
                    (IRequestListener<String>) amap_dc.getProvider().getmListener();
            JSONObject jsonObject = new JSONObject(json);
            // opt returns null for an absent key, which the check below turns into onFailed.
            JSONObject regeocode = (JSONObject) jsonObject.opt("regeocode");
            if (null == regeocode) {
                if (null != iRequestListener) {
                    iRequestListener.onFailed();
                }
                return;
            }
            JSONObject addressComponent = (JSONObject) regeocode.opt("addressComponent");
            String provinceStr = addressComponent.optString("province");
            sLogger.e("------>%s", provinceStr);

            // optString gives an empty string for a missing key, so province is used only when
            // present and containing 市; replace strips every 市, so a value "X市" is delivered as
            // "X".
            if (!TextUtils.isEmpty(provinceStr) && provinceStr.contains("市")) {
                if (null != iRequestListener) {
                    List<String> list = new ArrayList<String>();
                    provinceStr = provinceStr.replace("市", "");
                    sLogger.e("------>%s", provinceStr);
                    list.add(provinceStr);
                    iRequestListener.onSuccess(list);
                }
            } else {
                // Exceptions from the city lookup are only logged, so in that case the listener
                // gets neither onSuccess nor onFailed.
                try {
                    String cityStr = addressComponent.optString("city");
                    sLogger.e("------>%s", cityStr);
                    // If neither province nor city contains 市, the listener is told of the
                    // failure.
                    if (!TextUtils.isEmpty(cityStr) && cityStr.contains("市")) {
                        if (null != iRequestListener) {
                            List<String> list = new ArrayList<String>();
                            cityStr = cityStr.replace("市", "");
                            sLogger.e("------>%s", cityStr);
                            list.add(cityStr);
                            iRequestListener.onSuccess(list);
                        }
                    } else if (null != iRequestListener) {
                        iRequestListener.onFailed();
                    }
                } catch (Exception e) {
                    sLogger.e(e, "", "");
                }
            }
        }
    }

}
