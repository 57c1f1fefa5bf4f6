/*
 * Queries a Baidu endpoint and reports movie or cinema results to the provider's listener.
 * dataInteraction appends the context's parameters as a query string to the URI, reads the
 * response body and passes it to parser, which dispatches on the context's action type to a
 * Gson-based parser. Each of those parsers checks a status or error field and calls onSuccess with
 * the result or onFailed.
 */
package com.sysalio.connected.social.provider.net.baidu;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.baidu.BaiduCinema;
import com.sysalio.connected.social.provider.baidu.BaiduCinemaContainer;
import com.sysalio.connected.social.provider.baidu.BaiduOneCinema;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class BaiduNWStrategy implements NetWorkStrategy {

    private final Logger sLogger = Logger
            .getLogger(BaiduNWStrategy.class.getSimpleName());

    /**
     * The pair is matched as literal text, so a variant such as "movies": "" with a space is left
     * unchanged.
     */
    private final String oldMovieStr = "\"movies\":\"\"";
    private final String newMovieArrayStr = "\"movies\":[]";

    @Override
    public void dataInteraction(DataContext context, String uri) throws IOException,
            JSONException, AppException {

        BaiduDataContext b_dc = (BaiduDataContext) context;

        String queryString = DataContext.getQueryString(b_dc.getParamMap());
        InputStream is = CustomerHttpClient.get(uri + "?" + queryString);

        String json = DataContext.readStream(is);
        parser(json, context);
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {

        BaiduDataContext b_dc = (BaiduDataContext) context;
        Gson gson = new Gson();
        // Only movie and cinema actions are parsed; weather, hotel or any other action leaves the
        // listener uncalled.
        if (b_dc.getActionType() == BaiduDataContext.ACTION_GET_MOVIE) {
            parserMovieJson(b_dc, gson, json);
        } else if (b_dc.getActionType() == BaiduDataContext.ACTION_GET_CINEMA) {
            parserCinemaJson(b_dc, gson, json);
        }

    }

    private void parserCinemaJson(BaiduDataContext b_dc, Gson gson, String json) {
        BaiduOneCinema bCinema = gson.fromJson(json, BaiduOneCinema.class);
        IRequestListener<BaiduOneCinema.CinemaResult> iRequestListener =
                (IRequestListener<BaiduOneCinema.CinemaResult>) b_dc.getProvider().getmListener();
        // Success needs status to be exactly "Success"; the listener then receives the result
        // object as is.
        if ("Success".equals(bCinema.status)) {
            if (null != iRequestListener) {
                iRequestListener.onSuccess(bCinema.result);
            }
        } else {
            if (null != iRequestListener) {
                iRequestListener.onFailed();
            }

        }
    }

    private void parserMovieJson(BaiduDataContext b_dc, Gson gson, String json) {
        // 把 json 中的 "movies":"" 替换为空数组 "movies":[]
        if (json.contains(oldMovieStr)) {
            // Example: {"movies":"","error":0} becomes {"movies":[],"error":0}, giving the field
            // array form before Gson maps it.
            json = json.replace(oldMovieStr, newMovieArrayStr);
        }
        BaiduCinemaContainer bCinema = gson.fromJson(json, BaiduCinemaContainer.class);
        IRequestListener<BaiduCinema> iRequestListener =
                (IRequestListener<BaiduCinema>) b_dc.getProvider().getmListener();
        // An error code of 0 means success; any other code leads to onFailed.
        if (bCinema.getError() == 0) {
            if (null != iRequestListener) {
                iRequestListener.onSuccess(bCinema.getResult());
            }

        } else {
            if (null != iRequestListener) {
                iRequestListener.onFailed();
            }

        }
    }
}
