/*
 * Wraps a remote HMI adapter taken from the car connection. On the first request it subscribes to
 * car data, creates a remote application, uploads the UI description and the text and image
 * databases, and then initializes the adapter, which is cached for later calls. The update methods
 * check each model id against the widget manager's expected model type and then push the value
 * through setData with the stored handle; while no adapter exists they do nothing. HMI events and
 * actions that come back through the callback are forwarded to dispatchers looked up by
 * application name, and a PDC flag from car data blocks focus events. finish unsubscribes,
 * destroys the remote application and clears the cached adapter.
 */
package com.sysalio.connected.internal.ui;

import android.annotation.SuppressLint;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.Version;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.car.data.SensorPdc;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.RhmiAdapter;
import com.sysalio.connected.internal.remoting.RhmiAdapterCallback;
import com.sysalio.connected.internal.ui.action.CombinedAction;
import com.sysalio.connected.internal.ui.event.FocusEvent;
import com.sysalio.connected.internal.ui.model.BoolModel;
import com.sysalio.connected.internal.ui.model.DataModel;
import com.sysalio.connected.internal.ui.model.FormatDataModel;
import com.sysalio.connected.internal.ui.model.GaugeModel;
import com.sysalio.connected.internal.ui.model.ImageIdModel;
import com.sysalio.connected.internal.ui.model.ImageModel;
import com.sysalio.connected.internal.ui.model.IntModel;
import com.sysalio.connected.internal.ui.model.ListModel;
import com.sysalio.connected.internal.ui.model.Model;
import com.sysalio.connected.internal.ui.model.SidDataModel;
import com.sysalio.connected.internal.ui.model.TextIdModel;
import com.sysalio.connected.internal.ui.resource.ICarAssetManager;
import com.sysalio.connected.internal.ui.util.RhmiHelper;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;
import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import de.torvatec.idrive.BMWRemoting;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application name given to the constructor is the key for every Services lookup. The handle
 * given to it is replaced once getRhmiAdapter creates the remote application.
 */
public class RhmiAdapterWrapper {

    private final Logger mLogger =
            Logger.getLogger("connected.library.ui");

    /**
     * Null until registerCdsListener runs from getRhmiAdapter; finish checks it before
     * unsubscribing and does not clear it.
     */
    CarDataManager mDataManager;
    /**
     * Written only by the car-data listener and read by triggerFocusEvent. It starts false, so
     * focus events are allowed until an event reports otherwise.
     */
    private boolean mIsPdcEnabled;

    /**
     * Reacts only to non-null events of type 74, whose value it casts to SensorPdc; events of any
     * other type are ignored.
     */
    private final CarDataEventListener mPdcEventListener = new CarDataEventListener() {
        @Override
        public void onCarDataChanged(CarDataEvent event) {
            if (event != null && event.type == 74) {
                SensorPdc pdc = (SensorPdc) event.value;
                // A null isEnabled keeps the last known flag rather than resetting it.
                if (pdc.isEnabled != null) {
                    mIsPdcEnabled = pdc.isEnabled.booleanValue();
                    mLogger.d("mIsPdcEnabled = " + mIsPdcEnabled);
                } else {
                    mLogger.d("pdc.isEnabled == null");
                }
            }
        }
    };

    /**
     * Null means no adapter has been obtained yet or finish has run. Every update and trigger
     * method tests it and silently skips its work when it is null.
     */
    private RhmiAdapter mRhmiAdapter;

    /**
     * Handle of the remote application, passed as the first argument of every adapter call.
     * getRhmiAdapter overwrites it with the value returned by create.
     */
    private int mRhmiHandler = 0;
    private final String mAppName;

    /**
     * Set only while onAction is dispatching and cleared right after, so isCombinedContext and
     * acknowledgeCombinedAction see it only when they are called from inside the action dispatch.
     */
    private CombinedAction mCombinedAction;

