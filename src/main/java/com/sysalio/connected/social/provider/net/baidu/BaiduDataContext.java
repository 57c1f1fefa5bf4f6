/*
 * Request context for Baidu queries holding the query parameters and an action byte;
 * BaiduNWStrategy turns the map into the request's query string and picks a parser from the
 * action.
 */
package com.sysalio.connected.social.provider.net.baidu;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

import java.util.Map;

public class BaiduDataContext extends DataContext {

    public static final byte ACTION_GET_WEATHER = 1;
    public static final byte ACTION_GET_MOVIE = 2;
    public static final byte ACTION_GET_HOTEL = 3;
    public static final byte ACTION_GET_CINEMA = 4;
    /**
     * The map reference is kept as passed in, and dataInteraction encodes its entries after "?" on
     * each request.
     */
    private final Map<String, String> mParamMap;
    private final byte mType;

    public BaiduDataContext(AbsBaseProvider provider, NetWorkStrategy strategy,
            Map<String, String> paramMap, byte actionType) {
        super(provider, strategy);
        this.mParamMap = paramMap;
        mType = actionType;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }

    public byte getActionType() {
        return mType;
    }


}
