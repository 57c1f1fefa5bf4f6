// Part of the web-API stand-in (stands in for the web services the app calls): HTTP/1.1 requests
// and responses on a socket, one request per connection.
package webstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reading a request and writing a response. The request target is taken as sent, so characters
 * such as '|' that clients leave unencoded are accepted.
 */
final class Http {

    private static final int MAX_LINE = 64 * 1024;
    private static final int MAX_BODY = 8 * 1024 * 1024;

    private Http() {
    }

    /**
     * A request: method, host (lower case, without port), path, query and form parameters, body.
     */
    static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        byte[] body = new byte[0];

        /** @return the parameter, or the default when it is missing or empty */
        String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.US));
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * A response: status, content type and body.
     */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8",
                    json.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(String json) {
            return json(200, json);
        }

        static Response notFound() {
            return json(404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * @return the request read from the stream, or null at end of stream
     */
    static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line: " + line);
        }
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.US);
        String target = parts[1];
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
            }
        }
        String host = r.header("host") == null ? "" : r.header("host").toLowerCase(Locale.US);
        r.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) {
            parseForm(target.substring(q + 1), r.params);
        }
        // Only a Content-Length body is read here. A chunked body (Transfer-Encoding: chunked),
        // which an HTTP/1.1 server must accept, is not read, so such a request arrives with an
        // empty body and no form parameters from it.
        String length = r.header("content-length");
        if (length != null) {
            int n = Integer.parseInt(length.trim());
            if (n < 0 || n > MAX_BODY) {
                throw new IOException("bad content length " + n);
            }
            r.body = readFully(in, n);
        }
        String type = r.header("content-type");
        if (type != null && type.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.bodyText(), r.params);
        }
        return r;
    }

    /**
     * Writes the response and ends the exchange (the connection is closed after it).
     */
    static void write(OutputStream out, Response res) throws IOException {
        // "Connection: close" is always sent, so unlike an HTTP/1.1 server's default of persistent
        // connections, no connection is reused and each exchange carries exactly one request.
        String head = "HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\n"
                + "Content-Type: " + res.contentType + "\r\n"
                + "Content-Length: " + res.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(res.body);
        out.flush();
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > MAX_LINE) {
                throw new IOException("line too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) {
                throw new IOException("body ended early");
            }
            off += k;
        }
        return b;
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            // Codes not listed get the reason phrase "Status" instead of their standard phrase.
            // For example, a 500 goes out as "500 Status", not "500 Internal Server Error".
            default:
                return "Status";
        }
    }
}
