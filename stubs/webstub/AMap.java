// Part of the web-API stand-in (stands in for the AMap REST services: reverse geocoding,
// geocoding and static maps).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * GET /v3/geocode/regeo (the province, city and address of a position, with the nearest place
 * within the radius), GET /v3/geocode/geo (the positions of an address) and GET /v3/staticmap (a
 * PNG of the area round a position with the markers and paths asked for). Every request needs a
 * key.
 */
final class AMap implements WebStub.Service {

    private static final int DEFAULT_REGEO_RADIUS = 1000;
    private static final int MAX_REGEO_RADIUS = 3000;
    private static final int DEFAULT_SIZE = 400;
    private static final int MAX_SIZE = 1024;
    private static final int MAX_ZOOM = 17;
    private static final int LAND = 0xF2EFE9;
    private static final int DEFAULT_MARKER = 0xFC6054;
    private static final int DEFAULT_PATH = 0x0000FF;

    private final JsonArray mCities;
    private final JsonArray mPlaces = new JsonArray();

    AMap(JsonObject data) {
        mCities = data.getAsJsonArray("cities");
        mPlaces.addAll(data.getAsJsonArray("businesses"));
        mPlaces.addAll(data.getAsJsonArray("cinemas"));
    }

    @Override
    public Http.Response handle(Http.Request r) {
        // Only the presence of a key is checked, and any value passes; AMap itself rejects keys it
        // does not know.
        if (r.param("key", null) == null) {
            return fail("INVALID_USER_KEY");
        }
        if ("/v3/geocode/regeo".equals(r.path)) {
            return regeo(r);
        }
        if ("/v3/geocode/geo".equals(r.path)) {
            return geo(r);
        }
        if ("/v3/staticmap".equals(r.path)) {
            return staticMap(r);
        }
        return Http.Response.notFound();
    }

