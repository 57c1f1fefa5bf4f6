package com.sysalio.connected.core.car;

import com.sysalio.connected.internal.car.InternalCarDataManager;
import com.sysalio.connected.internal.util.Logger;

import java.util.HashMap;

/**
 * Implementation of a HashMap for currently observed automotive properties.
 * This implementation will notify the car data manager when a listener is added
 * or removed.
 */
public class ObservationList extends HashMap<Integer, CdsProperty> {

    private static final long serialVersionUID = 1L;

    private static final Logger sLogger = Logger.getLogger("connected.core.car");

    private static final String CDS_REPLAYER_STATUS_OFF = "{\"replaying\":0}";

    private InternalCarDataManager mCdsManager;

    public ObservationList(InternalCarDataManager cdsManager) {
        sLogger.v("ObservationList()");
        mCdsManager = cdsManager;

        // seed the replayer status entry without registering a listener
        CdsProperty prop =
                new CdsProperty(0, 1000);
        prop.lastKnownValue = CDS_REPLAYER_STATUS_OFF;
        // super.put bypasses the overridden put, so key 0 is seeded with no listener registration.
        // A later put(0, ...) then takes the known-key path and keeps this seeded value.
        super.put(0, prop);
    }

    /**
     * Set the car data manager
     * 
     * @param cdsManager
     *            the data manager
     */
    public void setDataManager(InternalCarDataManager cdsManager) {
        mCdsManager = cdsManager;
    }

    @Override
    public CdsProperty put(Integer key, CdsProperty value) {
        // value must be non-null, because the log call reads its lastKnownValue before anything
        // else.
        sLogger.v("put(%d, %s)", key, value.lastKnownValue);
        // Without a data manager, the entry is stored as given. No listener is touched, and the
        // prior value is not carried over.
        if (mCdsManager != null) {
            if (containsKey(key)) {
                // listener has been added earlier - adjust listeners if
                // necessary
                if (value.interval < get(key).interval) {
                    mCdsManager.removeListener(value.type);
                    mCdsManager.addListener(value.type, value.interval);
                }
                // keep the prior value if we re-observe an already known key
                value.lastKnownValue = get(key).lastKnownValue;
            } else {
                // new key - add listener
                mCdsManager.addListener(value.type, value.interval);
            }
        }
        return super.put(key, value);
    }

    @Override
    public CdsProperty remove(Object key) {
        // Keys are expected to be Integer. Any other key type fails at this cast before the map is
        // consulted.
        sLogger.v("remove(%d)", (Integer) key);
        CdsProperty prop = get(key);
        if (prop != null && mCdsManager != null) {
            mCdsManager.removeListener(prop.type);
        }
        return super.remove(key);
    }

    @Override
    public void clear() {
        // Iterates over a shallow copy because remove() modifies this map inside the loop. Going
        // through remove() also unregisters a listener for every entry, including seeded key 0.
        HashMap<Integer, CdsProperty> clone =
                (HashMap<Integer, CdsProperty>) this.clone();

        for (Integer key : clone.keySet()) {
            this.remove(key);
        }
    }

    /**
     * Updates the last known value in the observation list.
     *
     * @param ident
     *            the ident
     * @param value
     *            the value
     */
    public void updateValue(String ident, String value) {
        try {
            // Only decimal idents are accepted. Anything else, including null, throws
            // NumberFormatException and the update is dropped.
            int type = Integer.parseInt(ident);
            sLogger.v("updateValue(%s, %s)", ident, value);
            updateProperty(type, value);
        } catch (NumberFormatException e) {
            // non-numeric idents are ignored
        }

    }

    /**
     * Updates the last known value in the observation list.
     *
     * @param ident
     *            the ident
     * @param propertyValue
     *            the value
     */
    public void updateValue(int ident, String propertyValue) {
        sLogger.v("updateValue(%d, %s)", ident, propertyValue);
        updateProperty(ident, propertyValue);
    }

    /**
     * Get the last known value for the given ident in the
     * observation list.
     *
     * @param ident
     *            the ident
     * @return the value or null if no value is contained for the given type
     */
    public String getLastKnownValue(int ident) {
        String value = null;
        CdsProperty prop = get(ident);
        if (null != prop) {
            value = prop.lastKnownValue;
        }
        return value;
    }

    /**
     * Only updates keys already observed. Values for unknown types are logged and discarded, never
     * added.
     */
    private void updateProperty(int type, String value) {
        CdsProperty prop = get(type);
        if (null != prop) {
            sLogger.v("updateProperty(%d, %s)", type, value);
            prop.lastKnownValue = value;
        } else {
            sLogger.v("updateProperty(%d) - key not found", type);
        }
    }

}
