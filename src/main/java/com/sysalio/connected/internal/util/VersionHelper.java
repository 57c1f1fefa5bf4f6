/*
 * Gathers version and diagnostic facts about the running Android app and device. getVersionCode
 * and getVersionName read the package's PackageInfo once and keep the answer in static fields for
 * later calls. getEnvironmentInfo builds a multi-section text report from one PackageInfo query
 * and the Build constants. Each signing certificate in that report is turned into a
 * colon-separated SHA-1 fingerprint by getCertificateSHA1Fingerprint and byte2HexFormatted, and
 * each feature's GLES version is printed as fixed-width hex by decToHex.
 */
package com.sysalio.connected.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Has only static members, so the cached version values are shared by every caller in the process.
 */
public class VersionHelper {

    private static final Logger sLogger = Logger.getLogger("connected.library.util");

    /**
     * Sentinel meaning the name has not been read yet; getVersionName compares against this exact
     * instance with ==.
     */
    private static final String UNKNOWN_VERSION_NAME = "unknown";

    /**
     * Sentinel meaning the code has not been read yet; a package whose real versionCode is 0 stays
     * at this value, so the lookup runs again on each call.
     */
    private static final int UNKNOWN_VERSION_CODE = 0;

    private static int sVersionCode = UNKNOWN_VERSION_CODE;

    private static String sVersionName = UNKNOWN_VERSION_NAME;

    /* Access point to retrieve version code of current application */
    public static int getVersionCode(final Context context) {
        // Queries the package manager only while the cache holds the sentinel and a context is
        // available; with a null context the cached value, possibly the sentinel, is returned
        // unchanged.
        if ((sVersionCode == UNKNOWN_VERSION_CODE) && (context != null)) {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(
                            context.getPackageName(), 0);
                    if (packageInfo != null) {
                        sVersionCode = packageInfo.versionCode;
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                    sLogger.e(e, "cannot access package manager");
                }
            }
        }