    private final RhmiAdapterCallback mRhmiAdapterCallback = new RhmiAdapterCallback() {

        @Override
        public void onHmiEvent(java.lang.Integer appHandle, java.lang.String identifier,
                java.lang.Integer id, java.lang.Integer event, java.util.Map<Byte, Object> args) {

            // The dispatcher is looked up by application name on every event rather than cached.
            RhmiEventDispatcher dispatcher =
                    (RhmiEventDispatcher) Services.getInstance(mAppName,
                            "RhmiEventDispatcher");
            dispatcher.dispatchEvent(identifier, id, event, args);
        }

        @Override
        public void onAction(int appHandle, String identifier, int id, Map<Byte, Object> args) {

            // If the action is a combined one we have to get the id belonging
            // to the target
            int intermediateId = id;
            // For a plain action this returns null and the incoming id is kept. For a combined
            // action the dispatcher gets the combined action's own id: an incoming id 12 that
            // belongs to combined action 30 is dispatched as 30.
            mCombinedAction = getWidgetManager().findCombinedActionForActionId(id);
            if (mCombinedAction != null) {
                intermediateId = mCombinedAction.getId();
            }

            RhmiActionDispatcher dispatcher =
                    (RhmiActionDispatcher) Services.getInstance(mAppName,
                            "RhmiActionDispatcher");
            dispatcher.dispatchAction(appHandle, identifier, intermediateId, args);

            // Cleared after dispatch so that isCombinedContext reports false outside action
            // handling.
            mCombinedAction = null;
        }
    };

    RhmiAdapterWrapper(String app, int handler) {
        mRhmiHandler = handler;
        mAppName = app;
    }

    /**
     * True only during an onAction dispatch whose action is a synchronized combined action.
     */
    boolean isCombinedContext() {
        return mCombinedAction != null && mCombinedAction.isSynchronized();
    }

    /**
     * @param application The CarApplication instance that uses the remote API
     * @return The remoting interface of the infotainment system
     */
    RhmiAdapter getRhmiAdapter(CarApplication application) {

        // Once cached, later calls return the same adapter without registering the listener or
        // uploading resources again.
        if (mRhmiAdapter != null) {
            return mRhmiAdapter;
        }

        // Runs on every call that finds no cached adapter, including calls where no connection or
        // adapter service is available.
        registerCdsListener(application);

        CarConnection connection = application.getCarConnection();
        if (connection != null) {
            mRhmiAdapter =
                    (RhmiAdapter) connection.getService("RHMI_ADAPTER");

            // create application if service loaded and available
            if (mRhmiAdapter != null) {
                // The returned handle replaces the constructor value, and every later call must
                // use it, so this assignment has to come before the callback, resource and
                // initialize calls.
                mRhmiHandler =
                        mRhmiAdapter.create(application.getApplicationName(), new Version(0, 0, 1),
                                application.getApplicationName(), "Example Vendor");
                // The order is create, callback, resources, initialize. loadRhmiResources returns
                // early while mRhmiAdapter is null, so the field must already be set at this
                // point.
                mRhmiAdapter.setRhmiAdapterCallback(mRhmiHandler, mRhmiAdapterCallback);

                // load resources
                loadRhmiResources(application);

                mRhmiAdapter.initialize(mRhmiHandler);
            }
        }
        // Still null when the application has no connection or the connection yields no adapter
        // service.
        return mRhmiAdapter;
    }

    /**
     * Fetches the car data service from the application and subscribes the PDC listener for data
     * type 74, passing 1000 as the second argument.
     */
    private void registerCdsListener(CarApplication app) {

        mDataManager = (CarDataManager) app
                .getService("CAR_DATA_SERVICE");

        mDataManager.addListener(74, 1000, mPdcEventListener);
    }

