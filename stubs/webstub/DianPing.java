// Part of the web-API stand-in (stands in for the DianPing open API business search).
package webstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * GET /v1/business/find_businesses: the businesses of a category within a radius of a position
 * (GCJ-02), best rated or nearest first, as many as the limit. Requests must carry an app key and
 * a signature.
 */
final class DianPing implements WebStub.Service {

    private static final int DEFAULT_RADIUS = 1000;
    private static final int MAX_RADIUS = 5000;
    private static final int DEFAULT_LIMIT = 20;
    private static final int MAX_LIMIT = 40;

    private final JsonArray mBusinesses;

    DianPing(JsonObject data) {
        mBusinesses = data.getAsJsonArray("businesses");
    }

    @Override
    public Http.Response handle(Http.Request r) {
        if (!"/v1/business/find_businesses".equals(r.path)) {
            return Http.Response.notFound();
        }
        // The signature is only required to be present, not verified, unlike DianPing, which
        // checks it against the request parameters and the app secret.
        if (r.param("appkey", null) == null || r.param("sign", null) == null) {
            return error(10001, "missing appkey or sign");
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.param("latitude", ""));
            lng = Double.parseDouble(r.param("longitude", ""));
        } catch (NumberFormatException e) {
            return error(10002, "latitude and longitude required");
        }
        int radius = Math.max(1, Math.min(MAX_RADIUS, r.intParam("radius", DEFAULT_RADIUS)));
        String category = r.param("category", null);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : mBusinesses) {
            JsonObject b = e.getAsJsonObject();
            double d = Geo.distance(lat, lng, b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
            if (d <= radius && (category == null || inCategory(b, category))) {
                JsonObject hit = b.deepCopy();
                hit.addProperty("_distance", d);
                found.add(hit);
            }
        }
        Collections.sort(found, order(r.param("sort", "1")));
        int limit = Math.max(1, Math.min(MAX_LIMIT, r.intParam("limit", DEFAULT_LIMIT)));
        JsonArray businesses = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            businesses.add(toJson(found.get(i)));
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", "OK");
        res.add("businesses", businesses);
        return Http.Response.json(res.toString());
    }

    /**
     * @param categories one group (e.g. 美食) or category (e.g. 火锅), or several separated by
     *        commas, as the hotel search sends them
     * @return whether the business is of one of them
     */
    private static boolean inCategory(JsonObject b, String categories) {
        for (String category : categories.split(",")) {
            if (category.equals(b.get("group").getAsString())) {
                return true;
            }
            for (JsonElement c : b.getAsJsonArray("categories")) {
                if (category.equals(c.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 7 nearest first, else best rated first; ties go to the nearer business.
     */
    private static Comparator<JsonObject> order(String sort) {
        final String key = "7".equals(sort) ? "_distance" : "avg_rating";
        final int sign = "7".equals(sort) ? 1 : -1;
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = sign * Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
                return c != 0 ? c : Double.compare(a.get("_distance").getAsDouble(), b.get("_distance").getAsDouble());
            }
        };
    }

    private static JsonObject toJson(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("business_id", Long.parseLong(b.get("id").getAsString()));
        o.addProperty("name", b.get("name").getAsString());
        o.addProperty("address", b.get("address").getAsString());
        o.addProperty("telephone", b.get("telephone").getAsString());
        o.addProperty("latitude", b.get("lat").getAsDouble());
        o.addProperty("longitude", b.get("lng").getAsDouble());
        o.addProperty("avg_rating", b.get("avg_rating").getAsDouble());
        o.addProperty("avg_price", b.get("avg_price").getAsInt());
        o.addProperty("product_score", b.get("product").getAsDouble());
        o.addProperty("decoration_score", b.get("decoration").getAsDouble());
        o.addProperty("service_score", b.get("service").getAsDouble());
        o.addProperty("photo_url", b.get("photo").getAsString());
        o.add("categories", b.get("categories").deepCopy());
        o.addProperty("distance", (int) Math.round(b.get("_distance").getAsDouble()));
        return o;
    }

    private static Http.Response error(int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("errorCode", code);
        err.addProperty("errorMessage", message);
        JsonObject res = new JsonObject();
        res.addProperty("status", "ERROR");
        res.add("error", err);
        return Http.Response.json(res.toString());
    }
}
