package com.sysalio.connected.internal.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.Version;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.ui.event.ActionEvent;
import com.sysalio.connected.internal.ui.event.MultimediaInfoEvent;
import com.sysalio.connected.internal.ui.event.NotificationIconEvent;
import com.sysalio.connected.internal.ui.event.PopupEvent;
import com.sysalio.connected.internal.ui.event.StatusbarEvent;
import com.sysalio.connected.internal.ui.model.DataModel;
import com.sysalio.connected.internal.ui.model.TextIdModel;
import com.sysalio.connected.internal.ui.resource.ICarAssetManager;
import com.sysalio.connected.internal.ui.widget.CarLocationInputView;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarActivity;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarEntryButton;
import com.sysalio.connected.ui.widget.CarInstrumentCluster;
import com.sysalio.connected.ui.widget.CarWidget;
import com.sysalio.connected.ui.widget.adapter.TextCarListAdapter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Internal class managing the Ui of a CarApplication.
 */
public class InternalApplication {

    /**
     * Parent CarApplication.
     */
    private final CarApplication mCarApplication;

    /**
     * Private Java Logger instance.
     */
    private static final Logger sLogger = Logger.getLogger(
            "connected.library.ui");

    /**
     * The ActivityManager.
     */
    public ActivityManager mActivityManager;

    /**
     * The WidgetManager.
     */
    public WidgetManager mWidgetManager;

    /**
     * The Rhmi Adapter Wrapper.
     */
    public RhmiAdapterWrapper mRhmiAdapterWrapper;
    /**
     * Constructor.
     * 
     * @param carApplication The instance of CarApplication.
     */
    public InternalApplication(CarApplication carApplication) {
        // The managers stay null until initializeRhmi(). Methods that check mRhmiAdapterWrapper do
        // nothing before it and after terminate().
        mCarApplication = carApplication;
    }

    /**
     * Start an activity without waiting for a result.
     * 
     * @param carActivityClazz The class of the activity to start.
     * @param data The initialization data after start-up.
     * @throws CarUiException The TargetState specified cannot be found.
     * @throws NullPointerException carActivityClazz can't be null.
     */
    public void startCarActivity(Class<? extends CarActivity> carActivityClazz, Bundle data)
        throws CarUiException, NullPointerException {
        // Data is pushed before the target state is updated so the started activity can pop it. It
        // stays pushed even if updateTargetState throws.
        if (mActivityManager != null) {
            mActivityManager.onDataSent(data);
        }
        updateTargetState(carActivityClazz);
    }
    
    /**
     * Update targetState from the parameter selector.
     * 
     * @param activityClazz The class of the target activity.
     * @throws CarUiException If no activity has been found with the parameter activityClazz.
     * @throws NullPointerException If activityClazz is specified null.
     */
    public void updateTargetState(Class<? extends CarActivity> activityClazz)
        throws CarUiException, NullPointerException {
        // Nothing happens, and nothing is thrown, while the wrapper is absent.
        if (mRhmiAdapterWrapper != null) {
            CarActivity carActivity = null;
            if (activityClazz != null) {
                carActivity = mActivityManager.findActivityForName(
                        activityClazz.getName());
            }
            // Only in a combined context must the class be non-null and registered. Elsewhere an
            // unknown class just skips the started event.
            if (mRhmiAdapterWrapper.isCombinedContext()) {
                if (activityClazz == null) {
                    throw new NullPointerException("Target CarActivity shouldn't be null");
                }
                if (carActivity == null) {
                    throw new CarUiException("Target class not found: "
                            + activityClazz.getName());
                }
                int targetState = carActivity.getStateId();
                try {
                    // A connection failure is logged, and the started event is still sent.
                    mRhmiAdapterWrapper.acknowledgeCombinedAction(targetState);
                } catch (ConnectionException e) {
                    sLogger.e(e, "An exception occurred");
                }
            }
            sendStartedEvent(carActivity);
        }
    }

    /**
     * Send the onStarted() event to the statemachine of an activity.
     * 
     * @param carActivity The Activity to start.
     */
    private void sendStartedEvent(CarActivity carActivity) {
        if (carActivity != null) {
            carActivity.getStatemachine().onStarted();
        }
    }

