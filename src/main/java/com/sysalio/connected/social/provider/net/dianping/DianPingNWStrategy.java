/*
 * Queries the Dianping business API and reports the business list to the provider's listener.
 * dataInteraction builds a query string from the context's app key, secret and parameter map,
 * performs a GET, logs the full URL and passes the body to parser. parser maps the body with Gson
 * into a DianPingBusinessContainer and checks its status before calling the listener.
 */
package com.sysalio.connected.social.provider.net.dianping;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.dianping.DianPingBusiness;
import com.sysalio.connected.social.provider.dianping.DianPingBusinessContainer;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

public class DianPingNWStrategy implements NetWorkStrategy {
    private final Logger sLogger = Logger
            .getLogger(DianPingNWStrategy.class.getSimpleName());

    @Override
    public void dataInteraction(DataContext context, String url) throws IOException,
            JSONException, AppException {

        DianPingDataContext dp_dc = (DianPingDataContext) context;

        Map<String, String> paramMap = dp_dc.getParamMap();

        // Unlike the Baidu and Douban strategies, the query string here comes from
        // getDianpingQueryString, which also takes the app key and secret.
        String queryString = DianPingDataContext.getDianpingQueryString(dp_dc.getAppKey(),
                dp_dc.getSecret(), paramMap);
        InputStream is = CustomerHttpClient.get(url + "?" + queryString);
        String json = DianPingDataContext.readStream(is);
        // The URL is logged only after the request and read succeed; a failing GET throws before
        // this line.
        sLogger.d("dianping:\n%s", url + "?" + queryString);
        parser(json, dp_dc);
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {
        DianPingDataContext dp_dc = (DianPingDataContext) context;
        sLogger.d("dianping:\n%s", json);
        Gson gson = new Gson();

        DianPingBusinessContainer t = gson.fromJson(json, DianPingBusinessContainer.class);
        IRequestListener<DianPingBusiness> iRequestListener =
                (IRequestListener<DianPingBusiness>) dp_dc.getProvider().getmListener();
        // Only a status of exactly "OK" counts as success; the list from getbList goes to
        // onSuccess unchanged.
        if ("OK".equals(t.getStatus())) {
            if (null != iRequestListener) {
                iRequestListener.onSuccess(t.getbList());
            }

        } else {
            if (null != iRequestListener) {
                iRequestListener.onFailed();
            }
        }
    }

}
