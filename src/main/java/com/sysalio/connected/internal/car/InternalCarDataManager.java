package com.sysalio.connected.internal.car;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarData;
import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.remoting.CdsAdapter;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.util.Logger;
import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * Internal car data manager implements basis functionalities to deal with Car Data Server.
 */
public class InternalCarDataManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.cds");

    /** Minimal time between two CDS updates. */
    private static final int MIN_CDS_UPDATE_INTERVAL = 250;

    /* CDS broadcast "actions" for response */

    /**
     * Action for the {@link Intent} which carries the response to a car data value request.
     */
    public static final String ACTION_QUERY_CDS_VALUE_RESPONSE = "ACTION_QUERY_CDS_VALUE_RESPONSE";

    /**
     * Action for the broadcast {@link Intent} which is used by applications to indicate a
     * CarDataEvent has occurred for which an CarDataEventListener is needed to receive it.
     */
    public static final String ACTION_QUERY_CDS_VALUE_UPDATE = "ACTION_QUERY_CDS_VALUE_UPDATE";

    /**
     * Default error code. Used by value response.
     */
    public static final int EXTRA_CDS_VALUE_RESULT_CODE_EXCEPTION = 1;

    /**
     * No error code. Used by value response.
     */
    public static final int EXTRA_CDS_VALUE_RESULT_CODE_OK = 0;

    /**
     * Error code. Used by value response.
     */
    public static final int EXTRA_CDS_VALUE_RESULT_CODE_ILLEGAL_ARG = 2;

    /**
     * Result code for the broadcast {@link Intent}, indicates the numerical result.
     *
     * @see #ACTION_QUERY_CDS_VALUE_RESPONSE
     */
    public static final String EXTRA_QUERY_CDS_VALUE_RESULT_CODE =
            "EXTRA_QUERY_CDS_VALUE_RESULT_CODE";

    /** Additional data. */
    public static final String EXTRA_QUERY_CDS_VALUE_RESULT = "EXTRA_QUERY_CDS_VALUE_RESULT";

    /** Ident of sender */
    public static final String EXTRA_QUERY_CDS_VALUE_IDENT = "EXTRA_QUERY_CDS_VALUE_IDENT";

    /** Identificator of Car Data type. */
    public static final String EXTRA_QUERY_CDS_VALUE_TYPE = "EXTRA_QUERY_CDS_VALUE_TYPE";

    /* CDS broadcast "actions" for request */

    /**
     * Action for the {@link Intent} which is used to request car data.
     *
     * @see #EXTRA_QUERY_CDS_VALUE_TYPE see above
     */
    public static final String ACTION_QUERY_CDS_VALUE_REQUEST = "ACTION_QUERY_CDS_VALUE_REQUEST";

    /** Time interval in which CDS updates are send. */
    public static final String EXTRA_QUERY_CDS_UPDATE_INTERVAL =
            "EXTRA_QUERY_CDS_UPDATE_INTERVAL";

    /**
     * Action for the broadcast {@link Intent} which is used by application to indicate a
     * CarDataEventListener is needed to receive CarDataEvent 's.
     */
    public static final String ACTION_QUERY_CDS_REGISTER_LISTENER =
            "ACTION_QUERY_CDS_REGISTER_LISTENER";

    /**
     * Action for the broadcast {@link Intent} which announces a multimedia metadata value update.
     */
    public static final String ACTION_QUERY_CDS_MULTIMEDIA_VALUE_UPDATE =
            "ACTION_QUERY_CDS_MULTIMEDIA_VALUE_UPDATE";

    /**
     * CDS handle.
     */
    private int mCdsHandle = -1;

    /**
     * Cds adapter.
     */
    private final CdsAdapter mCdsAdapter;

    private static final String PERMISSION_DENIED =
            "Permission denied! Please make sure that"
                    + " the application certificate includes permission to "
                    + "access the Car Data Server and the requested propery";

    /**
     * Constructs an internal car data manager instance.
     *
     * @param carContext Car {@link CarContext}
     * @param cdsCallback {@link CdsAdapterCallback}
     */
    public InternalCarDataManager(final CarContext carContext, final CdsAdapterCallback cdsCallback)
    {
        mCdsAdapter = (CdsAdapter) carContext.getCarConnection().getService("CDS_ADAPTER");
        if (cdsCallback != null) {
            mCdsAdapter.addCdsAdapterCallback(cdsCallback);
        }
    }

    /**
     * Returns the value of the property represented by modelProperty.
     *
     * @param type {@link CarData} for which the value is queried
     * @return the value of the property represented by modelProperty.
     * @throws CarDataException in case of errors.
     * @throws IllegalArgumentException {@link Preconditions#checkArgument}
     */
    public Object getValue(int type, final String identifier) throws CarDataException {

        sLogger.d("getValue(%d, %s)", type, identifier);

        // Get CDS property name by its id
        final String propertyName = CarData.toName(type);
        Preconditions.checkArgument(propertyName != null, "%s is an unknown CDS property", type);

        // Establish CDS connection and get CDS handle
        if (mCdsHandle == -1) {
            createCdsHandle();
        }

        try {
            final String propertyValue = mCdsAdapter.getProperty(mCdsHandle, propertyName,
                    identifier);
            return propertyValue;
        } catch (ConnectionException ex) {
            throw new CarDataException(ex);
        } catch (PermissionDeniedException ex) {
            throw new CarDataException(ex);
        }
    }

    /**
     * Get the raw (non-type mapped) value of a CDS property.
     *
     * @param propertyName the name of the property according to the CDS specs.
     * @return the value of the property, as string.
     * @throws CarDataException in case of errors.
     */
    public String getRawValue(String propertyName) throws CarDataException {

        final String ident = UUID.randomUUID().toString();
        sLogger.d("getRawValue(%s, %s)", propertyName, ident);

        // Establish CDS connection and get CDS handle
        if (mCdsHandle == -1) {
            createCdsHandle();
        }

        try {
            final String propertyValue = mCdsAdapter.getProperty(mCdsHandle, propertyName, ident);
            return propertyValue;
        } catch (ConnectionException ex) {
            throw new CarDataException(ex);
        } catch (PermissionDeniedException ex) {
            throw new CarDataException(ex);
        }
    }

    /**
     * Set the value of the property represented by modelProperty.
     *
     * @param type {@link CarData}
     * @param newValue new value of the property represented by modelProperty.
     * @throws CarDataException in case of errors.
     * @throws IllegalArgumentException {@link Preconditions#checkArgument}
     */
    public void setValue(int type, String newValue)
            throws CarDataException, IllegalArgumentException {

        sLogger.d("setValue(%d, %s)", type, newValue);

        // Get CDS property name by its id
        final String propertyName = CarData.toName(type);
        Preconditions.checkArgument(propertyName != null, "%s is an unknown CDS property", type);
        Preconditions.checkArgument(newValue != null, "CDS property value shouldn't be null", type);

        // Establish CDS connection and get CDS handle
        if (mCdsHandle == -1) {
            createCdsHandle();
        }

        final String ident = UUID.randomUUID().toString();

        sLogger.d("Ident: %s", ident);

        try {
            mCdsAdapter.setProperty(mCdsHandle, propertyName, ident, newValue);
        } catch (ConnectionException ex) {
            throw new CarDataException(ex);
        } catch (PermissionDeniedException ex) {
            throw new CarDataException(ex);
        }
    }

    /**
     * Set the raw (non-type mapped) value of a CDS property.
     *
     * @param propertyName the property name, as used by the CDS.
     * @param newValue the new value of the property.
     * @throws CarDataException in case of errors.
     */
    public void setRawValue(String propertyName, String newValue)
            throws CarDataException, IllegalArgumentException {

        sLogger.d("setRawValue(%s, %s)", propertyName, newValue);

        // Establish CDS connection and get CDS handle
        if (mCdsHandle == -1) {
            createCdsHandle();
        }

        final String ident = UUID.randomUUID().toString();

        sLogger.d("Ident: %s", ident);

        try {
            mCdsAdapter.setProperty(mCdsHandle, propertyName, ident, newValue);
        } catch (ConnectionException ex) {
            throw new CarDataException(ex);
        } catch (PermissionDeniedException ex) {
            throw new CarDataException(ex);
        }
    }

    /**
     * Set the raw (non-type mapped) value of a CDS property together with binary data.
     *
     * @param propertyName the property name, as used by the CDS.
     * @param newValue the new value of the property.
     * @param buffer the binary data of the property.
     * @throws CarDataException in case of errors.
     */
    public void setRawValueBinary(String propertyName, String newValue, byte[] buffer)
            throws CarDataException, IllegalArgumentException {

        sLogger.d("setRawValueBinary(%s, %s, %s)", propertyName, newValue, buffer);

        // Establish CDS connection and get CDS handle
        if (mCdsHandle == -1) {
            createCdsHandle();
        }

        final String ident = UUID.randomUUID().toString();

        sLogger.d("Ident: %s", ident);

        try {
            mCdsAdapter.setPropertyBinary(mCdsHandle, propertyName, ident, newValue, buffer);
        } catch (ConnectionException ex) {
            throw new CarDataException(ex);
        } catch (PermissionDeniedException ex) {
            throw new CarDataException(ex);
        }
    }

    /**
     * Add listener to monitor changes for a given property.
     *
     * @param type {@link CarData} representing CDS property, which should be observed
     * @param interval the desired update interval [ms]
     * @throws CarDataException
     */
    public void addListener(int type, int interval) throws
            CarDataException {

        sLogger.d("addListener(%d, %d)", type, interval);

        final String cdsProperty = CarData.toName(type);

        // Establish CDS connection and get CDS handler
        if (mCdsHandle == -1) {

            createCdsHandle();
        }

        // Add subscription for given property, interval must be specified.
        try {

            mCdsAdapter.subscribePropertyChangedEvent(mCdsHandle, cdsProperty,
                    getIdent(type), Math.max(MIN_CDS_UPDATE_INTERVAL, interval));

        } catch (ConnectionException e) {

            final String propertyName = CarData.toConstantName(type);
            throw new CarDataException("Failed to add listener for '" + propertyName + "'", e);

        } catch (PermissionDeniedException e) {

            throw new CarDataException(PERMISSION_DENIED, e);

        }
    }

    /**
     * Add listener for raw, non type mapped property.
     *
     * @param propertyName CDS conform name of property to watch
     * @param interval the desired update interval [ms]
     * @throws CarDataException if adding a listener fails
     */
    public void addRawListener(String propertyName, int interval) throws
            CarDataException {

        sLogger.d("addRawListener(%s, %d)", propertyName, interval);

        // Establish CDS connection and get CDS handler
        if (mCdsHandle == -1) {

            createCdsHandle();
        }

        // Add subscription for given property, interval must be specified.
        try {

            mCdsAdapter.subscribePropertyChangedEvent(mCdsHandle, propertyName, propertyName,
                    interval);

        } catch (ConnectionException e) {

            throw new CarDataException("Failed to add raw listener for '" + propertyName + "'", e);

        } catch (PermissionDeniedException e) {

            throw new CarDataException(PERMISSION_DENIED, e);
        }
    }

    /**
     * Remove listener for specific CDS property.
     *
     * @param type {@link CarData} representing CDS property
     * @throws IllegalArgumentException {@link Preconditions#checkArgument}
     */
    public void removeListener(int type) throws CarDataException {

        sLogger.d("removeListener(%d)", type);

        final String propertyName = CarData.toName(type);
        Preconditions.checkArgument(propertyName != null, "%s is an unknown CDS property", type);

        try {

            mCdsAdapter.unsubscribePropertyChangedEvent(mCdsHandle, propertyName, getIdent(type));

        } catch (Exception e) {

            final String constantName = CarData.toConstantName(type);
            sLogger.d("Failed to remove listener for '" + constantName + "'", e);
        }
    }

    /**
     * Remove listener for a raw property, based on its name.
     *
     * @param propertyName CDS conform name of property to watch.
     */
    public void removeRawListener(String propertyName) throws CarDataException {

        sLogger.d("removeRawListener(%s)", propertyName);

        try {

            mCdsAdapter.unsubscribePropertyChangedEvent(mCdsHandle, propertyName, propertyName);

        } catch (Exception e) {

            sLogger.e(e, "Failed to remove listener for '" + propertyName + "'");

        }
    }

    private void createCdsHandle() throws CarDataException {

        try {

            mCdsHandle = mCdsAdapter.create();

        } catch (ConnectionException e) {

            throw new CarDataException("Failed to connect to the Car Data Server", e);

        } catch (PermissionDeniedException e) {

            throw new CarDataException(PERMISSION_DENIED, e);

        }
    }

    /**
     * Generates remoting unique identifier for the CDS subscription.
     *
     * @param type {@link CarData}
     * @return {@link String} representation of the ident (which is equal to property value in our
     *         case as Consts can be uniquely identified)
     */
    private String getIdent(int type) {
        final String ident = String.valueOf(type);
        return ident;
    }

    /**
     * Destroy the resources for this instance of {@link InternalCarDataManager}.
     */
    public void destroy() {
        destroyCdsHandle();
    }

    private void destroyCdsHandle() {

        try {
            mCdsAdapter.destroy(mCdsHandle);

        } catch (Exception e) {
            sLogger.e(e, "Failed to destroy CDS handle");
        }

        mCdsHandle = -1;
    }
}