    /**
     * Find a widget.
     * 
     * @param widgetId id of the widget to find.
     * @param stateId id of the state of the widget to find.
     * @return The widget found.
     * @throws CarUiException If no widget has been found.
     */
    public CarWidget findWidgetById(int widgetId, int stateId)
        throws CarUiException {
        return mWidgetManager.findWidgetById(widgetId, stateId);
    }

    /**
     * Find CarInstrumentCluster in the manifest.
     * 
     * @return the CarInstrumentCluster found.
     */
    public CarInstrumentCluster getCarInstrumentCluster() {
        // CarUiException is thrown without a throws clause here, so it is unchecked.
        CarInstrumentCluster instrumentCluster = mWidgetManager.findCarInstrumentCluster();
        if (instrumentCluster == null) {
            throw new CarUiException(
                    "CarInstrumentCluster could not be found!");
        }
        return instrumentCluster;
    }

    /**
     * Select a widget.
     * 
     * @param widgetId id of the widget to show.
     * @param stateId id of the state of the widget to show.
     * @throws CarUiException If no widget has been found.
     */
    public void selectWidget(int widgetId, int stateId) throws CarUiException {
        if (mRhmiAdapterWrapper != null) {
            CarWidget widget = findWidgetById(widgetId, stateId);
            if (widget == null) {
                throw new CarUiException(
                        "No widget with id = " + widgetId
                        + " found on the HMI state with id = " + stateId);
            } else {
                mRhmiAdapterWrapper.triggerFocusEvent(widgetId);
            }
        }
    }

    /**
     * Request the display of an HmiState.
     * 
     * @param stateId id of the state to show.
     * @throws CarUiException If no widget has been found.
     */
    public void openHMIState(int stateId) throws CarUiException {
        if (mRhmiAdapterWrapper != null) {
            // A state is looked up as a widget whose id equals its own state id.
            CarWidget area = findWidgetById(stateId, stateId);
            if (area == null) {
                throw new CarUiException("No HMI state found with id = " + stateId);
            } else {
                mRhmiAdapterWrapper.triggerFocusEvent(stateId);
            }
        }
    }

    /**
     * Generic action event implementation.
     * @param actionType An instance of the ActionType contained in the file ActionType.java.
     * @param actionValue A String value.
     * @throws CarUiException If no action event can be found with the parameter actionType.
     */
    public void triggerActionEvent(ActionType actionType, String actionValue) throws CarUiException {

        // The lookup happens before the wrapper check. Without a wrapper the call is a no-op, even
        // when no event exists for the type.
        ActionEvent actionEvent = mWidgetManager.findActionEvent(actionType);
        if (mRhmiAdapterWrapper != null) {
            if (actionEvent == null) {
                throw new CarUiException(
                        "No actionEvent defined for actionType = " + actionType.toString());
                 } else {
                     // The value is written to the linked text model before the event fires, so
                     // the event carries the new value.
                     int modelId = actionEvent.getLinkAction().getLinkModel().getId();
                     mRhmiAdapterWrapper.updateTextModel(modelId, actionValue);
                     mRhmiAdapterWrapper.triggerEvent(actionEvent.getId(), null);
                 }
        }
    }

    /**
     * Record event implementation.
     * @param adapter The ListAdapter to be setup as RecordListModel on the HMI.
     */
    public void triggerRecordEvent(TextCarListAdapter adapter) {

        ActionEvent actionEvent = mWidgetManager.findActionEvent(ActionType.RECORD);
        if (mRhmiAdapterWrapper != null) {
            if (actionEvent == null) {
                throw new CarUiException(
                        "No actionEvent defined for actionType = " + ActionType.RECORD);
            } else {
                int modelId = actionEvent.getLinkAction().getLinkModel().getId();
                // Sends rows starting at index 0, two elements, i.e. rows 0 and 1 of the adapter.
                int startIndex = 0;
                int elementsCount = 2;
                mRhmiAdapterWrapper.updateListModel(
                        modelId, adapter, startIndex,
                        elementsCount, false);
                mRhmiAdapterWrapper.triggerEvent(actionEvent.getId(), null);
            }
         }
    }

