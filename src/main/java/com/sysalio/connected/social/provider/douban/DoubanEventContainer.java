package com.sysalio.connected.social.provider.douban;

import java.util.List;

/**
 * The answer of the Douban event list.
 */
public class DoubanEventContainer {

    private List<DoubanEvent> events;

    public List<DoubanEvent> getEvents() {
        return events;
    }
}
