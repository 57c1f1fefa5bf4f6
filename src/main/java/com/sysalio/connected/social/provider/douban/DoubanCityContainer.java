package com.sysalio.connected.social.provider.douban;

import java.util.List;

/**
 * The answer of the Douban city list.
 */
public class DoubanCityContainer {

    private List<Loc> locs;

    /**
     * @param cityName the Chinese name of a city, without "市"
     * @return whether Douban has events for this city
     */
    public boolean isContain(String cityName) {
        if (locs == null || cityName == null) {
            return false;
        }
        for (Loc loc : locs) {
            if (cityName.equals(loc.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A city of the list, by its Chinese name.
     */
    private static class Loc {
        private String name;
    }
}
