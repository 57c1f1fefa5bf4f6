/*
 * Answers questions about the connected car by reading string values from the capability adapter
 * taken from the car connection. Every query goes through getCapability, which fetches the whole
 * capability map again on each call and returns null when the key is absent or the fetch fails.
 * Boolean features parse the value with Boolean.parseBoolean, so a missing value reads as false.
 * Speech-to-text and PIA also require a production date of month 3 of year 14 or later, read from
 * a "month.year" string. Country checks compare the vehicle country against fixed lists.
 */
package com.sysalio.connected.internal.capabilities;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.capabilities.CapabilityManager;
import com.sysalio.connected.internal.remoting.CapabilityAdapter;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.util.Logger;

import java.util.Map;

/**
 * Internal capability manager implementation.
 */
public class InternalCapabilityManager implements CapabilityManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.connection");

    /**
     * Compared case-insensitively against the vehicle.country capability by isAsiaVehicle.
     */
    private static final String[] mAsiaCountries={
            // Asien
        	"Japan",
        	"Korea",
        	"China",
        	"Hongkong",
        	"Taiwan",
        	// @TODO: add additional Asian countries if needed!
    };

    /**
     * Used by isMatrixSpeller; both entries also appear in mAsiaCountries.
     */
    private static final String[] mMatrixSpellerCountries={
    		"Japan",
    		"Korea"
    };

    private final CapabilityAdapter mCapabilityAdapter;

    public InternalCapabilityManager(CarContext carContext) {
        CarConnection carConnection = carContext.getCarConnection();
        mCapabilityAdapter = (CapabilityAdapter) carConnection.getService("CAPABILITY_ADAPTER");
    }

    @Override
    public boolean isNavigationAvailable() {
        return Boolean.parseBoolean(getCapability("navi"));
    }

    @Override
    public boolean isTTSAvailable() {
        return Boolean.parseBoolean(getCapability("tts"));
    }

    @Override
    public boolean isSTTAvailable() {
        // One brand constant always turns STT off, and this is checked before any capability is
        // read.
        if (CarBrand.MINI.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)) {
            return false;
        }

        final int year = getVehicleProductionYear();
        final int month = getVehicleProductionMonth();

        // Needs the speech2text capability, and then either a second brand constant or a date of
        // month 3 of year 14 or later. For example, "02.14" fails while "03.14" and "01.15" pass,
        // and an unparsable date gives -1 and fails.
        return (Boolean.parseBoolean(getCapability("speech2text"))
                && (
                CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)
                        || year > 14
                        || (year == 14 && month >= 3)));
    }

    @Override
    public boolean isSpeedlockAvailable() {
        return Boolean.parseBoolean(getCapability("speedlock"));
    }

    @Override
    public String getHmiType() {
        return getCapability("hmi.type");
    }

    @Override
    public String getHmiVersion() {
        return getCapability("hmi.version");
    }

    @Override
    public String getVehicleType() {
        return getCapability("vehicle.type");
    }

    @Override
    public String getVehicleProductionDate() {
        return getCapability("vehicle.productiondate");
    }

    @Override
    public int getVehicleProductionYear() {
        String productionDate = getVehicleProductionDate();
        int year = -1;
        if (productionDate != null) {
            try {
                // Expects exactly two dot-separated parts with the year second, e.g. "03.14" gives
                // 14. Any other shape keeps -1, and a non-numeric part is logged and also gives
                // -1.
                String split[] = productionDate.split("\\.");
                if (split.length == 2) {
                    year = Integer.valueOf(split[1]);
                }
            } catch (NumberFormatException e) {
                sLogger.e(e.getMessage());
            }
        }
        return year;
    }

    @Override
    public int getVehicleProductionMonth() {
        String productionDate = getVehicleProductionDate();
        int month = -1;
        if (productionDate != null) {
            try {
                String split[] = productionDate.split("\\.");
                // Parses the same way as the year but takes the first part, e.g. "03.14" gives 3.
                if (split.length == 2) {
                    month = Integer.valueOf(split[0]);
                }
            } catch (NumberFormatException e) {
                sLogger.e(e.getMessage());
            }
        }
        return month;
    }

    @Override
    public String getVehicleCountry() {
        return getCapability("vehicle.country");
    }

    @Override
    public boolean isAsiaVehicle() {
    	boolean isAsiaVehicle = false;
    	String country = getVehicleCountry();

    	sLogger.d("isAsiaVehicle() - check this vehicleCountry = %s...", country);
    	// A null country returns false without scanning the list.
    	if (country != null) {
        	for (String asiaCountry : mAsiaCountries) {
        		if (asiaCountry.equalsIgnoreCase(country)) {
        			isAsiaVehicle=true;
        			break;
        		}
        	}
    	}

    	sLogger.d("isAsiaVehicle() = %s", (isAsiaVehicle==true?"YES":"NO"));
        return isAsiaVehicle;
    }

    @Override
    public boolean isMatrixSpeller() {
    	boolean isMatrixSpeller = false;
    	String country = getVehicleCountry();

    	sLogger.d("isMatrixSpeller() - check this vehicleCountry = %s...", country);
    	if (country != null) {
        	for (String matrixSpellerCountry : mMatrixSpellerCountries) {
        		if (matrixSpellerCountry.equalsIgnoreCase(country)) {
        			isMatrixSpeller=true;
        			break;
        		}
        	}
    	}

    	sLogger.d("isMatrixSpeller() = %s", (isMatrixSpeller==true?"YES":"NO"));
        return isMatrixSpeller;
    }

    @Override
    public boolean isA4AXL() {
        return Boolean.parseBoolean(getCapability("a4axl"));
    }

    @Override
    public boolean isPIAAvailable() {
        boolean retval = Boolean.parseBoolean(getCapability("pia"));

        if (retval) {
            final int year = getVehicleProductionYear();
            final int month = getVehicleProductionMonth();
            // The date is read only when the pia capability is true; the cutoff is the same as in
            // isSTTAvailable.
            if (year > 14 || (year == 14 && month >= 3)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMAPAvailable() {
        return Boolean.parseBoolean(getCapability("map"));
    }

    @Override
    public String getCapability(String capabilityString) {
        String capability = null;

        try {
            // Fetched fresh on every call, so isSTTAvailable makes three remote fetches (year,
            // month, speech2text) when the brand is not excluded.
            Map<Object, Object> capabilities = mCapabilityAdapter.getCapabilities("");
            if (capabilities.containsKey(capabilityString)) {
                // A value that is not a String throws ClassCastException, which the
                // RuntimeException branch logs and turns into null like the other failures.
                capability = (String) capabilities.get(capabilityString);
            }
        } catch (ConnectionException e) {
            sLogger.e(e, "cannot retrieve capability");
        } catch (PermissionDeniedException e) {
            sLogger.e(e, "cannot retrieve capability");
        } catch (RuntimeException e) {
            sLogger.e(e, "cannot retrieve capability");
        }
        return capability;
    }

    @Override
    public String getBordnet() {
        return getCapability("vehicle.bordnet");
    }

    @Override
    public String getProductline() {
        return getCapability("vehicle.productline");
    }

    @Override
    public boolean isID5() {
        // True if either getProductline or getBordnet equals "35up", ignoring case; null values
        // give false.
        return "35up".equalsIgnoreCase(getProductline()) || "35up".equalsIgnoreCase(getBordnet());
    }
}