    /**
     * Show or hide a popup.
     * 
     * @param popupId id of the popup to set.
     * @param visible visibility of the popup.
     * @param data The initialization of the popup.
     * @throws IllegalStateException If no popup with id has been specified in the Manifest.
     */
    public void triggerPopupEvent(int popupId, boolean visible, Bundle data)
        throws IllegalStateException {

        if (mRhmiAdapterWrapper != null) {
            // If this check throws, no data is pushed and no event is triggered.
            mWidgetManager.checkEvent(popupId, PopupEvent.class);
            if (data != null) {
                // Only non-null data is pushed to the transfer stack.
                mActivityManager.onDataSent(data);
                }
            mRhmiAdapterWrapper.triggerEvent(popupId, visible);
        }
    }

    /**
     * Update the statusbar title.
     * 
     * @param value The String text or the id of the text to update.
     * @throws IllegalStateException If no statusbarEvent found with the type of the parameter.
     * @throws IllegalArgumentException If the parameter is neither a String nor a Integer.
     */
    public void triggerStatusEvent(Object value)
        throws IllegalStateException, IllegalArgumentException {

        if (mRhmiAdapterWrapper != null) {
            StatusbarEvent statusbarEvent;
            // String values use the DataModel event and Integer values the TextIdModel event.
            // Anything else, null included, throws IllegalArgumentException.
            if (value instanceof String) {
                statusbarEvent = mWidgetManager.findStatusBarEvent(DataModel.class);
            } else if (value instanceof Integer) {
                statusbarEvent = mWidgetManager.findStatusBarEvent(TextIdModel.class);
            } else {
                throw new IllegalArgumentException("Argument should be String or integer value");
            }
            
            if (statusbarEvent != null) {
                int modelId = statusbarEvent.getTextModelId();
                // The replaying status is queried once, on first use, and cached. -1 means not yet
                // known.
                if (mIsCdsReplayingActive == -1) {
                    mIsCdsReplayingActive = isReplayingActive() ? 1 : 0;
                }
                // While replaying, string titles are replaced with the fixed text; integer text
                // ids pass through unchanged.
                if ((value instanceof String)
                        && (mIsCdsReplayingActive == 1)) {
                    mRhmiAdapterWrapper.updateTextModel(modelId, "Replaying");    
                } else {                    
                    mRhmiAdapterWrapper.updateTextModel(modelId, value);
                }
                mRhmiAdapterWrapper.triggerEvent(statusbarEvent.getId(), null);
            } else {
                throw new IllegalStateException(
                        "No statusbarEvent defined in the UI description file");
            }
        }
    }

    /**
     * Show or hide a NotificationIcon.
     * 
     * @param imageId The id of the NotificationIcon to set.
     * @param showIcon TRUE if the NotificationIcon has to be shown.
     * @throws IllegalStateException If no notificationIconEvent has been specified in the Manifest.
     */
    public void triggerNotificationIconEvent(int imageId, boolean showIcon)
        throws IllegalStateException {

        if (mRhmiAdapterWrapper != null) {
            NotificationIconEvent notificationIconEvent =
                mWidgetManager.findNotificationIconEvent();
            if (notificationIconEvent != null) {
                // The image model is updated before the event is triggered, so the icon shows the
                // new image.
                int imageIdModelId = notificationIconEvent.getModelId();
                mRhmiAdapterWrapper.updateImageIdModel(imageIdModelId, imageId);
                mRhmiAdapterWrapper.triggerEvent(
                        notificationIconEvent.getId(),
                        showIcon);
            } else {
                throw new IllegalStateException(
                        "No notificationIconEvent defined in the UI description file");
            }
        }
    }
    
    /**
     * Update the two text models of the multimedia info event and trigger it.
     * 
     * @param title value of the first text model
     * @param artist value of the second text model
     * @throws IllegalStateException If no multimediaInfoEvent has been specified in the Manifest.
     */
    public void triggerMultimediaInfoEvent(Object title, Object artist)
            throws IllegalStateException, IllegalArgumentException {

        if (mRhmiAdapterWrapper != null) {
            MultimediaInfoEvent multimediaInfoEvent;
            multimediaInfoEvent = mWidgetManager.findMultimediaInfoEvent();
            
            if (multimediaInfoEvent != null) {
                // Both text models are written before the single event is triggered.
                int textModelIdTitle = multimediaInfoEvent.getTextModelId1();
                int textModelIdArtist = multimediaInfoEvent.getTextModelId2();
                mRhmiAdapterWrapper.updateTextModel(textModelIdTitle, title);
                mRhmiAdapterWrapper.updateTextModel(textModelIdArtist, artist);
                mRhmiAdapterWrapper.triggerEvent(multimediaInfoEvent.getId(), null);
            } else {
                throw new IllegalStateException(
                        "No multimediaInfoEvent defined in the UI description file");
            }
        }
    }

