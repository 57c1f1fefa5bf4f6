/*
 * Request context for Douban queries that carries only the parameter map; DoubanNWStrategy encodes
 * it as the query string.
 */
package com.sysalio.connected.social.provider.net.douban;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

import java.util.Map;

public class DoubanDataContext extends DataContext {

    /**
     * These action codes are not stored by this context, and the Douban parser treats every
     * response the same way.
     */
    public static final byte ACTION_FIND_CITY = 11;
    public static final byte ACTION_FIND_ACTIVITY = 12;
    private final Map<String, String> mParamMap;

    public DoubanDataContext(AbsBaseProvider provider, NetWorkStrategy strategy,
            Map<String, String> paramMap) {
        super(provider, strategy);
        this.mParamMap = paramMap;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }
}