    private Http.Response regeo(Http.Request r) {
        double[] p = Baidu.lngLat(r.param("location", ""));
        if (p == null) {
            return fail("INVALID_PARAMS");
        }
        int radius = Math.max(0, Math.min(MAX_REGEO_RADIUS, r.intParam("radius", DEFAULT_REGEO_RADIUS)));
        JsonObject city = cityAt(p[0], p[1]);
        // Only province and city are filled in, unlike AMap, which also gives district, township
        // and area codes in addressComponent.
        JsonObject component = new JsonObject();
        String formatted;
        if (city == null) {
            component.add("province", new JsonArray());
            component.add("city", new JsonArray());
            formatted = "";
        } else {
            JsonObject district = nearest(city.getAsJsonArray("districts"), p[0], p[1]);
            boolean municipality = city.get("municipality").getAsBoolean();
            component.addProperty("province", city.get("province").getAsString());
            if (municipality) {
                // municipalities are their own province; the service gives no city then
                component.add("city", new JsonArray());
            } else {
                component.addProperty("city", city.get("name").getAsString());
            }
            formatted = city.get("province").getAsString() + (municipality ? "" : city.get("name").getAsString())
                    + district.get("name").getAsString();
            JsonObject place = nearest(mPlaces, p[0], p[1]);
            if (Geo.distance(p[0], p[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble()) <= radius) {
                formatted += place.get("address").getAsString();
            }
        }
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", formatted);
        regeocode.add("addressComponent", component);
        JsonObject res = ok();
        res.add("regeocode", regeocode);
        return Http.Response.json(res.toString());
    }

    private Http.Response geo(Http.Request r) {
        String address = r.param("address", null);
        if (address == null) {
            return fail("INVALID_PARAMS");
        }
        JsonArray geocodes = new JsonArray();
        // Unlike AMap, which geocodes any address, this only searches the fixed list of places for
        // names or addresses that contain the text, and gives just the location of each match.
        for (JsonElement e : mPlaces) {
            JsonObject place = e.getAsJsonObject();
            if (!place.get("name").getAsString().contains(address) && !place.get("address").getAsString().contains(address)) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("location", place.get("lng").getAsDouble() + "," + place.get("lat").getAsDouble());
            geocodes.add(g);
        }
        JsonObject res = ok();
        res.add("geocodes", geocodes);
        return Http.Response.json(res.toString());
    }

    private Http.Response staticMap(Http.Request r) {
        int width = DEFAULT_SIZE;
        int height = DEFAULT_SIZE;
        String[] size = r.param("size", "").split("\\*");
        if (size.length == 2) {
            try {
                width = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(size[0].trim())));
                height = Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(size[1].trim())));
            } catch (NumberFormatException e) {
                return fail("INVALID_PARAMS");
            }
        }
        List<Object[]> marks = new ArrayList<Object[]>();
        for (String group : r.param("markers", "").split("\\|")) {
            int colon = group.lastIndexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] style = group.substring(0, colon).split(",", -1);
            int color = style.length > 1 ? color(style[1], DEFAULT_MARKER) : DEFAULT_MARKER;
            for (String point : group.substring(colon + 1).split(";")) {
                double[] p = Baidu.lngLat(point);
                if (p != null) {
                    marks.add(new Object[] {p, color});
                }
            }
        }
        List<Object[]> paths = new ArrayList<Object[]>();
        for (String group : r.param("paths", "").split("\\|")) {
            int colon = group.lastIndexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] style = group.substring(0, colon).split(",", -1);
            int color = style.length > 1 ? color(style[1], DEFAULT_PATH) : DEFAULT_PATH;
            List<double[]> points = new ArrayList<double[]>();
            for (String point : group.substring(colon + 1).split(";")) {
                double[] p = Baidu.lngLat(point);
                if (p != null) {
                    points.add(p);
                }
            }
            paths.add(new Object[] {points, color});
        }
        double[] center = Baidu.lngLat(r.param("location", ""));
        if (center == null && !marks.isEmpty()) {
            center = (double[]) marks.get(0)[0];
        }
        if (center == null) {
            return fail("INVALID_PARAMS");
        }
        int zoom = Math.max(1, Math.min(MAX_ZOOM, r.intParam("zoom", fitZoom(center, marks, width, height))));
        double cx = Geo.pixelX(center[1], zoom);
        double cy = Geo.pixelY(center[0], zoom);
        // The image is plain land colour with the asked-for paths and markers drawn on it, without
        // the streets, labels and tiles that AMap renders.
        Png png = new Png(width, height, LAND);
        for (Object[] path : paths) {
            @SuppressWarnings("unchecked")
            List<double[]> points = (List<double[]>) path[0];
            for (int i = 1; i < points.size(); i++) {
                double[] a = points.get(i - 1);
                double[] b = points.get(i);
                png.line(x(a, zoom, cx, width), y(a, zoom, cy, height), x(b, zoom, cx, width), y(b, zoom, cy, height),
                        1, (Integer) path[1]);
            }
        }
        for (Object[] mark : marks) {
            double[] p = (double[]) mark[0];
            png.dot(x(p, zoom, cx, width), y(p, zoom, cy, height), 4, (Integer) mark[1]);
        }
        return new Http.Response(200, "image/png", png.encode());
    }

    private static int x(double[] p, int zoom, double cx, int width) {
        return (int) Math.round(Geo.pixelX(p[1], zoom) - cx + width / 2.0);
    }

    private static int y(double[] p, int zoom, double cy, int height) {
        return (int) Math.round(Geo.pixelY(p[0], zoom) - cy + height / 2.0);
    }

    /** @return the largest zoom showing every marker */
    private static int fitZoom(double[] center, List<Object[]> marks, int width, int height) {
        for (int zoom = MAX_ZOOM; zoom > 1; zoom--) {
            boolean fits = true;
            for (Object[] m : marks) {
                double[] p = (double[]) m[0];
                fits &= Math.abs(Geo.pixelX(p[1], zoom) - Geo.pixelX(center[1], zoom)) < width / 2.0
                        && Math.abs(Geo.pixelY(p[0], zoom) - Geo.pixelY(center[0], zoom)) < height / 2.0;
            }
            if (fits) {
                return zoom;
            }
        }
        return 1;
    }

    private static int color(String s, int def) {
        try {
            return s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonObject cityAt(double lat, double lng) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : mCities) {
            JsonObject c = e.getAsJsonObject();
            double d = Geo.distance(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (d <= c.get("radius").getAsDouble() && d < bestD) {
                best = c;
                bestD = d;
            }
        }
        return best;
    }

    private static JsonObject nearest(JsonArray places, double lat, double lng) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject o = e.getAsJsonObject();
            double d = Geo.distance(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
            if (d < bestD) {
                best = o;
                bestD = d;
            }
        }
        return best;
    }

    private static JsonObject ok() {
        JsonObject res = new JsonObject();
        res.addProperty("status", "1");
        res.addProperty("info", "OK");
        return res;
    }

    private static Http.Response fail(String info) {
        JsonObject res = new JsonObject();
        res.addProperty("status", "0");
        res.addProperty("info", info);
        return Http.Response.json(res.toString());
    }
}
