// Part of the web-API stand-in (stands in for the image hosts of the web APIs' data: photos,
// posters, avatars).
package webstub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET of any path: a plain PNG whose colour follows from the path, square when the path names a
 * size (e.g. /50/ or /100), else 160 by 120.
 */
final class Images implements WebStub.Service {

    private static final Pattern SIZE = Pattern.compile("/(\\d{2,3})(?:/|$)");
    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;
    private static final int MAX = 400;

    @Override
    public Http.Response handle(Http.Request r) {
        if (!"GET".equals(r.method)) {
            return Http.Response.json(405, "{\"error\":\"GET only\"}");
        }
        int w = WIDTH;
        int h = HEIGHT;
        Matcher m = SIZE.matcher(r.path);
        if (m.find()) {
            w = Math.min(MAX, Integer.parseInt(m.group(1)));
            h = w;
        }
        int hash = (r.host + r.path).hashCode();
        // a mid-tone colour, so the images of different paths differ
        int rgb = (0x40 + (hash & 0x7f)) << 16 | (0x40 + ((hash >> 8) & 0x7f)) << 8 | (0x40 + ((hash >> 16) & 0x7f));
        Png png = new Png(w, h, rgb);
        png.dot(w / 2, h / 2, Math.min(w, h) / 6, 0xFFFFFF);
        return new Http.Response(200, "image/png", png.encode());
    }
}
