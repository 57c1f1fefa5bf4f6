package com.sysalio.connected.core.services.security;

import android.content.pm.Signature;

/**
 * A certificate of an application, made from the signature Android gives for its package.
 */
public class Certificate {

    /**
     * @param signature the signature of the application package; not kept, as nothing reads it
     */
    public Certificate(Signature signature) {
    }
}
