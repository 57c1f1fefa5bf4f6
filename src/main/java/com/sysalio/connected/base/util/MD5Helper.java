package com.sysalio.connected.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysalio.connected.base.R;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Detects changes to the bundled legal-text assets by comparing their MD5 sums with the sums
 * stored earlier.
 */
public class MD5Helper {
    protected static final Logger sLogger = Logger.getLogger(MD5Helper.class.getSimpleName());

    /**
     * Checks if the MD5 sums of the AGB and privacy assets are the same as stored inside the given
     * preferences under {@link DisclaimerCheckHelper#AGB_TEXT} and {@link DisclaimerCheckHelper#PRIVACY_TEXT}.
     * 
     * @param context
     * @param sharedPreferences
     * @return <code>true</code> if the MD5 sum equals the stored sum inside shared preferences.
     *         Otherwise the preferences are updated, the disclaimer is reset and <code>false</code> is returned.
     */
    public static boolean areMD5Equal(Context context, SharedPreferences sharedPreferences) {
        boolean result = true;
        
        String assetPathAGB = context.getResources().getString(
                R.string.ID_CE_CA_AGB_BMW_BASE_ASSET);
        String assetPrivacy = context.getResources().getString(
                R.string.ID_CE_CA_PRIVACY_DISCLOSURE_BMW_BASE_ASSET);

        try {
            // calculateMD5 closes each stream after reading it. An IOException from open is caught
            // below, but read failures reach the caller as a RuntimeException.
            String calculatedMD5StringAGB = calculateMD5(context.getAssets().open(assetPathAGB));
            sLogger.d("Calculated AGB Hash %s", calculatedMD5StringAGB);
            String calculatedMd5StringPrivacy = calculateMD5(context.getAssets().open(assetPrivacy));
            sLogger.d("Calculated Privacy Hash %s", calculatedMd5StringPrivacy);
    
            // get
            String savedMD5StringAGB = sharedPreferences.getString(DisclaimerCheckHelper.AGB_TEXT, "");
            // A hash that was never stored counts as a mismatch, so the first call stores the
            // hashes.
            String saveMD5StringPrivacy = sharedPreferences.getString(DisclaimerCheckHelper.PRIVACY_TEXT, "");
            sLogger.d("Saved AGB Hash %s",savedMD5StringAGB);
            sLogger.d("Saved Privacy Hash %s", saveMD5StringPrivacy);
    
            // check and set
            if (!(savedMD5StringAGB.equalsIgnoreCase(calculatedMD5StringAGB) && saveMD5StringPrivacy.equalsIgnoreCase(calculatedMd5StringPrivacy))) {
                // Either text changing rewrites both hashes and clears the disclaimer flag, so the
                // disclaimer must be accepted again. Only this call returns false, and the next
                // call with unchanged assets returns true.
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString(DisclaimerCheckHelper.AGB_TEXT, calculatedMD5StringAGB);
                edit.putString(DisclaimerCheckHelper.PRIVACY_TEXT, calculatedMd5StringPrivacy);
                edit.putBoolean(DisclaimerCheckHelper.DISCLAIMER, false);
                edit.commit();
    
                result = false;
            }
        } catch (IOException e) {
            // Assets could not be opened.
            sLogger.e(e.getMessage());
            // When an asset cannot be opened, the preferences are left untouched.
            result = false;
        }
        return result;
    }

    /**
     * Calculates the MD5 Sum based on the given InputStream.
     * 
     * @param is
     *            the asset to calculate the sum
     * @return the MD5 sum as a zero padded 32 char hex string, or <code>null</code> if MD5 is not available
     */
    public static String calculateMD5(InputStream is) {
        MessageDigest digest;
        String output = null;
        try {
            digest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
        } catch (NoSuchAlgorithmException e) {
            return output;
        }
        // Reads in 8 KiB chunks. read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[8192];
        int len;
        try {
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            byte[] md5sum = digest.digest();
            // Signum 1 keeps the value non-negative. toString(16) drops leading zeros, so a digest
            // starting with byte 0x0f gives 31 characters until the padding restores the leading
            // "0".
            BigInteger bigInt = new BigInteger(1, md5sum);
            output = bigInt.toString(16);
            // Fill to 32 chars
            output = String.format("%32s", output).replace(' ', '0'); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e); //$NON-NLS-1$
        } finally {
            try {
                // The stream is closed after reading whether or not reading succeeded. Errors from
                // close are ignored.
                is.close();
            } catch (IOException e) {
            }
        }
        return output;
    }
}