    /**
     * Load the user interface resources to the remoting interface.
     * 
     * @param application The CarApplication instance that uses the remote API
     */
    void loadRhmiResources(CarApplication application) {

        // Does nothing when called before an adapter exists; getRhmiAdapter calls it only after
        // storing one.
        if (mRhmiAdapter == null) {
            return;
        }

        // A remote or read failure ends the upload at that point and is only logged. Resources
        // already sent stay sent, and getRhmiAdapter still goes on to initialize.
        try {

            mLogger.d("Loading resources...");

            ICarAssetManager carAssetManager = (ICarAssetManager) application
                    .getCarAssetManager();

            mLogger.d("Applicationname = %s", application.getApplicationName());
            InputStream uiDescriptionInputStream = carAssetManager
                    .openGuiDescriptionFile();

             // With no UI description nothing is uploaded, not even text or image databases,
             // because all of that code sits in the else branch.
             if (uiDescriptionInputStream == null) {
                 mLogger.d("No UI description file found");
             } else {
            // The stream is read fully into memory and then closed; the close is not reached if
            // reading throws.
            byte[] uiDescriptionData = ByteStreams
                    .toByteArray(uiDescriptionInputStream);
            uiDescriptionInputStream.close();

            String packagename = application.getClass().getPackage().getName();
            mLogger.d("Packagename %s", packagename);

            // Load the ui_description first
            mLogger.d("Loading ui description file ...");
            mLogger.d("Applicationname: %s - ui_description SHA256: %s",
                    application.getApplicationName(),
                    getSha256String(uiDescriptionData));

                    // The description is sent without a prior check, unlike the databases below.
                    mRhmiAdapter.setResource(mRhmiHandler,
                            BMWRemoting.RHMIResourceType.DESCRIPTION,
                            uiDescriptionData);

            // Then load all text database files
            List<InputStream> textDbFiles = carAssetManager.openTextDbFiles();

            if (textDbFiles.isEmpty()) {
                mLogger.d("No text database file found.");
            } else {
                for (InputStream textDbFile : textDbFiles) {

                    byte[] textDbData = ByteStreams
                            .toByteArray(textDbFile);
                    textDbFile.close();

                    // checkResource asks the remote side whether data with this length and MD5
                    // digest is already present. The file is sent only when the answer is false,
                    // and each file is checked on its own.
                    if (!checkResource(textDbData,
                            BMWRemoting.RHMIResourceType.TEXTDB)) {

                        mLogger.d("Applicationname: %s - Loading text db... SHA256 = %s",
                                application.getApplicationName(),
                                getSha256String(textDbData));
                        // Logs the length and hex digest once more; only text databases get this
                        // extra output.
                        printSha256Hash(textDbData);

                             mRhmiAdapter.setResource(mRhmiHandler,
                                        BMWRemoting.RHMIResourceType.TEXTDB, textDbData);
                    } else {
                        mLogger.d("The text db file is already loaded.");
                    }
                }
            }

            // Finally we can load the image DB files
            List<InputStream> imageDbFiles = carAssetManager.openImageDbFiles();

                    mLogger.d("isList.size() = %d", imageDbFiles.size());
            if (imageDbFiles.isEmpty()) {
                mLogger.d("No image database file found.");
            } else {
                for (InputStream imageDbFile : imageDbFiles) {

                            mLogger.d("processing inputstream = %s", imageDbFile);
                    byte[] imageDbData = ByteStreams
                            .toByteArray(imageDbFile);
                    imageDbFile.close();

                    // Uses the same check-then-send rule as the text databases, with the IMAGEDB
                    // type.
                    if (!checkResource(imageDbData,
                            BMWRemoting.RHMIResourceType.IMAGEDB)) {

                        mLogger.d("Applicationname: %s - Loading image db...SHA256 = %s",
                                application.getApplicationName(),
                                getSha256String(imageDbData));
                        mRhmiAdapter.setResource(mRhmiHandler,
                                BMWRemoting.RHMIResourceType.IMAGEDB,
                                imageDbData);
                    } else {
                        mLogger.d("The images db file is already loaded.");
                    }
                }
            }

            mLogger.d("Resources loaded!");

             }

        } catch (ConnectionException e) {
            // For connection and permission failures only the cause is logged, while IOException
            // is logged itself.
            mLogger.w(e.getCause(), "The resource file couldn't be submitted");
        } catch (PermissionDeniedException e) {
            mLogger.w(e.getCause(), "The resource file couldn't be submitted");
        } catch (IOException e) {
            mLogger.w(e, "The resource file couldn't be submitted");
        }
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, which is 64 characters for
     * SHA-256. It returns an empty string for null or empty input.
     */
    private String getSha256String(byte[] data) {
        String result = "";

        if (data == null || data.length == 0) {
            mLogger.d("Cannot create a SHA256 hash from nothing");
        } else {
            byte[] hash = getSha256Hash(data);
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {
                // The mask maps each byte into 0..255 so it prints as exactly two hex digits: byte
                // -1 becomes 255 and prints "ff", and byte 10 prints "0a".
                hexString.append(String.format("%02x", 0xFF & hash[i]));
            }

            result = hexString.toString();
        }

        return result;
    }

    /**
     * Returns null when SHA-256 cannot be obtained; that failure is only logged.
     */
    private byte[] getSha256Hash(byte[] data) {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);
            bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            mLogger.w(e.getCause(), "SHA256 couldn't be calculated");
        }

