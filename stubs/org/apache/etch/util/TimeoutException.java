// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.util;

/**
 * No reply came in time (or the connection went down while waiting).
 */
public class TimeoutException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** @param message what timed out */
    public TimeoutException(String message) {
        super(message);
    }
}
