// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

/**
 * Implemented by a service object that wants to hear about its session (UP, DOWN, failures).
 */
public interface ObjSession {

    /** Event: the session is up. */
    String UP = "UP";

    /** Event: the session is down. */
    String DOWN = "DOWN";

    /**
     * @param event UP, DOWN or a Throwable
     */
    void _sessionNotify(Object event) throws Exception;
}