        return bytes;
    }

    /**
     * Helper for the text database upload that logs the data length and its hex SHA-256.
     */
    private void printSha256Hash(byte[] data) {
        mLogger.d("Length = " + data.length);
        mLogger.d("Hex format : %s", getSha256String(data));
    }

    /**
     * Updates the specified model with the new boolean value. If the rhmiAdapter wasn't
     * initialize, nothing will happen.
     * 
     * @param id ID of the model
     * @param value true or false
     */
    public void updateBooleanModel(int id, boolean value)
            throws IllegalStateException {

        // checkModel runs first, so the value is sent only if that check returns normally for a
        // BoolModel with this id.
        if (mRhmiAdapter != null) {
            getWidgetManager().checkModel(id, BoolModel.class);
            mRhmiAdapter.setData(mRhmiHandler, id, value);
            mLogger.d("BooleanModel id = %s updated with value = %s", id + "", Boolean.toString(value));
        }
    }

    /**
     * Updates the specified model with the new data value. If the rhmiAdapter wasn't
     * initialize, nothing will happen.
     * 
     * @param id ID of the model
     * @param data The new data value
     */
    public void updateDataModel(int id, Object data)
            throws IllegalStateException {

        if (mRhmiAdapter != null) {
            getWidgetManager().checkModel(id, DataModel.class);
            mRhmiAdapter.setData(mRhmiHandler, id, data);
            // Logged at verbose level, and a null value is printed as "null".
            mLogger.v("DataModel id = %s updated with value = %s", id + "", data == null ? "null" : data.toString());
        }

    }

    /**
     * Has no adapter guard of its own; without an adapter the per-model updates do nothing. The
     * format's argument models are filled from data in order, then value goes into the
     * format-string model. updateTextModel sends Strings as data and Integers as text ids, and any
     * other type throws IllegalArgumentException, which is not caught here.
     */
    public void updateFormatDataModel(int id, Object value, Object[] data, Class<?> clazz)
            throws IllegalStateException, CarUiException {

        FormatDataModel model = getWidgetManager().checkFormatDataModel(id, clazz);

        int i = 0;
        try {
            for (Model m : model.getModels()) {
                // Extra data entries are ignored and unmatched models are left unchanged: with 3
                // models and 2 data entries, only the first two models are written.
                if (i < data.length) {
                    updateTextModel(m.getId(), data[i++]);
                }
            }
            updateTextModel(model.getFormatStringModel(), value);
        } catch (ConnectionException e2) {
            // The ConnectionException is replaced by a CarUiException that does not keep it as
            // cause.
            throw new CarUiException("Formatting exception!");
        }
    }

    public void updateGaugeModel(int id, int value)
            throws IllegalStateException {

        // Sends the int as is after confirming the id belongs to a GaugeModel.
        if (mRhmiAdapter != null) {
            getWidgetManager().checkModel(id, GaugeModel.class);
            mRhmiAdapter.setData(mRhmiHandler, id, value);
            mLogger.d("GaugeModel id = %s updated with value = %s", id + "", value + "");
        }
    }

    /**
     * Updates the specified model with a new image.
     * 
     * @param id the model id
     * @param value the image
     * @throws IllegalStateException the IllegalStateException
     */
    public void updateImageModel(int id, Object value)
            throws IllegalStateException {

        if (mRhmiAdapter != null) {
            getWidgetManager().checkModel(id, ImageModel.class);
            // The value is converted as an image-stream cell before it is sent.
            Object convertedValue = RhmiHelper.toRhmiObject(value,
                    CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM);

            try {
                mRhmiAdapter.setData(mRhmiHandler, id, convertedValue);
            } catch (ConnectionException e) {
                // A connection failure is logged and not rethrown, and the "updated" line below is
                // still logged.
                mLogger.w("Image submit was not successfull. modelId=%d", id);
            }

            mLogger.d("ImageModel id = %s updated", id + "");
        }
    }

    public void updateImageIdModel(int id, int value)
            throws IllegalStateException {

        // The type defaults to IMAGEID and becomes PREINSTIMAGEID for a preinstalled ImageIdModel.
        // If the ImageIdModel check or cast throws, the id is checked as a SidDataModel and
        // PREINSTIMAGEID is used; if that check also throws, the exception propagates.
        if (mRhmiAdapter != null) {
            BMWRemoting.RHMIResourceType type = BMWRemoting.RHMIResourceType.IMAGEID;
            try {
                ImageIdModel imodel = (ImageIdModel) getWidgetManager().checkModel(id, ImageIdModel.class);
                if (imodel.isPreinstalled()) {
                    type = BMWRemoting.RHMIResourceType.PREINSTIMAGEID;
                }
            } catch (Exception e) {
                getWidgetManager().checkModel(id, SidDataModel.class);
                type = BMWRemoting.RHMIResourceType.PREINSTIMAGEID;
            }

            // Pairs the chosen resource type with the numeric image id, so the same number points
            // to a different image set depending on the type.
            BMWRemoting.RHMIResourceIdentifier identifyer =
                    new BMWRemoting.RHMIResourceIdentifier(type, value);
            mRhmiAdapter.setData(mRhmiHandler, id, identifyer);
            // The type is logged by its enum ordinal, not its name.
            mLogger.d("ImageIdModel / SidDataModel id = %s updated with value = %s, type = %s",
                    id + "", value + "", type.ordinal() + "");
        }
    }

    /**
     * @param id id of the model to update
     * @param value the new int value
     */
    public void updateIntModel(int id, int value)
            throws IllegalStateException {

        // Sends the int as is after confirming the id belongs to an IntModel.
        if (mRhmiAdapter != null) {
            getWidgetManager().checkModel(id, IntModel.class);
            mRhmiAdapter.setData(mRhmiHandler, id, value);
            mLogger.d("IntModel id = %s updated with value = %s", id + "", value + "");
        }
    }

    
    
    // CarListAdapter<T> adapter is @NonNull
    public <T> void updateListModel(int id, CarListAdapter<T> value, int firstVisibleIndex, int itemsToTransfer, boolean isSuggestionList) throws IllegalStateException {

        // value must not be null: its size() is read in this log call before any check.
        if (mRhmiAdapter != null) {
            mLogger.d("updateListModel modelId=%d, fromIdx=%d, count=%d, size=%d, isSuggestionList=%b",
                      id, firstVisibleIndex, itemsToTransfer, value.size(), isSuggestionList);
            getWidgetManager().checkModel(id, ListModel.class);
            mLogger.d("updateListModel checkModel succeeded");
            // Only the window of itemsToTransfer rows starting at firstVisibleIndex is converted,
            // while the table still reports the full (possibly capped) row count.
            final BMWRemoting.RHMIDataTable convertedValue = convertList(value, firstVisibleIndex, itemsToTransfer, isSuggestionList);
            mLogger.d("updateListModel convertList succeeded rows=%d cols=%d",
                      convertedValue.getNumRows(), convertedValue.getNumColumns());
            mRhmiAdapter.setData(mRhmiHandler, id, convertedValue);
            mLogger.d("RaListModel id = %s updated with value = %s", id + "", convertedValue.toString() + "");
        }
    }

    public void updateTextIdModel(int id, int value)
            throws IllegalStateException {

        // Picks TEXTID or PREINSTTEXTID in the same way updateImageIdModel picks its image type,
        // including the SidDataModel fallback.
        if (mRhmiAdapter != null) {
            BMWRemoting.RHMIResourceType type = BMWRemoting.RHMIResourceType.TEXTID;
            
            try {
                TextIdModel imodel = (TextIdModel) getWidgetManager().checkModel(id, TextIdModel.class);
                if (imodel.isPreinstalled()) {
                    type = BMWRemoting.RHMIResourceType.PREINSTTEXTID;
                }
            } catch (Exception e) {
                getWidgetManager().checkModel(id, SidDataModel.class);
                type = BMWRemoting.RHMIResourceType.PREINSTTEXTID;
            }

            BMWRemoting.RHMIResourceIdentifier identifyer =
                    new BMWRemoting.RHMIResourceIdentifier(type, value);
            mRhmiAdapter.setData(mRhmiHandler, id, identifyer);
            mLogger.d("TextIdModel id = %s updated with value = %s", id + "", value + "");
        }
    }

    /**
     * Acknowledge an incoming combined action with a state
     * 
     * @param state the state written to the target model
     */
    public void acknowledgeCombinedAction(int state) {

        // First writes state into the combined action's target model, then acknowledges its remote
        // action id with 1 and true. It reads the action stored during onAction, so it must be
        // called while that dispatch runs.
        if (mRhmiAdapter != null) {
            updateIntModel(mCombinedAction.getTargetModelId(), state);
            mRhmiAdapter.acknowledgeActionEvent(mRhmiHandler,
                    mCombinedAction.getRaActionId(), 1,
                    true);
        }
    }

    public void triggerEvent(int eventId, Object value) {

        if (mRhmiAdapter != null) {

            // The single argument is keyed by the PARAM_VALUE byte. Connection and permission
            // failures are logged only, so callers never learn whether the event was delivered.
            Map<Object, Object> args = new HashMap<Object, Object>();

            args.put(RhmiParameterType.PARAM_VALUE.toByte(), value);
            try {
                mRhmiAdapter.triggerEvent(mRhmiHandler, eventId, args);
                mLogger.d("Event id = %s, args = %s triggered.", eventId + "", value == null ? "null" : value.toString());
            } catch (ConnectionException e) {
                mLogger.d("Event id = %s, args = %s failed to be triggered. (%s)", eventId + "", value == null ? "null" : value.toString(), e.getMessage());
            } catch (PermissionDeniedException e) {
                mLogger.d("Event id = %s, args = %s failed to be triggered. (%s)", eventId + "", value == null ? "null" : value.toString(), e.getMessage());
            }
        }
    }

    public void triggerFocusEvent(int widgetId)
            throws CarUiException {

        if (mRhmiAdapter != null) {

            mLogger.d("mIsPdcEnabled = " + mIsPdcEnabled);
            // While the PDC flag is true the focus event is dropped with a warning, and no
            // exception is thrown.
            if (!mIsPdcEnabled) {

                // Throws CarUiException before anything is sent if the UI description defines no
                // focus event.
                int eventId = getFocusEventId();

                Map<Object, Object> args = new HashMap<Object, Object>();

                args.put(RhmiParameterType.PARAM_VALUE.toByte(), widgetId);
                try {
                    mRhmiAdapter.triggerEvent(mRhmiHandler, eventId, args);
                    mLogger.d("FocusEvent for widget id = %s triggered.", widgetId + "");
                } catch (ConnectionException e) {
                    mLogger.d("FocusEvent for widget id = %s failed to be triggered. (%s)", widgetId + "", e.getMessage());
                } catch (PermissionDeniedException e) {
                    mLogger.d("FocusEvent for widget id = %s failed to be triggered. (%s)", widgetId + "", e.getMessage());
                }
            } else {
                mLogger.w("No FOCUS events allowed if PDC is active");
            }
        }
    }

    public void triggerListSelectEvent(int widgetId, int selectedIndex)
            throws CarUiException {

        if (mRhmiAdapter != null) {

            // Reuses the focus event id, adding the list index next to the widget id. Unlike
            // triggerFocusEvent, this is not blocked by the PDC flag.
            int eventId = getFocusEventId();

            Map<Object, Object> args = new HashMap<Object, Object>();

            args.put(RhmiParameterType.PARAM_VALUE.toByte(), widgetId);
            args.put(RhmiParameterType.HMIEVENT_PARAM_LISTINDEX.toByte(), selectedIndex);
            try {
                mRhmiAdapter.triggerEvent(mRhmiHandler, eventId, args);
                mLogger.d("ListSelectEvent for widget id = %s, index = %s triggered.", widgetId + "", selectedIndex + "");
            } catch (ConnectionException e) {
                mLogger.d("ListSelectEvent for widget id = %s, index = %s failed to be triggered. (%s)", widgetId + "", selectedIndex + "", e.getMessage());
            } catch (PermissionDeniedException e) {
                mLogger.d("ListSelectEvent for widget id = %s, index = %s failed to be triggered. (%s)", widgetId + "", selectedIndex + "", e.getMessage());
            }
        }
    }

    /**
     * Clean up remote state.
     */
    void finish() {

        // Unsubscribes from car data, then destroys the remote application. Clearing the adapter
        // makes the next getRhmiAdapter call create a new application and upload the resources
        // again.
        if (mDataManager != null) {
            mDataManager.removeListener(74, mPdcEventListener);
        }
        if (mRhmiAdapter != null) {
            mRhmiAdapter.destroy(mRhmiHandler);
        }
        mRhmiAdapter = null;
    }

    void updateTextModel(int id, Object value)
            throws IllegalArgumentException {

        // String values go through updateDataModel and Integer values through updateTextIdModel.
        // Null and every other type throw IllegalArgumentException.
        if (value instanceof String) {
            updateDataModel(id, value);
        } else if (value instanceof Integer) {
            updateTextIdModel(id, (Integer) value);
        } else {
            throw new IllegalArgumentException("The argument type have to be of type String or Integer");
        }
    }

    /**
     * Upper bound on the total row count reported for suggestion lists.
     */
    private final int MAXIMAL_SUGGESTION_COUNT = 1000;

    /**
     * Returns null for a null adapter and an empty all-zero table when itemsToTransfer is 0 or
     * less. Otherwise rows firstVisibleIndex to firstVisibleIndex + itemsToTransfer - 1 are
     * converted. Example: 1500 items in a suggestion list, from 20, count 10 gives rows 20..29
     * with a reported total of 1000.
     */
    private <T> BMWRemoting.RHMIDataTable convertList(CarListAdapter<T> adapter, int firstVisibleIndex, int itemsToTransfer, boolean isSuggestionList) {
        BMWRemoting.RHMIDataTable retTable = null;
        mLogger.d("convertList(adapter.size()=%d, fromIdx=%d, itemsToTransfer=%d)", (adapter == null ? 0 : adapter.size()), firstVisibleIndex, itemsToTransfer);
        if (adapter != null) {
            int numRows = adapter.size();
            // Limit the suggestion list size to the maximal allowed count
            if (isSuggestionList && (numRows > MAXIMAL_SUGGESTION_COUNT)) {
                numRows = MAXIMAL_SUGGESTION_COUNT;
            }
            int numColumns = adapter.getColumnCount();
            // Pay attention to situations where there is nothing or only little in the body of the list
            if (itemsToTransfer > 0) {
                // The preallocated rows are replaced one by one by the arrays that convertLine
                // returns.
                Object[][] data = new Object[itemsToTransfer][numColumns];
                Object[] lineIn;
                Object[] lineOut;
                for (int i = 0; i < itemsToTransfer; i++) {
                    lineIn = adapter.itemToArray(i + firstVisibleIndex);
                    // The adapter's cell types are fetched again for each row, and their count
                    // must match that row's cell count.
                    lineOut = convertLine(lineIn, adapter.getItemCellTypes());
                    data[i] = lineOut;
                }
                // The table carries the converted rows, the window start, the window length, the
                // reported total row count and the column count.
                retTable = new BMWRemoting.RHMIDataTable(data, false, firstVisibleIndex, itemsToTransfer, numRows, 0, numColumns, numColumns);
            } else {
                retTable = new BMWRemoting.RHMIDataTable((Object[][]) null, false, 0, 0, 0, 0, 0, 0);
            }
        }
        return retTable;
    }

    // cells is @NonNull, itemCellTypes is @NonNull
    private Object[] convertLine(Object[] cells, CarListItemCell.ItemCellType[] itemCellTypes)
            throws NullPointerException, IllegalArgumentException {

        // Throws NullPointerException for null arguments and IllegalArgumentException when the
        // cell and type counts differ; the message includes both counts.
        Preconditions.checkNotNull(cells);
        Preconditions.checkNotNull(itemCellTypes);

        Preconditions.checkArgument(cells.length == itemCellTypes.length,
                "Wrong item cell type array. Cell number = %s, types count = %s",
                cells.length,
                itemCellTypes.length);

        Object[] retLine = new Object[cells.length];

        for (int cellIdx = 0; cellIdx < retLine.length; cellIdx++) {

            // A CarListItemCell converts itself; any other cell is converted by RhmiHelper using
            // the type declared for its column.
            if (cells[cellIdx] instanceof CarListItemCell) {
                retLine[cellIdx] = ((CarListItemCell) cells[cellIdx]).toRhmiObject();
            } else {
                retLine[cellIdx] = RhmiHelper.toRhmiObject(cells[cellIdx], itemCellTypes[cellIdx]);
            }
        }

        return retLine;
    }
    
    /**
     * The map has Integer keys, so the lint hint to use a sparse array is suppressed.
     */
    @SuppressLint("UseSparseArrays")
    public void setProperty(int id, RhmiPropertyType property, Object value) {

        if (mRhmiAdapter != null) {
            Map<Integer, Object> args = new HashMap<Integer, Object>();

            // Here the PARAM_VALUE key is the Integer form, while the event methods use the byte
            // form. Adapter exceptions are not caught here.
            args.put(RhmiParameterType.PARAM_VALUE.toInteger(), value);

            mLogger.d("setProperty(%d, %d, %d, %s)", mRhmiHandler, id, property.toInteger(), args.toString());
            mRhmiAdapter.setProperty(mRhmiHandler, id, property.toInteger(), args);
        }
    }
    
    private int getFocusEventId()
            throws CarUiException {
        // Throws CarUiException when the UI description defines no focus event; otherwise returns
        // that event's id.
        FocusEvent focusEvent = getWidgetManager().findFocusEvent();
        if (focusEvent == null) {
            throw new CarUiException("No focusEvent defined in the ui description file");
        }

        return focusEvent.getId();
    }

    /**
     * Looked up by application name on each call rather than cached.
     */
    private WidgetManager getWidgetManager() {
        return (WidgetManager) Services.getInstance(mAppName,
                "WidgetManager");
    }

    private byte[] generateMD5Checksum(byte[] data) {

        MessageDigest md = null;
        try {
            // Returns the raw 16-byte MD5 digest of the data.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md.digest(data);
    }

    private boolean checkResource(byte[] data, BMWRemoting.RHMIResourceType type) {
        boolean result = false;
        // Returns false when there is no adapter. Otherwise the adapter receives the data length
        // and the raw MD5 digest, and its answer is returned; the hex string is built only for
        // logging.
        if (mRhmiAdapter != null) {
            byte[] checksum = generateMD5Checksum(data);
            // This logs the array object itself, not its bytes; the hex form is logged below.
            mLogger.d("Checksum: " + checksum);

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < checksum.length; i++) {
                hexString.append(String.format("%02x", 0xFF & checksum[i]));
            }
            mLogger.d("Checksum: " + hexString.toString());

            result = mRhmiAdapter.checkResource(mRhmiHandler, type, data.length, checksum);
        }
        return result;

    }
}
