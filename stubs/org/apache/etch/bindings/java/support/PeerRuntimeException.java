// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

/**
 * The peer failed a call with an exception that is none of the service's types; carries its text.
 */
public class PeerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The peer's description of the failure. */
    public String msg;

    /** Empty value, for the value factory. */
    public PeerRuntimeException() {
    }

    /** @param msg the peer's description of the failure */
    public PeerRuntimeException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
