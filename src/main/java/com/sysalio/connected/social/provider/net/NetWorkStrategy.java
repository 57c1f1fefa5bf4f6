/*
 * Contract for a network backend: dataInteraction fetches from a URI for a context, and parser
 * turns the returned JSON into results for that context.
 */
package com.sysalio.connected.social.provider.net;

import com.sysalio.connected.social.common.exception.AppException;

import java.io.IOException;

import org.json.JSONException;

public interface NetWorkStrategy {

    void dataInteraction(DataContext context, String uri) throws IOException,
            JSONException, AppException;

    void parser(String json, DataContext context) throws JSONException, AppException;
}
