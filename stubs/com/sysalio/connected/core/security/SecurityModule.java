// Stand-in for the native security module (JNI) of the head-unit SDK; plain Java, holds no keys.
package com.sysalio.connected.core.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Security contexts of car applications: each holds the certificates of its application container
 * and answers the car's login challenges. This stand-in holds no keys: the answer to a challenge is
 * a SHA-256 digest over the challenge, the context's certificates and its names.
 */
public final class SecurityModule {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String sBrand;

    private static int sNextHandle = 1;

    private static final Map<Integer, Context> sContexts = new HashMap<Integer, Context>();

    private SecurityModule() {
    }

    /** One security context. */
    private static final class Context {
        final String mPackageName;
        final String mApplicationName;
        final List<X509Certificate> mCertificates = new ArrayList<X509Certificate>();

        Context(String packageName, String applicationName) {
            mPackageName = packageName;
            mApplicationName = applicationName;
        }
    }

    /**
     * Initializes the module for a brand.
     *
     * @param brand "bmw" or "mini"
     */
    public static synchronized void init(String brand) {
        sBrand = brand;
    }

    /**
     * Releases all security contexts.
     */
    public static synchronized void deInit() {
        sContexts.clear();
        sBrand = null;
    }

    /**
     * @param packageName the package of the application
     * @param applicationName the name of the car application
     * @return the handle of the new context
     */
    public static synchronized int createSecurityContext(String packageName, String applicationName) {
        if (sBrand == null) {
            throw new NativeRuntimeException("Security module not initialized");
        }
        int handle = sNextHandle++;
        sContexts.put(handle, new Context(packageName, applicationName));
        return handle;
    }

    /**
     * Adds the certificates of a container (PKCS#7 or X.509) to a context after checking that it
     * can be read and that each certificate is valid now.
     *
     * @param handle the handle of the context
     * @param container the certificate container
     */
    public static synchronized void addAndVerifyCertificateFromPackage(int handle, byte[] container) {
        Context context = get(handle);
        Collection<? extends java.security.cert.Certificate> certificates;
        try {
            certificates = java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(container));
        } catch (CertificateException e) {
            throw new NativeRuntimeException("Invalid certificate container: " + e.getMessage());
        }
        if (certificates.isEmpty()) {
            throw new NativeRuntimeException("Certificate container holds no certificate");
        }
        for (java.security.cert.Certificate certificate : certificates) {
            X509Certificate x509 = (X509Certificate) certificate;
            try {
                x509.checkValidity();
            } catch (CertificateException e) {
                throw new NativeRuntimeException("Certificate not valid: " + e.getMessage());
            }
            context.mCertificates.add(x509);
        }
    }

    /**
     * @param handle the handle of the context
     * @return the DER encodings of the context's certificates, one after the other
     */
    public static synchronized byte[] getCertificates(int handle) {
        Context context = get(handle);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (X509Certificate certificate : context.mCertificates) {
            try {
                out.write(certificate.getEncoded());
            } catch (CertificateEncodingException e) {
                throw new NativeRuntimeException(e.getMessage());
            } catch (java.io.IOException e) {
                throw new NativeRuntimeException(e.getMessage());
            }
        }
        return out.toByteArray();
    }

    /**
     * Answers a login challenge of the car.
     *
     * @param handle the handle of the context
     * @param challenge the challenge
     * @return the answer
     */
    public static synchronized byte[] signChallenge(int handle, byte[] challenge) {
        Context context = get(handle);
        if (challenge == null || challenge.length == 0) {
            throw new NativeRuntimeException("No challenge to sign");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(challenge);
            digest.update(getCertificates(handle));
            digest.update(context.mPackageName.getBytes(UTF8));
            digest.update(context.mApplicationName.getBytes(UTF8));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new NativeRuntimeException(e.getMessage());
        }
    }

    /**
     * @param handle the handle of the context to destroy
     */
    public static synchronized void destroySecurityContext(int handle) {
        if (sContexts.remove(handle) == null) {
            throw new NativeRuntimeException("Unknown security context " + handle);
        }
    }

    private static Context get(int handle) {
        Context context = sContexts.get(handle);
        if (context == null) {
            throw new NativeRuntimeException("Unknown security context " + handle);
        }
        return context;
    }
}
