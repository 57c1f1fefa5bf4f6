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
 * GET /v2/loc/list (the cities with events, by name) and GET /v2/event/list (at most count events
 * of a city, given by its pinyin, on the coming weekend: day_type weekend). The data file gives
 * each event a weekday; it takes place on the next such day.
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
            return locList();
        }
        if ("/v2/event/list".equals(r.path)) {
            return eventList(r);
        }
        return Http.Response.notFound();
    }

    private Http.Response locList() {
        JsonArray locs = new JsonArray();
        for (JsonElement e : mCities) {
            JsonObject loc = new JsonObject();
            loc.addProperty("name", e.getAsJsonObject().get("name").getAsString().replace("市", ""));
            locs.add(loc);
        }
        JsonObject res = new JsonObject();
        res.add("locs", locs);
        return Http.Response.json(res.toString());
    }

    private Http.Response eventList(Http.Request r) {
        String loc = r.param("loc", null);
        // Only day_type weekend is served, unlike Douban, which also takes other day types such as
        // today, tomorrow or future.
        if (loc == null || !"weekend".equals(r.param("day_type", null))) {
            return Http.Response.json(400, "{\"msg\":\"loc and day_type weekend required\",\"code\":1000}");
        }
        Calendar today = startOfDay(Calendar.getInstance());
        // this weekend: today when it is Sunday, else the coming Saturday and Sunday
        Calendar from = today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? today : nextDay(today, "saturday");
        Calendar to = nextDay(today, "sunday");
        to.add(Calendar.DAY_OF_YEAR, 1);
        List<Object[]> found = new ArrayList<Object[]>();
        for (JsonElement e : mEvents) {
            JsonObject ev = e.getAsJsonObject();
            Calendar day = nextDay(today, ev.get("day").getAsString());
            if (ev.get("city").getAsString().equals(loc) && !day.before(from) && day.before(to)) {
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
        // The start paging parameter is ignored, so the first count events always come back.
        int count = Math.max(0, Math.min(MAX_COUNT, r.intParam("count", DEFAULT_COUNT)));
        JsonArray events = new JsonArray();
        for (int i = 0; i < found.size() && i < count; i++) {
            events.add(event((JsonObject) found.get(i)[1], (Calendar) found.get(i)[0]));
        }
        JsonObject res = new JsonObject();
        res.add("events", events);
        return Http.Response.json(res.toString());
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
        o.addProperty("category_name", ev.get("category_name").getAsString());
        o.addProperty("begin_time", date + " " + ev.get("begin").getAsString() + ":00");
        o.addProperty("end_time", date + " " + ev.get("end").getAsString() + ":00");
        o.addProperty("address", ev.get("address").getAsString());
        o.addProperty("geo", ev.get("lat").getAsDouble() + " " + ev.get("lng").getAsDouble());
        o.addProperty("image_hlarge", ev.get("image").getAsString());
        o.add("owner", owner);
        return o;
    }
}
