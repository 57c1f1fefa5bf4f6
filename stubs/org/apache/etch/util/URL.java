// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A transport address: {@code scheme://host:port?name=value&name=value}.
 */
public class URL {

    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final Map<String, String> mTerms = new LinkedHashMap<String, String>();

    /**
     * @param uri the address
     * @throws IllegalArgumentException if it has no scheme, host or port
     */
    public URL(String uri) {
        int s = uri.indexOf("://");
        if (s <= 0) {
            throw new IllegalArgumentException("no scheme in " + uri);
        }
        mScheme = uri.substring(0, s);
        String rest = uri.substring(s + 3);
        int q = rest.indexOf('?');
        String hostPort = q < 0 ? rest : rest.substring(0, q);
        if (q >= 0) {
            for (String term : rest.substring(q + 1).split("&")) {
                int e = term.indexOf('=');
                if (e > 0) {
                    mTerms.put(term.substring(0, e), term.substring(e + 1));
                }
            }
        }
        int c = hostPort.lastIndexOf(':');
        if (c <= 0) {
            throw new IllegalArgumentException("no host and port in " + uri);
        }
        mHost = hostPort.substring(0, c);
        try {
            mPort = Integer.parseInt(hostPort.substring(c + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad port in " + uri);
        }
    }

    /** @return the scheme, e.g. tcp */
    public String getScheme() {
        return mScheme;
    }

    /** @return the host */
    public String getHost() {
        return mHost;
    }

    /** @return the port */
    public int getPort() {
        return mPort;
    }

    /**
     * @param name term name, e.g. Packetizer.maxPktSize
     * @param defaultValue value if absent
     * @return the term's value
     */
    public String getTerm(String name, String defaultValue) {
        String v = mTerms.get(name);
        return v == null ? defaultValue : v;
    }
}
