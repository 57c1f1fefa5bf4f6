// Part of the web-API stand-in (stands in for the Baidu map web services: the movie service and
// coordinate conversion).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET /telematics/v3/movie (qt=nearby_cinema: the cinemas within 5 km of a position with today's
 * showings; qt=search_cinema: a cinema by id; the first rn results), positions in BD-09, and GET
 * /geoconv/v1/ (GCJ-02, type 3, to BD-09, type 5). Every request needs an ak.
 */
final class Baidu implements WebStub.Service {

    private static final int RADIUS = 5000;
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int COORD_GCJ = 3;
    private static final int COORD_BD = 5;

    private final JsonArray mCinemas;
    private final Map<String, JsonObject> mMovies = new HashMap<String, JsonObject>();

    Baidu(JsonObject data) {
        mCinemas = data.getAsJsonArray("cinemas");
        for (JsonElement m : data.getAsJsonArray("movies")) {
            mMovies.put(m.getAsJsonObject().get("id").getAsString(), m.getAsJsonObject());
        }
    }

    @Override
    public Http.Response handle(Http.Request r) {
        // Only the presence of an ak is checked, and any value passes; Baidu itself rejects keys
        // it does not know.
        if (r.param("ak", null) == null) {
            return failed("ak required");
        }
        if ("/telematics/v3/movie".equals(r.path)) {
            return movie(r);
        }
        if ("/geoconv/v1/".equals(r.path) || "/geoconv/v1".equals(r.path)) {
            return geoconv(r);
        }
        return Http.Response.notFound();
    }

    private Http.Response movie(Http.Request r) {
        double[] pos = lngLat(r.param("location", ""));
        if (pos == null) {
            return failed("location required");
        }
        pos = Geo.bdToGcj(pos[0], pos[1]);
        String qt = r.param("qt", "");
        String wd = "search_cinema".equals(qt) ? r.param("wd", null) : null;
        if ("search_cinema".equals(qt) && wd == null) {
            return failed("wd required");
        }
        if (!"search_cinema".equals(qt) && !"nearby_cinema".equals(qt)) {
            return failed("unknown qt " + qt);
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : mCinemas) {
            JsonObject c = e.getAsJsonObject();
            double d = Geo.distance(pos[0], pos[1], c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            boolean match = wd != null ? wd.equals(c.get("uid").getAsString()) : d <= RADIUS;
            if (match) {
                JsonObject hit = c.deepCopy();
                hit.addProperty("_distance", d);
                found.add(hit);
            }
        }
        if (wd != null && found.isEmpty()) {
            return failed("no cinema " + wd);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("_distance").getAsDouble(), b.get("_distance").getAsDouble());
            }
        });
        int pageSize = Math.max(1, r.intParam("rn", DEFAULT_PAGE_SIZE));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray result = new JsonArray();
        for (int i = 0; i < found.size() && i < pageSize; i++) {
            result.add(cinema(found.get(i), today));
        }
        JsonObject res = new JsonObject();
        res.addProperty("error", 0);
        res.addProperty("status", "Success");
        res.addProperty("date", today);
        res.add("result", result);
        return Http.Response.json(res.toString());
    }

    private JsonObject cinema(JsonObject c, String today) {
        double[] bd = Geo.gcjToBd(c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
        JsonObject location = new JsonObject();
        location.addProperty("lng", bd[1]);
        location.addProperty("lat", bd[0]);
        JsonObject o = new JsonObject();
        o.addProperty("uid", c.get("uid").getAsString());
        o.addProperty("name", c.get("name").getAsString());
        o.add("location", location);
        o.addProperty("address", c.get("address").getAsString());
        o.addProperty("telephone", c.get("telephone").getAsString());
        o.addProperty("rating", c.get("rating").getAsDouble());
        o.addProperty("distance", (int) Math.round(c.get("_distance").getAsDouble()));
        JsonArray movies = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("movies")) {
            movies.add(movie(mMovies.get(id.getAsString()), today));
        }
        if (movies.size() == 0) {
            // The service gives an empty string, not an empty list, for a cinema without movies.
            o.addProperty("movies", "");
        } else {
            o.add("movies", movies);
        }
        return o;
    }

    private static JsonObject movie(JsonObject m, String today) {
        JsonObject o = new JsonObject();
        o.addProperty("movie_name", m.get("name").getAsString());
        o.addProperty("movie_type", m.get("type").getAsString());
        o.addProperty("movie_nation", m.get("nation").getAsString());
        o.addProperty("movie_director", m.get("director").getAsString());
        o.addProperty("movie_starring", m.get("starring").getAsString());
        o.addProperty("movie_release_date", m.get("release_date").getAsString());
        o.addProperty("movie_length", m.get("length").getAsString());
        o.addProperty("movie_picture", m.get("picture").getAsString());
        o.addProperty("movie_score", m.get("score").getAsString());
        o.addProperty("movie_description", m.get("description").getAsString());
        JsonArray table = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("showings")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("date", today);
            t.addProperty("time", s.get("time").getAsString());
            t.addProperty("lan", s.get("lan").getAsString());
            t.addProperty("type", s.get("type").getAsString());
            t.addProperty("price", s.get("price").getAsString());
            table.add(t);
        }
        o.add("time_table", table);
        return o;
    }

    private static Http.Response geoconv(Http.Request r) {
        JsonObject res = new JsonObject();
        // Only GCJ-02 to BD-09 (from 3, to 5) is converted, unlike Baidu, which also accepts other
        // source systems such as GPS coordinates (from 1), the default here too.
        if (r.intParam("from", 1) != COORD_GCJ || r.intParam("to", COORD_BD) != COORD_BD) {
            res.addProperty("status", 21);
            res.addProperty("message", "from/to not supported");
            return Http.Response.json(res.toString());
        }
        JsonArray result = new JsonArray();
        for (String pair : r.param("coords", "").split(";")) {
            double[] p = lngLat(pair);
            if (p == null) {
                res.addProperty("status", 24);
                res.addProperty("message", "coords format error");
                return Http.Response.json(res.toString());
            }
            double[] q = Geo.gcjToBd(p[0], p[1]);
            JsonObject xy = new JsonObject();
            xy.addProperty("x", q[1]);
            xy.addProperty("y", q[0]);
            result.add(xy);
        }
        res.addProperty("status", 0);
        res.add("result", result);
        return Http.Response.json(res.toString());
    }

    /** @return {lat, lng} of "lng,lat", or null */
    static double[] lngLat(String s) {
        String[] p = s.split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(p[1].trim()), Double.parseDouble(p[0].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Http.Response failed(String message) {
        JsonObject res = new JsonObject();
        res.addProperty("error", 1);
        res.addProperty("status", "Failed");
        res.addProperty("message", message);
        return Http.Response.json(res.toString());
    }
}
