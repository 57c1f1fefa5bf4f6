package com.sysalio.connected.core.services.security;

import android.content.pm.Signature;
import android.util.Log;

import com.sysalio.connected.internal.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.security.auth.x500.X500Principal;

/**
 * a4a specific interface to Java security.
 */
public class CertificateParser {
    
    private static final String TAG = "CertificateParser";
    private static final Logger sLogger = Logger
            .getLogger("connected.library.sas");

    private static final String OIDv2 = "1.3.6.1.4.1.513.59.4.2";
    private static final String MAKE = "make";
    private static final String SAS_CERTIFICATE_TYPE = "SAS.CertificateType";
    private static final String SAS_CERTIFICATE_TYPE_APP = "APP";
    private static final String A4A_APP_CN_PREFIX = "a4a_app_";

    /**
     * Create a certificate from the given android Signature object.
     * 
     * @param androidSignature
     * @return the new certificate.
     * @throws CertificateException if androidSignature is not a valid X509 signature.
     */
    public static Certificate createCertificate(Signature androidSignature,
            String applicationName, String brand)
            throws CertificateException {
        Certificate cert = new Certificate(androidSignature);
        return cert;
    }
    
    /**
     * Checks if a certificate is a valid root node by checking if the public key can verify the data.
     * 
     * @param cert certificate to check.
     * @return boolean indicating that the Certificate is a root, or self signed.
     */
    private static boolean isRootCertificate(final X509Certificate cert) {
        PublicKey publicKey = cert.getPublicKey();
        boolean result = false;
        try {
            cert.verify(publicKey);
            result = true;
        } catch (InvalidKeyException e) {
            
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchProviderException e) {
        } catch (SignatureException e) {
        } catch (CertificateException e) {            
        }
        return result;
    }
    
    /**
    * Checks if a certificate is a valid feature certificate.
    *
    * @param cert to check.
    * @param applicationName to check.
    * @param brand to check.
    * @return boolean indicating if a certificate is a feature certificate.
    */
    private static boolean isFeatureCertificate(final X509Certificate cert, final String applicationName, final String brand) {

        boolean hasMake = false, hasSasCertType = false;

        sLogger.d("checking if Cert is feature certificate for %s", applicationName);

        // check Subjectname for a4a app prefix 
        X500Principal p = (X500Principal)cert.getSubjectDN();
        // getCommonName returns "" when no CN is present, which then fails the prefix test below.
        String s = getCommonName(p).toLowerCase();
        // An exact "a4a_app_<name>" match is tried first. Any CN containing "a4a_app_" still
        // passes this step, e.g. "a4a_app_other" for name "nav".
        if (!(s.contains((A4A_APP_CN_PREFIX.toLowerCase()+applicationName.toLowerCase())))) {
            sLogger.d("subject does not contain application name%s", applicationName);
            if (!(s.contains(A4A_APP_CN_PREFIX.toLowerCase()))) {
                sLogger.d("subject does not contain %s", A4A_APP_CN_PREFIX.toLowerCase());
                return false;
            }
       }

        // check for make & cert type
        Set<String> s1 = cert.getNonCriticalExtensionOIDs();
        if (s1 != null) {
            for (Iterator<String> i = s1.iterator(); i.hasNext();) {
                String oid = (String) i.next();
                    if (oid.equals(OIDv2)) {
                        byte[] makeCertType = cert.getExtensionValue(oid);
                        
                        // The remaining text is read as name=value pairs joined by '&', e.g.
                        // "make=mini&SAS.CertificateType=APP".
                        String mct = new String(makeCertType).substring(4);
        
                        StringTokenizer st = new StringTokenizer(mct, "&");
                        while (st.hasMoreTokens()) {
                            StringTokenizer st1 = new StringTokenizer(st.nextToken(), "=");
                            // Each pair needs both parts. A token without '=' makes nextToken()
                            // throw NoSuchElementException.
                            String extensionName = st1.nextToken();
                            String extensionValue = st1.nextToken();
                            // make is compared ignoring case; the certificate type must match
                            // exactly.
                            if (extensionName.equals(MAKE) && extensionValue.equalsIgnoreCase(brand)) {
                                Log.v(TAG,  MAKE + " " + brand + " found");
                                hasMake = true;
                            }
                            if (extensionName.equals(SAS_CERTIFICATE_TYPE) && extensionValue.equals(SAS_CERTIFICATE_TYPE_APP)) {
                                Log.v(TAG,  SAS_CERTIFICATE_TYPE + " " + SAS_CERTIFICATE_TYPE_APP + " found");
                                hasSasCertType = true;
                            }
                        }
                    }
            }
        }

        // Both the brand and the APP type must have been found in the extension.
        if (hasMake && hasSasCertType) {
            Log.v(TAG, "Feature App Certificate found");
            return true;
        } else return false;
    }

    /**
     * Convert a android Signature object into a X509Certificate object.
     * 
     * @param androidSignature Signature object to convert.
     * @return the X509Certificate representing given Signature.
     * @throws CertificateException for errors during parsing.
     */
    private static X509Certificate toX509Certificate(Signature androidSignature) throws CertificateException  {
        // The signature bytes are parsed as one encoded X.509 certificate.
        CertificateFactory cf = CertificateFactory.getInstance("X509");
        InputStream is = new ByteArrayInputStream(androidSignature.toByteArray());
        X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
        return cert;
    }

    /**
     * Workaround for getting CN from X500Principal
     * @param name The X500Principal
     * @return The string representation of the common name entry, in plain text
     */
    private static String getCommonName(X500Principal name) {
        // Splits the RFC 2253 name on commas. The first attribute named CN (case-insensitive)
        // wins, e.g. "CN=a4a_app_nav,O=x" gives "a4a_app_nav".
        StringTokenizer t = new StringTokenizer(name.getName(), ",");
        String s1;
        while(t.hasMoreTokens())
        {
            s1 = t.nextToken();
            s1.trim();
            StringTokenizer t1 = new StringTokenizer(s1, "=");
            String s2 = t1.nextToken();
            String s3 = t1.nextToken();
            if(s2.equalsIgnoreCase("CN"))
                return s3;
        }
        return "";
    }
}
