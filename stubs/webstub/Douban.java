// Part of the web-API stand-in (stands in for the Douban API: city list and event list).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * GET /v2/loc/list (the cities with events) and GET /v2/event/list (the events of a city in a
 * period: day_type today, tomorrow, weekend, week or future; optional type; paged by start and
 * count). The data file gives each event a weekday; it takes place on the next such day.
 */
final class Douban implements WebStub.Service {

    private static final int DEFAULT_COUNT = 20;
    private static final int MAX_COUNT = 100;
    private static final String[] DAYS = {
            "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"
    };

    private final JsonArray mCities;
    private final JsonArray mEvents;

    Douban(JsonObject data) {
        mCities = data.getAsJsonArray("cities");
        mEvents = data.getAsJsonArray("events");
    }

    @Override
    public Http.Response handle(Http.Request r) {
        if ("/v2/loc/list".equals(r.path)) {
            return locList(r);
        }
        if ("/v2/event/list".equals(r.path)) {
            return eventList(r);
        }
        return Http.Response.notFound();
    }

    private Http.Response locList(Http.Request r) {
        int start = Math.max(0, r.intParam("start", 0));
        int count = Math.max(0, Math.min(MAX_COUNT, r.intParam("count", DEFAULT_COUNT)));
        JsonArray locs = new JsonArray();
        for (int i = start; i < mCities.size() && i < start + count; i++) {
            JsonObject c = mCities.get(i).getAsJsonObject();
            JsonObject loc = new JsonObject();
            loc.addProperty("id", String.valueOf(108288 + i));
            loc.addProperty("name", c.get("name").getAsString().replace("市", ""));
            loc.addProperty("uid", c.get("pinyin").getAsString());
            loc.addProperty("parent", "china");
            loc.addProperty("habitable", "yes");
            locs.add(loc);
        }
        JsonObject res = new JsonObject();
        res.addProperty("count", locs.size());
        res.addProperty("start", start);
        res.addProperty("total", mCities.size());
        res.add("locs", locs);
        return Http.Response.json(res.toString());
    }

    private Http.Response eventList(Http.Request r) {
        String loc = r.param("loc", null);
        if (loc == null) {
            return Http.Response.json(400, "{\"msg\":\"loc required\",\"code\":1000,\"request\":\"GET /v2/event/list\"}");
        }
        String city = cityUid(loc);
        String type = r.param("type", "all");
        Calendar today = startOfDay(Calendar.getInstance());
        Calendar[] period = period(r.param("day_type", "future"), today);
        List<Object[]> found = new ArrayList<Object[]>();
        for (JsonElement e : mEvents) {
            JsonObject ev = e.getAsJsonObject();
            if (!ev.get("city").getAsString().equals(city)
                    || !("all".equals(type) || type.equals(ev.get("category").getAsString()))) {
                continue;
            }
            Calendar day = nextDay(today, ev.get("day").getAsString());
            if (!day.before(period[0]) && day.before(period[1])) {
                found.add(new Object[] {day, ev});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                int c = ((Calendar) a[0]).compareTo((Calendar) b[0]);
                return c != 0 ? c : ((JsonObject) a[1]).get("begin").getAsString()
                        .compareTo(((JsonObject) b[1]).get("begin").getAsString());
            }
        });
        int start = Math.max(0, r.intParam("start", 0));
        int count = Math.max(0, Math.min(MAX_COUNT, r.intParam("count", DEFAULT_COUNT)));
        JsonArray events = new JsonArray();
        for (int i = start; i < found.size() && i < start + count; i++) {
            events.add(event((JsonObject) found.get(i)[1], (Calendar) found.get(i)[0]));
        }
        JsonObject res = new JsonObject();
        res.addProperty("count", events.size());
        res.addProperty("start", start);
        res.addProperty("total", found.size());
        res.add("events", events);
        return Http.Response.json(res.toString());
    }

    /** @return the pinyin uid of a city given by uid or id, or the value itself */
    private String cityUid(String loc) {
        for (int i = 0; i < mCities.size(); i++) {
            String uid = mCities.get(i).getAsJsonObject().get("pinyin").getAsString();
            if (loc.equals(uid) || loc.equals(String.valueOf(108288 + i))) {
                return uid;
            }
        }
        return loc;
    }

    /** @return {first day, day after the last} of the period */
    private static Calendar[] period(String dayType, Calendar today) {
        Calendar from = (Calendar) today.clone();
        Calendar to = (Calendar) today.clone();
        if ("today".equals(dayType)) {
            to.add(Calendar.DAY_OF_YEAR, 1);
        } else if ("tomorrow".equals(dayType)) {
            from.add(Calendar.DAY_OF_YEAR, 1);
            to.add(Calendar.DAY_OF_YEAR, 2);
        } else if ("weekend".equals(dayType)) {
            // this weekend: today when it is Sunday, else the coming Saturday and Sunday
            if (today.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                from = nextDay(today, "saturday");
            }
            to = nextDay(today, "sunday");
            to.add(Calendar.DAY_OF_YEAR, 1);
        } else if ("week".equals(dayType)) {
            to.add(Calendar.DAY_OF_YEAR, 7);
        } else {
            to.add(Calendar.YEAR, 1);
        }
        return new Calendar[] {from, to};
    }

    private static Calendar nextDay(Calendar today, String weekday) {
        int want = 1;
        for (int i = 0; i < DAYS.length; i++) {
            if (DAYS[i].equals(weekday)) {
                want = i + 1;
            }
        }
        Calendar day = (Calendar) today.clone();
        while (day.get(Calendar.DAY_OF_WEEK) != want) {
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return day;
    }

    private static Calendar startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static JsonObject event(JsonObject ev, Calendar day) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        JsonObject owner = new JsonObject();
        owner.addProperty("name", ev.get("owner").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", ev.get("id").getAsString());
        o.addProperty("title", ev.get("title").getAsString());
        o.addProperty("alt", "https://www.douban.com/event/" + ev.get("id").getAsString() + "/");
        o.addProperty("category", ev.get("category").getAsString());
        o.addProperty("category_name", ev.get("category_name").getAsString());
        o.addProperty("begin_time", date + " " + ev.get("begin").getAsString() + ":00");
        o.addProperty("end_time", date + " " + ev.get("end").getAsString() + ":00");
        o.addProperty("address", ev.get("address").getAsString());
        o.addProperty("geo", ev.get("lat").getAsDouble() + " " + ev.get("lng").getAsDouble());
        o.addProperty("image", ev.get("image").getAsString());
        o.addProperty("image_hlarge", ev.get("image").getAsString());
        o.addProperty("loc_id", ev.get("city").getAsString());
        o.add("owner", owner);
        return o;
    }
}
