/*
 * Forwards the app's HMI requests to the InternalApplication: popups, status text, the status bar
 * icon, opening states and URLs, and multimedia info. Most calls turn an IllegalStateException
 * from InternalApplication into a CarUiException. openState and openURL let exceptions pass
 * unchanged. setMultimediaInfo does two things: it broadcasts a JSON multimedia update through the
 * Android context, then triggers an event carrying the raw title and artist. getVersion and
 * getCarInstrumentCluster simply return what InternalApplication gives.
 */
package com.sysalio.connected.internal.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.Version;
import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.HmiManager;
import com.sysalio.connected.ui.model.MultimediaInfo;
import com.sysalio.connected.ui.util.IOHelper;
import com.sysalio.connected.ui.widget.CarInstrumentCluster;

import java.util.Locale;

/**
 * The {@link InternalHmiManager} provides methods for interacting with the
 * ConnectApp at an global level.
 * 
 */
public class InternalHmiManager implements HmiManager {

    /**
     * Uses the same logger tag as RhmiActionDispatcher and RhmiEventDispatcher, so output from all
     * three appears under one name.
     */
    private static final Logger sLogger = Logger.getLogger("connected.library.rhmi");

    /**
     * Only used to send the multimedia broadcast in setMultimediaInfo.
     */
    private final Context mAndroidContext;

    /**
     * Every HMI call goes to this object, and it does all id checking.
     */
    private final InternalApplication mInternalApplication;

    /**
     * Creates a new instance of the {@link InternalHmiManager}.
     * 
     * @param application
     *            The {@link InternalApplication}.
     * @param androidContext
     *            The Android context to be used by this instance.
     * 
     */
    public InternalHmiManager(InternalApplication application, Context androidContext) {
        mInternalApplication = application;
        mAndroidContext = androidContext;
    }

    @Override
    public final void showPopup(int id, Bundle bundle) throws CarUiException {
        /*
         * NOTE: We should not do any checks on the id. Everything should be
         * handled
         * in InternalApplication.
         */
        try {
            // true means show. InternalApplication decides whether the id is valid. The rethrown
            // message always names the id.
            mInternalApplication.triggerPopupEvent(id, true, bundle);
        } catch (IllegalStateException e) {
            String message = String.format(Locale.US, "There is no popupEvent defined for the id = %d", id);
            throw new CarUiException(message);
        }
    }

    @Override
    public final void hidePopup(int id) throws CarUiException {
        /*
         * NOTE: We should not do any checks on the id. Everything should be
         * handled
         * in InternalApplication.
         */
        try {
            // Hiding sends false and no bundle.
            mInternalApplication.triggerPopupEvent(id, false, null);
        } catch (IllegalStateException e) {
            String message = String.format(Locale.US, "There is no popupEvent defined for the id = %d", id);
            throw new CarUiException(message);
        }
    }

    @Override
    public final void notifyStatus(String status) throws CarUiException {
        try {
            mInternalApplication.triggerStatusEvent(status);
        } catch (IllegalStateException e) {
            // Unlike the popup methods, the status and icon methods keep the original exception
            // message.
            throw new CarUiException(e.getMessage());
        }
    }

    @Override
    public final void notifyStatus(int messagResId) throws CarUiException {
        try {
            mInternalApplication.triggerStatusEvent(messagResId);
        } catch (IllegalStateException e) {
            throw new CarUiException(e.getMessage());
        }
    }

    @Override
    public final void showStatusBarIcon(int resourceId) throws CarUiException {
        try {
            mInternalApplication.triggerNotificationIconEvent(resourceId, true);
        } catch (IllegalStateException e) {
            throw new CarUiException(e.getMessage());
        }
    }

    @Override
    public final void hideStatusBarIcon() throws CarUiException {
        try {
            // Hiding sends 0 as the resource id, with false.
            mInternalApplication.triggerNotificationIconEvent(0, false);
        } catch (IllegalStateException e) {
            throw new CarUiException(e.getMessage());
        }
    }

    @Override
    public final void openState(int stateId) {
        // No try/catch here or in openURL, so any exception from InternalApplication reaches the
        // caller as it is.
        mInternalApplication.openHMIState(stateId);
    }

    @Override
    public final void openURL(String url) {
        mInternalApplication.triggerActionEvent(ActionType.OPEN, url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setMultimediaInfo(MultimediaInfo multimediaInfo) throws CarUiException, IllegalArgumentException {
        // With these empty defaults, a null multimediaInfo still builds a well-formed JSON object
        // with empty strings.
        String title = "";
        String artist = "";
        String album = "";
        
        if(multimediaInfo!=null){
            // Escaping keeps quotes or backslashes in the metadata from breaking the JSON string
            // built below.
            title = IOHelper.escapeForJson(multimediaInfo.title);
            artist = IOHelper.escapeForJson(multimediaInfo.artist);
            album = IOHelper.escapeForJson(multimediaInfo.album);
        }

        // create intent
        final Intent cdsData = new Intent("ACTION_QUERY_CDS_MULTIMEDIA_VALUE_UPDATE");
        // Example: title Song, artist Band, album LP gives
        // {"multimedia":{"title":"Song","artist":"Band","album":"LP","source":61}}. source is the
        // same every time.
        final String valueResult = String.format("{\"multimedia\":{" +
                "\"title\":\"%s\"," +
                "\"artist\":\"%s\"," +
                "\"album\":\"%s\"," +
                "\"source\":61" +
                "}}", title, artist, album);

        cdsData.putExtra("EXTRA_QUERY_CDS_VALUE_TYPE", 0x36);
        cdsData.putExtra("EXTRA_QUERY_CDS_VALUE_RESULT", valueResult);
        sLogger.d("setMultimediaInfo sendBroadcast(%s)", valueResult);
        // The broadcast goes out before the event is triggered, so it is sent even if the trigger
        // below throws.
        mAndroidContext.sendBroadcast(cdsData);

        try {
            // The event gets the unescaped title and artist, with null replaced by "". The album
            // is not passed.
            String t = "";
            String a = "";
            if(multimediaInfo!=null) {
                if(multimediaInfo.title!=null) t = multimediaInfo.title;
                if(multimediaInfo.artist!=null) a = multimediaInfo.artist;
            }
            mInternalApplication.triggerMultimediaInfoEvent(t, a);
        } catch (IllegalStateException e) {
            throw new CarUiException(e.getMessage());
        }
    }

    @Override
    public Version getVersion() {
        return mInternalApplication.getVersion();
    }

    /**
     * Get the instance of {@link CarInstrumentCluster}.
     * 
     * @return The {@link CarInstrumentCluster} if available otherwise null.
     */
    @Override
    public CarInstrumentCluster getCarInstrumentCluster() {
        return mInternalApplication.getCarInstrumentCluster();
    }
}