    /**
     * Initialize rhmi services and handle the UI specific initializations.
     */
    public void initializeRhmi() {
        // All providers are registered before any getInstance call. The ActivityManager
        // constructor looks up the RhmiEventDispatcher, so that provider must exist first.
        Services.registerProvider(mCarApplication.getApplicationName(), "RhmiActionDispatcher",
                new RhmiActionDispatcherProvider());
        Services.registerProvider(mCarApplication.getApplicationName(), "RhmiEventDispatcher",
                new RhmiEventDispatcherProvider());
        Services.registerProvider(mCarApplication.getApplicationName(),
                "ActivityManager", new ActivityManagerProvider());
        Services.registerProvider(mCarApplication.getApplicationName(), "WidgetManager", new WidgetManagerProvider());
        Services.registerProvider(mCarApplication.getApplicationName(),
                "RhmiAdapterWrapper",
                new RhmiAdapterWrapperProvider());

        mActivityManager = (ActivityManager) Services.getInstance(
                mCarApplication.getApplicationName(),
                "ActivityManager");

        mWidgetManager = (WidgetManager) Services.getInstance(
                mCarApplication.getApplicationName(), "WidgetManager");
        // Widgets are initialized before activities are created, because the location input
        // activity and widget linking both look up widgets.
        mWidgetManager.initWidgets(mCarApplication);

        mRhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(
                mCarApplication.getApplicationName(),
                "RhmiAdapterWrapper");
        mRhmiAdapterWrapper.getRhmiAdapter(mCarApplication);
        // Activities are set up only after the adapter is obtained. Entry button and LUM handlers
        // are registered last.
        initializeActivities();
        registerEntryButtonClickHandle();
        registerLUMEvent();
    }

    /**
     * CDSdata replaying status: -1 unknown, 0 inactive, 1 active.
     */
    private int mIsCdsReplayingActive = -1;
    
    /**
     * @return whether CDS data replaying is active
     */
    private boolean isReplayingActive() {
        boolean replayingStatus = false;
        try {
            CarDataManager cdm =
                (CarDataManager) mCarApplication.getService(
                        "CAR_DATA_SERVICE");
            // Any exception, a null result or a failed Boolean cast means not replaying.
            Object ret = cdm.getValue(0, 500);
            if (ret != null) {
                replayingStatus = (Boolean) ret;
            }
        } catch (Exception e) {
        }
        return replayingStatus;
    }
    
    /**
     * Terminates the UI and related services. The UI is not usable after this method has been
     * called.
     */
    public void terminate() {
        // Each part is torn down independently and errors are only logged. The fields are nulled
        // in finally, so later calls become no-ops and a repeated terminate() does nothing.
        if(mActivityManager != null) {
            try {
                mActivityManager.terminate();
            } catch(final Exception e) {
                sLogger.e(e, "error during activity manager termination, ignoring");
            } finally {
                mActivityManager = null;
            }
        }

        if(mRhmiAdapterWrapper != null) {
            try {
                mRhmiAdapterWrapper.finish();
            } catch(final Exception e) {
                sLogger.e(e, "error during rhmi adapter wrapper finalization, ignoring");
            } finally {
                mRhmiAdapterWrapper = null;
            }
        }
    }

    /**
     * Initialize CarActivities based on the manifest information.
     */
    private void initializeActivities() {
        try {
            List<String> carActivities =
                ((ICarAssetManager) mCarApplication.getCarAssetManager())
                        .getCarActivities();
            // An empty list skips all setup, including the location input activity. An IOException
            // becomes CarUiException.
            if (carActivities.size() > 0) {
                mActivityManager.initActivities(carActivities);
                // Created after the manifest activities. createCarActivity ignores the class if
                // the manifest already listed it.
                createLocationInputActivity();
                Collection<CarActivity> activities = mActivityManager.getActivities();
                // Per activity: application set, state machine registered (ActivityManager needs
                // it for focus, visibility and destroy), widgets linked, then onInitialize() last
                // so it sees all of that.
                for (CarActivity carActivity : activities) {
                    carActivity.setCarApplication(mCarApplication);
                    mActivityManager.addStatemachine(carActivity.getStateId(),
                            carActivity.getStatemachine());
                    linkWidgetsToActivity(carActivity);
                    carActivity.onInitialize();
                }
            }
        } catch (IOException e) {
            throw new CarUiException("No Manifest.xml file found.");
        }
    }

