package com.sysalio.connected.social.provider.douban;

/**
 * An event of the Douban event list (fields named like the JSON keys).
 */
public class DoubanEvent {

    private String id;
    private String title;
    private String address;
    private String image_hlarge;
    private String geo;
    private String begin_time;
    private String end_time;
    private String category_name;
    private Owner owner;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getImage_hlarge() {
        return image_hlarge;
    }

    /**
     * @return "latitude longitude", separated by a space
     */
    public String getGeo() {
        return geo;
    }

    /**
     * @return the start as "yyyy-MM-dd HH:mm:ss"
     */
    public String getBegin_time() {
        return begin_time;
    }

    /**
     * @return the end as "yyyy-MM-dd HH:mm:ss"
     */
    public String getEnd_time() {
        return end_time;
    }

    public String getCategory_name() {
        return category_name;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * The user or group that organises the event.
     */
    public static class Owner {

        private String name;

        public String getName() {
            return name;
        }
    }
}
