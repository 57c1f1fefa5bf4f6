// Part of the web-API stand-in (stands in for the Weibo open API that the Sina Weibo SDK calls).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The calls under /2/: statuses/home_timeline, statuses/bilateral_timeline, statuses/repost,
 * favorites/show, favorites/create, favorites/destroy, remind/unread_count and users/show. Any
 * access token stands for the data file's signed-in user ("me"), whose favourites and reposts are
 * kept. The unread count is the number of friends' microblogs newer than the newest one a
 * timeline has shown.
 */
final class Weibo implements WebStub.Service {

    private static final int DEFAULT_COUNT = 20;
    private static final int MAX_COUNT = 100;
    private static final String DEFAULT_REPOST_TEXT = "转发微博";
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final String mMe;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<String, JsonObject>();
    /** All microblogs, oldest first; each keeps its author id in "user" and its time in "_time". */
    private final List<JsonObject> mStatuses = new ArrayList<JsonObject>();
    private final Set<Long> mFavorites = new HashSet<Long>();
    private long mLastSeenId;

    Weibo(JsonObject data) {
        JsonObject weibo = data.getAsJsonObject("weibo");
        mMe = weibo.get("me").getAsString();
        for (JsonElement u : weibo.getAsJsonArray("users")) {
            mUsers.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : weibo.getAsJsonArray("statuses")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("_time", now - s.get("minutesAgo").getAsLong() * MILLIS_PER_MINUTE);
            mStatuses.add(s);
        }
    }

    @Override
    public synchronized Http.Response handle(Http.Request r) {
        if (r.param("access_token", null) == null) {
            return error(403, 21301, "auth faild!");
        }
        String call = r.path.startsWith("/2/") ? r.path.substring(3) : r.path;
        if ("statuses/home_timeline.json".equals(call)) {
            return timeline(r, false);
        }
        if ("statuses/bilateral_timeline.json".equals(call)) {
            return timeline(r, true);
        }
        if ("statuses/repost.json".equals(call)) {
            return repost(r);
        }
        if (call.startsWith("favorites/")) {
            return favorite(r, call.substring("favorites/".length()));
        }
        if ("remind/unread_count.json".equals(call)) {
            return unread(r);
        }
        if ("users/show.json".equals(call)) {
            return userShow(r);
        }
        return error(404, 10014, "api not found");
    }

    private Http.Response timeline(Http.Request r, boolean bilateral) {
        List<JsonObject> visible = visible(bilateral);
        // Only count is read here, limited to 1 to 100, and the reply always starts from the
        // newest visible microblog. since_id, max_id and page are ignored, unlike the Weibo API,
        // which pages the timeline by them.
        int count = Math.max(1, Math.min(MAX_COUNT, r.intParam("count", DEFAULT_COUNT)));
        JsonArray statuses = new JsonArray();
        for (int i = visible.size() - 1; i >= 0 && statuses.size() < count; i--) {
            JsonObject s = visible.get(i);
            statuses.add(toJson(s));
            mLastSeenId = Math.max(mLastSeenId, s.get("id").getAsLong());
        }
        JsonObject res = new JsonObject();
        res.add("statuses", statuses);
        return Http.Response.json(res.toString());
    }

    /** @return the microblogs of me and of the users me follows (who follow me too), oldest first */
    private List<JsonObject> visible(boolean bilateral) {
        JsonObject me = mUsers.get(mMe);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : mStatuses) {
            String author = s.get("user").getAsString();
            boolean follows = contains(me.getAsJsonArray("follows"), author);
            boolean mutual = follows && contains(mUsers.get(author).getAsJsonArray("follows"), mMe);
            if (author.equals(mMe) || (bilateral ? mutual : follows)) {
                list.add(s);
            }
        }
        return list;
    }

    private Http.Response repost(Http.Request r) {
        JsonObject original = status(r.param("id", ""));
        if (original == null) {
            return error(400, 20101, "target weibo does not exist!");
        }
        String text = r.param("status", DEFAULT_REPOST_TEXT);
        JsonObject root = original.has("retweet") ? status(original.get("retweet").getAsString()) : original;
        JsonObject s = new JsonObject();
        s.addProperty("id", mStatuses.get(mStatuses.size() - 1).get("id").getAsLong() + 1);
        s.addProperty("user", mMe);
        s.addProperty("text", text);
        s.addProperty("retweet", root.get("id").getAsLong());
        s.addProperty("_time", System.currentTimeMillis());
        mStatuses.add(s);
        return Http.Response.json(toJson(s).toString());
    }

    private Http.Response favorite(Http.Request r, String call) {
        JsonObject s = status(r.param("id", ""));
        if (s == null) {
            return error(400, 20101, "target weibo does not exist!");
        }
        long id = s.get("id").getAsLong();
        boolean favorite = mFavorites.contains(id);
        if ("create.json".equals(call)) {
            if (favorite) {
                return error(400, 20704, "you have already collected this status!");
            }
            mFavorites.add(id);
        } else if ("destroy.json".equals(call) || "show.json".equals(call)) {
            if (!favorite) {
                return error(400, 20705, "this status is not collected!");
            }
            if ("destroy.json".equals(call)) {
                mFavorites.remove(id);
            }
        } else {
            return error(404, 10014, "api not found");
        }
        JsonObject res = new JsonObject();
        res.add("status", toJson(s));
        return Http.Response.json(res.toString());
    }

    /**
     * Only the new-microblog count is returned, under "status". The Weibo API's unread_count also
     * reports other counts, such as new followers, comments and mentions.
     */
    private Http.Response unread(Http.Request r) {
        if (!mMe.equals(r.param("uid", ""))) {
            return error(400, 20003, "User does not exists!");
        }
        int count = 0;
        for (JsonObject s : visible(false)) {
            if (!s.get("user").getAsString().equals(mMe) && s.get("id").getAsLong() > mLastSeenId) {
                count++;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", count);
        return Http.Response.json(res.toString());
    }

    private Http.Response userShow(Http.Request r) {
        JsonObject user = mUsers.get(r.param("uid", ""));
        if (user == null) {
            return error(400, 20003, "User does not exists!");
        }
        return Http.Response.json(user(user).toString());
    }

    /**
     * A status here has only created_at, id, text, favorited, bmiddle_pic, user and
     * retweeted_status. The Weibo API's status also has fields such as source, reposts_count and
     * comments_count, which readers find missing here.
     */
    private JsonObject toJson(JsonObject s) {
        long id = s.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("created_at", date(s.get("_time").getAsLong()));
        o.addProperty("id", id);
        o.addProperty("text", s.get("text").getAsString());
        o.addProperty("favorited", mFavorites.contains(id));
        if (s.has("picture")) {
            o.addProperty("bmiddle_pic", s.get("picture").getAsString());
        }
        o.add("user", user(mUsers.get(s.get("user").getAsString())));
        if (s.has("retweet")) {
            JsonObject root = status(s.get("retweet").getAsString());
            if (root != null) {
                o.add("retweeted_status", toJson(root));
            }
        }
        return o;
    }

    /**
     * A user here has only id, name and profile_image_url, unlike the Weibo API, whose user object
     * also has fields such as screen_name.
     */
    private static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsLong());
        o.addProperty("name", u.get("name").getAsString());
        o.addProperty("profile_image_url", u.get("image").getAsString());
        return o;
    }

    private JsonObject status(String id) {
        for (JsonObject s : mStatuses) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    private static Http.Response error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("error_code", code);
        return Http.Response.json(status, o.toString());
    }
}
