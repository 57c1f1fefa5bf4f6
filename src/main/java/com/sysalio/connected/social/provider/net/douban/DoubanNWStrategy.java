/*
 * Queries a Douban endpoint for events and hands them to the provider's listener. dataInteraction
 * appends the context's parameters as a query string to the URI, reads the body and passes it to
 * parser, which maps it with Gson into a DoubanEventContainer.
 */
package com.sysalio.connected.social.provider.net.douban;

import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.common.net.CustomerHttpClient;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.douban.DoubanEvent;
import com.sysalio.connected.social.provider.douban.DoubanEventContainer;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class DoubanNWStrategy implements NetWorkStrategy {

    private final Logger sLogger = Logger.getLogger(DoubanNWStrategy.class.getSimpleName());

    @Override
    public void dataInteraction(DataContext context, String uri) throws IOException,
            JSONException, AppException {

        DoubanDataContext db_dc = (DoubanDataContext) context;
        String queryString = DataContext.getQueryString(db_dc.getParamMap());
        // Errors from the GET or the read propagate to the caller, and parser is then not called.
        InputStream is = CustomerHttpClient.get(uri + "?" + queryString);

        String json = DataContext.readStream(is);
        parser(json, context);
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {

        DoubanDataContext db_dc = (DoubanDataContext) context;
        Gson gson = new Gson();
        // No status or error field is checked: every response that Gson can map reaches onSuccess
        // with its events, and nothing here calls onFailed.
        DoubanEventContainer e = gson.fromJson(json, DoubanEventContainer.class);
        IRequestListener<DoubanEvent> iRequestListener =
                (IRequestListener<DoubanEvent>) db_dc.getProvider().getmListener();
        if (null != iRequestListener) {
            iRequestListener.onSuccess(e.getEvents());
        }
    }

}
