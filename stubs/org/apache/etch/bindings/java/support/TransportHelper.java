// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.util.URL;

/**
 * Base of a service's helper: the transport settings of an address.
 */
public class TransportHelper {

    /** Address term: largest message in bytes. */
    public static final String MAX_PKT_SIZE = "Packetizer.maxPktSize";

    /** Address term: whether TCP sends without delay. */
    public static final String NO_DELAY = "TcpTransport.noDelay";

    /** Largest message when the address names none. */
    public static final int DEFAULT_MAX_PKT_SIZE = 8388608;

    /** @return the largest message the address allows */
    public static int maxPktSize(URL url) {
        return Integer.parseInt(url.getTerm(MAX_PKT_SIZE, String.valueOf(DEFAULT_MAX_PKT_SIZE)));
    }

    /** @return whether the address asks for TCP without delay */
    public static boolean noDelay(URL url) {
        return Boolean.parseBoolean(url.getTerm(NO_DELAY, "false"));
    }
}
