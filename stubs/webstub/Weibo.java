// Part of the web-API stand-in (stands in for the Weibo open API that the Sina Weibo SDK calls).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    private static final int MAX_TEXT = 140;
    private static final String DEFAULT_REPOST_TEXT = "转发微博";
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final String mMe;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<String, JsonObject>();
    /** All microblogs, oldest first; each keeps its author id and time in "_user" and "_time". */
    private final List<JsonObject> mStatuses = new ArrayList<JsonObject>();
    private final Map<Long, Long> mFavorites = new HashMap<Long, Long>();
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
        String token = r.param("access_token", null);
        String auth = r.header("authorization");
        if (token == null && auth != null && auth.startsWith("OAuth2 ")) {
            token = auth.substring("OAuth2 ".length()).trim();
        }
        if (token == null || token.isEmpty()) {
            return error(403, 21301, "auth faild!", r.path);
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
        return error(404, 10014, "api not found", r.path);
    }

    private Http.Response timeline(Http.Request r, boolean bilateral) {
        List<JsonObject> visible = visible(bilateral);
        long since = parseLong(r.param("since_id", "0"));
        long max = parseLong(r.param("max_id", "0"));
        String feature = r.param("feature", "0");
        List<JsonObject> picked = new ArrayList<JsonObject>();
        for (int i = visible.size() - 1; i >= 0; i--) {
            JsonObject s = visible.get(i);
            long id = s.get("id").getAsLong();
            boolean original = !s.has("retweet");
            boolean picture = s.has("picture");
            if ((since > 0 && id <= since) || (max > 0 && id > max)
                    || ("1".equals(feature) && !original) || ("2".equals(feature) && !picture)) {
                continue;
            }
            picked.add(s);
        }
        int count = Math.max(1, Math.min(MAX_COUNT, r.intParam("count", DEFAULT_COUNT)));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray statuses = new JsonArray();
        for (int i = (page - 1) * count; i < picked.size() && i < page * count; i++) {
            JsonObject s = picked.get(i);
            statuses.add(toJson(s));
            mLastSeenId = Math.max(mLastSeenId, s.get("id").getAsLong());
        }
        JsonObject res = new JsonObject();
        res.add("statuses", statuses);
        res.addProperty("previous_cursor", 0);
        res.addProperty("next_cursor", picked.size() > page * count ? picked.get(page * count).get("id").getAsLong() : 0);
        res.addProperty("total_number", picked.size());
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
            return error(400, 20101, "target weibo does not exist!", r.path);
        }
        String text = r.param("status", DEFAULT_REPOST_TEXT);
        if (text.codePointCount(0, text.length()) > MAX_TEXT) {
            return error(400, 20012, "Text too long, please input text less than 140 characters!", r.path);
        }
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
            return error(400, 20101, "target weibo does not exist!", r.path);
        }
        long id = s.get("id").getAsLong();
        Long since = mFavorites.get(id);
        if ("create.json".equals(call)) {
            if (since != null) {
                return error(400, 20704, "you have already collected this status!", r.path);
            }
            since = System.currentTimeMillis();
            mFavorites.put(id, since);
        } else if ("destroy.json".equals(call) || "show.json".equals(call)) {
            if (since == null) {
                return error(400, 20705, "this status is not collected!", r.path);
            }
            if ("destroy.json".equals(call)) {
                mFavorites.remove(id);
            }
        } else {
            return error(404, 10014, "api not found", r.path);
        }
        JsonObject res = new JsonObject();
        res.add("status", toJson(s));
        res.add("tags", new JsonArray());
        res.addProperty("favorited_time", date(since));
        return Http.Response.json(res.toString());
    }

    private Http.Response unread(Http.Request r) {
        if (!mMe.equals(r.param("uid", ""))) {
            return error(400, 20003, "User does not exists!", r.path);
        }
        int count = 0;
        for (JsonObject s : visible(false)) {
            if (!s.get("user").getAsString().equals(mMe) && s.get("id").getAsLong() > mLastSeenId) {
                count++;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", count);
        for (String k : new String[] {"follower", "cmt", "dm", "mention_status", "mention_cmt", "group", "notice"}) {
            res.addProperty(k, 0);
        }
        return Http.Response.json(res.toString());
    }

    private Http.Response userShow(Http.Request r) {
        JsonObject user = mUsers.get(r.param("uid", ""));
        if (user == null) {
            for (JsonObject u : mUsers.values()) {
                if (u.get("name").getAsString().equals(r.param("screen_name", ""))) {
                    user = u;
                }
            }
        }
        if (user == null) {
            return error(400, 20003, "User does not exists!", r.path);
        }
        return Http.Response.json(user(user).toString());
    }

    private JsonObject toJson(JsonObject s) {
        long id = s.get("id").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("created_at", date(s.get("_time").getAsLong()));
        o.addProperty("id", id);
        o.addProperty("idstr", String.valueOf(id));
        o.addProperty("mid", String.valueOf(id));
        o.addProperty("text", s.get("text").getAsString());
        o.addProperty("source", "<a href=\"http://weibo.com\">微博</a>");
        o.addProperty("favorited", mFavorites.containsKey(id));
        o.addProperty("truncated", false);
        if (s.has("picture")) {
            String pic = s.get("picture").getAsString();
            o.addProperty("thumbnail_pic", pic.replace("/bmiddle/", "/thumbnail/"));
            o.addProperty("bmiddle_pic", pic);
            o.addProperty("original_pic", pic.replace("/bmiddle/", "/large/"));
        }
        int reposts = 0;
        for (JsonObject other : mStatuses) {
            if (other.has("retweet") && other.get("retweet").getAsLong() == id) {
                reposts++;
            }
        }
        o.addProperty("reposts_count", reposts);
        o.addProperty("comments_count", 0);
        o.add("user", user(mUsers.get(s.get("user").getAsString())));
        if (s.has("retweet")) {
            JsonObject root = status(s.get("retweet").getAsString());
            if (root != null) {
                o.add("retweeted_status", toJson(root));
            }
        }
        return o;
    }

    private JsonObject user(JsonObject u) {
        String id = u.get("id").getAsString();
        JsonObject me = mUsers.get(mMe);
        JsonObject o = new JsonObject();
        o.addProperty("id", Long.parseLong(id));
        o.addProperty("idstr", id);
        o.addProperty("screen_name", u.get("name").getAsString());
        o.addProperty("name", u.get("name").getAsString());
        o.addProperty("location", u.get("location").getAsString());
        o.addProperty("profile_image_url", u.get("image").getAsString());
        o.addProperty("avatar_large", u.get("image").getAsString().replace("/50/", "/180/"));
        int followers = 0;
        int statuses = 0;
        for (JsonObject other : mUsers.values()) {
            if (contains(other.getAsJsonArray("follows"), id)) {
                followers++;
            }
        }
        for (JsonObject s : mStatuses) {
            if (s.get("user").getAsString().equals(id)) {
                statuses++;
            }
        }
        o.addProperty("followers_count", followers);
        o.addProperty("friends_count", u.getAsJsonArray("follows").size());
        o.addProperty("statuses_count", statuses);
        o.addProperty("following", contains(me.getAsJsonArray("follows"), id));
        o.addProperty("follow_me", contains(u.getAsJsonArray("follows"), mMe));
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

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    private static Http.Response error(int status, int code, String message, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("error_code", code);
        o.addProperty("request", path);
        return Http.Response.json(status, o.toString());
    }
}
