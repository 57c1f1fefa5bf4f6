// Part of the web-API stand-in (stands in for the web services the app calls): positions,
// distances and the coordinate systems of the Chinese map services.
package webstub;

/**
 * Earth geometry. The data file holds positions in GCJ-02, the system of the AMap and DianPing
 * services; Baidu works in BD-09.
 */
final class Geo {

    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final int TILE = 256;

    private Geo() {
    }

    /** @return the great-circle distance in metres */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** @return {lat, lng} in BD-09 of a GCJ-02 position */
    static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[] {z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** @return {lat, lng} in GCJ-02 of a BD-09 position */
    static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[] {z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** @return the x pixel of a longitude on the Web Mercator world image of a zoom level */
    static double pixelX(double lng, int zoom) {
        return (lng + 180.0) / 360.0 * TILE * (1L << zoom);
    }

    /** @return the y pixel of a latitude on the Web Mercator world image of a zoom level */
    static double pixelY(double lat, int zoom) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * (1L << zoom);
    }
}
