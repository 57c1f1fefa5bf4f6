package com.sysalio.connected.base.util;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.ui.main.business.CheckCode;
import com.sysalio.connected.base.ui.main.business.Devices;
import com.sysalio.connected.base.ui.main.business.IDiagnosisStep;

/**
 * Helper class for build a Selfdiagnosis Check Code.<br>
 */
public class SelfDiagnosisHelper {
    /**
     * toString gives the numeric brand code used as the first part of the check code. getVersion
     * gives the app version part.
     */
    enum Brand {
        BMW_CONNECTED_ANDROID(4, "160"), BMW_CONNECTED_MINI(5, "100");
        
        private final int mCode;
        private final String mVersion;
        private Brand(final int code, final String version) {
            mCode = code;
            mVersion = version;
        }
        
        @Override
        public String toString() {
            // buildCheckCode concatenates this string, so changing it changes the check code
            // format.
            return "" + mCode;
        }
        
        public String getVersion() {
            return mVersion;
        }
    };
    
    
    /**
     * Format: brand, step code, device code char 0, "-", device code char 1, OS version, "-", app
     * version. Brand 4, step "y", device "AB", OS 19 and app "2y5" give "4yA-B19-2y5".
     */
    public static String buildCheckCode(IDiagnosisStep diagnosisStep, String iBoxIBusId, 
            boolean success, boolean usedCanceled, String deviceModel, int osVersion, String appSWVersion) {
        // Check code parts: brand code, step check code, device code, OS version and app version
        // (zeros in the app version are replaced by "y")
        Devices device = Devices.toEnum(deviceModel);
        Brand brand = Brand.BMW_CONNECTED_ANDROID;
        
        // The comparison ignores case. Any other value, including null, keeps the BMW brand.
        if ("Mini".equalsIgnoreCase(Connected.sAccessoryBrand)) {
            brand = Brand.BMW_CONNECTED_MINI;
        }
        
        // replaceAll treats "0" as a regex and replaces every zero, e.g. "205" becomes "2y5".
        String appVersion = brand.getVersion().replaceAll("0", "y");
        String checkcode;
        
        // Without a step, "y" takes the step code's place. The device code must have at least two
        // characters.
        if (diagnosisStep == null) {
            //no useable checkcode needed
            checkcode = brand.toString() + "y" + device.getCode().charAt(0) + "-" + 
                        device.getCode().charAt(1) + osVersion + "-" + appVersion;
        } else {
            CheckCode cc = diagnosisStep.getCheckCode();
            
            
            // Cancelling overrides whatever code the step reported.
            if (usedCanceled) {
                //In case of an aborted test, the canceled code is used
                cc = CheckCode.CANCELED_BY_USER;
            }
            
            checkcode = brand.toString() + cc.getCodeString() + device.getCode().charAt(0) + "-" + 
                        device.getCode().charAt(1) + osVersion + "-" + appVersion;
        }
        
        return checkcode;
    }
}
