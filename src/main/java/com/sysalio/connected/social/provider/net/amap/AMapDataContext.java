/*
 * Request context for map lookups that adds a fixed type byte, AMAP_ADDRESS or AMAP_CITY, which
 * AMapNWStrategy.parser reads to choose how the response JSON is parsed.
 */
package com.sysalio.connected.social.provider.net.amap;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

public class AMapDataContext extends DataContext {

    public static final byte AMAP_ADDRESS = 1;
    public static final byte AMAP_CITY = 2;
    private final byte mType;

    public byte getmType() {
        return mType;
    }

    public AMapDataContext(AbsBaseProvider provider, NetWorkStrategy strategy, byte type) {
        super(provider, strategy);
        this.mType = type;
    }

}
