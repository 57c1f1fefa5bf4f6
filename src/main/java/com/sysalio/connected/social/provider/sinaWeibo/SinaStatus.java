package com.sysalio.connected.social.provider.sinaWeibo;

/**
 * A microblog as the Weibo open API gives it (fields named like the JSON keys).
 */
public class SinaStatus {

    public String id;
    public String text;
    public String created_at;
    public String bmiddle_pic;
    public boolean favorited;
    public User user;
    public SinaStatus retweeted_status;

    /**
     * The author of a microblog.
     */
    public static class User {
        public String id;
        public String name;
        public String profile_image_url;
    }
}
