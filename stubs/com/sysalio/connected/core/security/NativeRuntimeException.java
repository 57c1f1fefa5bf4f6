// Stand-in for the exception thrown by the native security module (libsecurity, JNI) of the head-unit SDK.
package com.sysalio.connected.core.security;

/**
 * Thrown by {@link SecurityModule} when a call of the security module fails.
 */
public class NativeRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the reason
     */
    public NativeRuntimeException(String message) {
        super(message);
    }
}