        return sVersionCode;
    }

    /* Access point to retrieve version name of current application */
    public static String getVersionName(final Context context) {
        // The reference comparison means the query runs until any value from PackageInfo, even
        // null, replaces the sentinel instance; after that the stored value is returned as is.
        if ((sVersionName == UNKNOWN_VERSION_NAME) && (context != null)) {
            final PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(
                            context.getPackageName(), 0);
                    if (packageInfo != null) {
                        sVersionName = packageInfo.versionName;
                    }
                } catch (final PackageManager.NameNotFoundException e) {
                    sLogger.e(e, "cannot access package manager");
                }
            }
        }

        return sVersionName;
    }

    /* Access point to retrieve information on the current environment */
    @SuppressLint("SimpleDateFormat")
    public static String getEnvironmentInfo(final Context context) {
        // Text appended before a failure is kept, because the outer catch adds its error text
        // after it rather than discarding the buffer.
        final StringBuffer retval = new StringBuffer();

        try {
            final PackageManager packageManager = context.getPackageManager();

            // Early returns give a single error line instead of a partial report.
            if (packageManager == null) {
                return "ERROR: failed to retrieve PackageManager";
            }

            PackageInfo packageInfo;
            try {
                // These flags make PackageInfo carry the permissions, receivers, configurations
                // and feature requests, activities, services, signatures and group ids that the
                // later sections print.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS | PackageManager.GET_RECEIVERS
                                | PackageManager.GET_CONFIGURATIONS | PackageManager.GET_ACTIVITIES
                                | PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES
                                | PackageManager.GET_GIDS);
            } catch (final PackageManager.NameNotFoundException e) {
                sLogger.e(e, "cannot access package manager");
                return "ERROR: failed to access PackageManager";
            }

            retval.append("App version: ");
            retval.append(packageInfo.versionName);
            retval.append(" / ");
            retval.append(packageInfo.versionCode);
            retval.append("\n");
            retval.append("App package: ");
            retval.append(packageInfo.packageName);
            retval.append("\n");
            retval.append("Device: ");
            retval.append(android.os.Build.MANUFACTURER);
            retval.append(" ");
            retval.append(android.os.Build.MODEL);
            retval.append("\n");
            retval.append("Android version: ");
            retval.append(android.os.Build.VERSION.RELEASE);
            retval.append(" / API ");
            retval.append(android.os.Build.VERSION.SDK_INT);
            retval.append(" / ");
            retval.append(android.os.Build.VERSION.CODENAME);
            retval.append(" / ");
            retval.append(android.os.Build.VERSION.INCREMENTAL);

            retval.append("\n");
            retval.append("========== DEVICE / BUILD INFO ==========\n");
            retval.append("Board: ");
            retval.append(android.os.Build.BOARD);
            retval.append("\n");
            retval.append("Bootloader: ");
            retval.append(android.os.Build.BOOTLOADER);
            retval.append("\n");
            retval.append("Brand: ");
            retval.append(android.os.Build.BRAND);
            retval.append("\n");
            retval.append("CPU ABI: ");
            retval.append(android.os.Build.CPU_ABI);
            retval.append("\n");
            retval.append("CPU ABI2: ");
            retval.append(android.os.Build.CPU_ABI2);
            retval.append("\n");
            retval.append("Device: ");
            retval.append(android.os.Build.DEVICE);
            retval.append("\n");
            retval.append("Display: ");
            retval.append(android.os.Build.DISPLAY);
            retval.append("\n");
            retval.append("Fingerprint: ");
            retval.append(android.os.Build.FINGERPRINT);
            retval.append("\n");
            retval.append("Hardware: ");
            retval.append(android.os.Build.HARDWARE);
            retval.append("\n");
            retval.append("Host: ");
            retval.append(android.os.Build.HOST);
            retval.append("\n");
            retval.append("Id: ");
            retval.append(android.os.Build.ID);
            retval.append("\n");
            retval.append("Product: ");
            retval.append(android.os.Build.PRODUCT);
            retval.append("\n");
            retval.append("Radio: ");
            retval.append(Build.getRadioVersion());
            retval.append("\n");
            retval.append("Serial: ");
            retval.append(Build.SERIAL);
            retval.append("\n");
            retval.append("Tags: ");
            retval.append(android.os.Build.TAGS);
            retval.append("\n");
            retval.append("Time: ");
            retval.append(android.os.Build.TIME);
            retval.append("\n");
            retval.append("Type: ");
            retval.append(android.os.Build.TYPE);
            retval.append("\n");
            retval.append("User: ");
            retval.append(android.os.Build.USER);
            retval.append("\n");

            retval.append("========== APPLICATION INFO ==========\n");
            retval.append("Shared user id: ");
            retval.append(packageInfo.sharedUserId);
            retval.append(" / ");
            retval.append(packageInfo.sharedUserLabel);
            retval.append("\n");

            retval.append("Requested permissions: \n");
            for (final String permission : packageInfo.requestedPermissions) {
                retval.append(" - ");
                retval.append(permission);
                retval.append("\n");
            }

            retval.append("Receivers: \n");
            // Receivers and requested features may be absent, so a null array is replaced by an
            // empty one and the section prints only its header.
            for (final ActivityInfo receiver : (packageInfo.receivers != null)
                    ? packageInfo.receivers : new ActivityInfo[0]) {
                retval.append(" - ");
                retval.append(receiver.packageName);
                retval.append(".");
                retval.append(receiver.name);
                retval.append("\n");
            }

            retval.append("Requested features: \n");
            for (final FeatureInfo featureInfo : (packageInfo.reqFeatures != null)
                    ? packageInfo.reqFeatures : new FeatureInfo[0]) {
                retval.append(" - ");
                retval.append(featureInfo.name);
                retval.append(", req ");
                retval.append(featureInfo.flags);
                retval.append(", gles 0x");
                // decToHex always yields eight digits, e.g. reqGlEsVersion 0x00020000 prints as
                // "gles 0x00020000".
                retval.append(decToHex(featureInfo.reqGlEsVersion));
                retval.append("\n");
            }

            retval.append("Activities: \n");
            for (final ActivityInfo activityinfo : packageInfo.activities) {
                retval.append(" - ");
                retval.append(activityinfo.packageName);
                retval.append(".");
                retval.append(activityinfo.name);
                retval.append("\n");
            }

            retval.append("Services: \n");
            for (final ServiceInfo serviceInfo : packageInfo.services) {
                retval.append(" - ");
                retval.append(serviceInfo.packageName);
                retval.append(".");
                retval.append(serviceInfo.name);
                retval.append(", permission: ");
                retval.append(serviceInfo.permission);
                retval.append("\n");
            }

            retval.append("========== OTHER INFO ==========\n");

            // Uses the device's default time zone; the raw millisecond value is printed next to
            // each formatted date so the exact instant is still readable.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

            retval.append("First installed: ");
            retval.append(sdf.format(new Date(packageInfo.firstInstallTime)));
            retval.append(" (");
            retval.append(packageInfo.firstInstallTime);
            retval.append(")\n");

            retval.append("Updated: ");
            retval.append(sdf.format(new Date(packageInfo.lastUpdateTime)));
            retval.append(" (");
            retval.append(packageInfo.lastUpdateTime);
            retval.append(")\n");

            retval.append("GIDs: \n");
            for (final int gid : packageInfo.gids) {
                retval.append(" - ");
                retval.append(gid);
                retval.append("\n");
            }

            retval.append("Signatures: \n");
            // A certificate that cannot be parsed or hashed yields an "ERROR: ..." string in its
            // line, so the remaining signatures are still listed.
            for (final Signature signature : packageInfo.signatures) {
                retval.append(" - ");
                retval.append(getCertificateSHA1Fingerprint(signature));
                retval.append("\n");
            }

            retval.append("=================================\n\n");
        } catch (final Exception e) {
            retval.append("ERROR during info preparation: ");
            retval.append(e);
            sLogger.e(e, "ERROR during info preparation");
        }

        return retval.toString();
    }

    /**
     * Returns either the fingerprint or an error string and never throws for the checked
     * certificate or digest exceptions, which lets the caller append the result directly.
     */
    private static String getCertificateSHA1Fingerprint(final Signature sig) {
        String retval = null;
        CertificateFactory factory;
        X509Certificate x509cert;
        MessageDigest md;

        // The signature bytes are read as a DER-encoded X.509 certificate.
        final InputStream input = new ByteArrayInputStream(sig.toByteArray());

        try {
            factory = CertificateFactory.getInstance("X509");
        } catch (final CertificateException e) {
            return String.format("ERROR: CertificateException #1 %s", e);
        }

        try {
            x509cert = (X509Certificate) factory.generateCertificate(input);
        } catch (final CertificateException e) {
            return String.format("ERROR: CertificateException #2 %s", e);
        }

        try {
            md = MessageDigest.getInstance("SHA1");

            // The digest covers the whole encoded certificate, not only its public key, which
            // gives the usual certificate SHA-1 fingerprint.
            final byte[] publicKey = md.digest(x509cert.getEncoded());

            retval = byte2HexFormatted(publicKey);
        } catch (final NoSuchAlgorithmException e) {
            return String.format("ERROR: NoSuchAlgorithmException %s", e);
        } catch (final CertificateEncodingException e) {
            return String.format("ERROR: CertificateEncodingException %s", e);
        }

        return retval;
    }

    /**
     * Formats bytes as upper-case two-digit hex pairs joined by colons, e.g. {0x0A, -1} gives
     * "0A:FF"; an empty array gives "".
     */
    private static String byte2HexFormatted(final byte[] arr) {
        final StringBuilder str = new StringBuilder(arr.length * 2);

        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so -1 becomes "ffffffff" and 5
            // becomes "5"; the next two checks pad or trim this to exactly two digits.
            String h = Integer.toHexString(arr[i]);

            int l = h.length();
            if (l == 1) {
                h = "0" + h;
            }
            // Keeps only the last two digits, which are the byte's own low eight bits, e.g.
            // "ffffff80" becomes "80".
            if (l > 2) {
                h = h.substring(l - 2, l);
            }

            str.append(h.toUpperCase(Locale.US));

            // A colon goes between pairs but not after the last one.
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }

        return str.toString();
    }

    /**
     * Lookup table indexed by a 0 to 15 nibble value in decToHex.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
            'B', 'C', 'D', 'E', 'F'};

    private static final int numberOfBitsInAHalfByte = 4;

    private static final int halfByte = 0x0F;

    /**
     * A 32-bit int has eight 4-bit nibbles, which fixes the output width.
     */
    private static final int sizeOfIntInHalfBytes = 8;

    /**
     * Fills the eight positions from right to left, one nibble per step, so leading zeros are
     * kept, e.g. 255 gives "000000FF".
     */
    private static String decToHex(final int dec) {
        final StringBuilder hexBuilder = new StringBuilder(sizeOfIntInHalfBytes);
        // Setting the length first creates the eight slots that setCharAt writes into; without it
        // setCharAt would be out of range.
        hexBuilder.setLength(sizeOfIntInHalfBytes);
        int decTemp = dec;
        for (int i = sizeOfIntInHalfBytes - 1; i >= 0; --i) {
            // get last half byte from int
            final int j = decTemp & halfByte;
            hexBuilder.setCharAt(i, hexDigits[j]);
            // drop right half byte from int
            decTemp = decTemp >> numberOfBitsInAHalfByte;
        }
        return hexBuilder.toString();
    }
}
