/*
 * Pairs the JSON body of one QQ open IM request with the provider and strategy held by
 * DataContext; QQNWStrategy casts its context to this type.
 */
package com.sysalio.connected.social.provider.net.qq;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

import org.json.JSONObject;

/**
 * A QQ open IM request with its JSON body.
 */
public class QQDataContext extends DataContext {

    /**
     * May be null; QQNWStrategy then posts an empty JSON object.
     */
    private final JSONObject mParamJSON;

    public QQDataContext(AbsBaseProvider provider, NetWorkStrategy strategy, JSONObject paramJSON) {
        super(provider, strategy);
        mParamJSON = paramJSON;
    }

    public JSONObject getParamJSON() {
        return mParamJSON;
    }
}
