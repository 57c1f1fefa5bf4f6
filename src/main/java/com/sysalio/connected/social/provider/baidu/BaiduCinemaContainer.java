package com.sysalio.connected.social.provider.baidu;

import java.util.List;

/**
 * The answer of the Baidu nearby-cinema search: an error code (0 is success) and the cinemas.
 */
public class BaiduCinemaContainer {

    private int error;
    private List<BaiduCinema> result;

    public int getError() {
        return error;
    }

    public List<BaiduCinema> getResult() {
        return result;
    }
}
