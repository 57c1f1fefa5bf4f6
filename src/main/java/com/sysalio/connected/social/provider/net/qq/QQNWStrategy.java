/*
 * dataInteraction does the HTTP part on the calling thread and then hands the response text to
 * parser, so the listener is called on that same thread. Failures before parsing, such as a
 * timeout, a non-200 status or a missing stream, are thrown to the caller and reach no listener.
 * The context passed in must be a QQDataContext.
 */
package com.sysalio.connected.social.provider.net.qq;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.qq.QQUnifiedReturn;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs the JSON body of a {@link QQDataContext} and reports the server's
 * {@link QQUnifiedReturn}: success when its ActionStatus is "OK", else failed.
 */
public class QQNWStrategy implements NetWorkStrategy {

    private static final Logger sLogger = Logger.getLogger(QQNWStrategy.class.getSimpleName());

    private static final String STATUS_OK = "OK";
    /**
     * Applies to the connect phase and the read phase separately.
     */
    private static final int TIMEOUT_MS = 30000;

    @Override
    public void dataInteraction(DataContext context, String uri) throws IOException, JSONException,
            AppException {
        // Any other DataContext subtype fails here with ClassCastException.
        JSONObject body = ((QQDataContext) context).getParamJSON();
        HttpURLConnection con = (HttpURLConnection) new URL(uri).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = con.getOutputStream();
            // A null body is sent as "{}", so the POST carries a JSON object either way.
            out.write((body != null ? body : new JSONObject()).toString().getBytes("UTF-8"));
            out.close();
            int status = con.getResponseCode();
            // Any other status, including other 2xx codes, throws before the body is read, so the
            // listener is not called.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new AppException("HTTP status " + status);
            }
            parser(DataContext.readStream(con.getInputStream()), context);
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            con.disconnect();
        }
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {
        // Gson returns null for empty text; that case is reported below as a failure.
        QQUnifiedReturn ret = new Gson().fromJson(json, QQUnifiedReturn.class);
        IRequestListener<QQUnifiedReturn> listener =
                (IRequestListener<QQUnifiedReturn>) context.getProvider().getmListener();
        // With no listener the answer is parsed and then dropped.
        if (listener == null) {
            return;
        }
        if (ret != null && STATUS_OK.equals(ret.actionStatus)) {
            List<QQUnifiedReturn> list = new ArrayList<QQUnifiedReturn>();
            list.add(ret);
            listener.onSuccess(list);
        } else {
            sLogger.e("open IM refused: %s", ret == null ? "empty answer" : ret.errorInfo);
            listener.onFailed();
        }
    }
}