    /**
     * Create a LocationInputActivity if a LocationInputView has been defined in the user interface.
     */
    private void createLocationInputActivity() {
        CarLocationInputView locationView = mWidgetManager.findLocationInputWidget();
        if (locationView != null) {
            mActivityManager.createLocationInputActivity(locationView);
        }
    }

    /**
     * Link every widget that has been defined in the Manifest.xml file with a carActivity.
     * 
     * @param carActivity The CarActivity we want to link the Widgets to.
     */
    private void linkWidgetsToActivity(CarActivity carActivity) {
        // Only the state widget and its direct children get the activity as parent.
        CarWidget carView = mWidgetManager.findWidgetById(carActivity.getStateId());
        if (carView != null) {
            carView.setParent(carActivity);
            if (carView.hasChildren()) {
                for (CarWidget widget : carView.getChildren().values()) {
                    widget.setParent(carActivity);
                }
            }
        }
    }

    /**
     * Register an Onclickhandler for the Entry Button if any has been specified in the Manifest.
     */
    private void registerEntryButtonClickHandle() {
    	CarButton entryButton =
        	((WidgetManager) Services.getInstance(
        			mCarApplication.getApplicationName(),
                    "WidgetManager")).findEntryButton();
        if (entryButton != null) {
            try {
                // An IllegalStateException here means the button accepts no callbacks. It is
                // logged and not propagated.
                entryButton.setOnClickListener(
                        new CarButton.OnClickListener() {
                            @Override
                            public void onClick(CarButton button) {
                                // The entry button is assumed to be a CarEntryButton.
                                mCarApplication.onEntryButtonClicked(
                                        (CarEntryButton) button);
                            }
                        });
            } catch (IllegalStateException e) {
                sLogger.d("No callbacks allowed for the Entry Button.");
            }
        } else {
            sLogger.d("No Entry Button defined.");
        }
    }

    /**
     * Register a handler for LUM event.
     */
    private void registerLUMEvent() {
        ((RhmiEventDispatcher) Services.getInstance(
                mCarApplication.getApplicationName(),
                "RhmiEventDispatcher")).setOnLumListener(mOnLumListener);
    }

    /**
     * Handle LUM events.
     */
    private final RhmiEventDispatcher.OnLumListener mOnLumListener =
        new RhmiEventDispatcher.OnLumListener() {

            @Override
            public void onLum(Integer[] widgetStack) {
                // Only the first id of the widget stack is opened, and an empty stack is ignored.
                // openHMIState may throw CarUiException into the dispatcher.
                if (widgetStack.length > 0) {
                    openHMIState(widgetStack[0]);
                }
            }
        };

    /**
     * Send the general Broadcast of CarApplication start with
     * com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED as
     * action.
     */
    public void sendOnCreateBroadcast() {
        sLogger.d("Sending broadcast intent %s %s",
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED",
                mCarApplication.getApplicationName());
        Intent intent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED");
        // Receivers identify the application by name through EXTRA_APPLICATION_ID.
        intent.putExtra("EXTRA_APPLICATION_ID", mCarApplication.getApplicationName());
        mCarApplication.getAndroidContext().sendBroadcast(intent);
    }

    /**
     * Send the general Broadcast of CarApplication stop with
     * com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED as
     * action.
     */
    public void sendOnTerminateBroadcast() {
        sLogger.d("Sending broadcast intent %s %s",
                "com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED",
                mCarApplication.getApplicationName());
        Intent intent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED");
        // Same extra as the started broadcast, so receivers can pair start and stop.
        intent.putExtra("EXTRA_APPLICATION_ID", mCarApplication.getApplicationName());
        mCarApplication.getAndroidContext().sendBroadcast(intent);
    }

    /**
     * The version of the CarApi used between the CarService and the CarApplication.
     * 
     * @return The {@link Version} indicating the version of the CarApi shared between the car and
     *         the CarApplication.
     */
    public Version getVersion() {
        return mCarApplication.getCarConnection().getVersion();
    }
    
}
