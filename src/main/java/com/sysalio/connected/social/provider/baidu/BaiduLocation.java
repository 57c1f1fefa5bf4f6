package com.sysalio.connected.social.provider.baidu;

import java.io.Serializable;

/**
 * A position as the Baidu services give it.
 */
public class BaiduLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
