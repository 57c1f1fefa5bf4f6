package com.sysalio.connected.ui;

import android.os.Bundle;

import com.sysalio.connected.Version;
import com.sysalio.connected.ui.model.MultimediaInfo;
import com.sysalio.connected.ui.widget.CarInstrumentCluster;

/**
 * Manages car hmi.
 * 
 * @see CarContext
 */
public interface HmiManager {

    /**
     * Shows the notification in the Status Bar.
     * 
     * @param iconId the id of the notification icon
     * @throws CarUiException if there was an problem showing the Icon.
     */
    void showStatusBarIcon(int iconId) throws CarUiException;

    /**
     * Removes the notification from the Status Bar.
     * 
     * @throws CarUiException if there was an problem.
     */
    void hideStatusBarIcon() throws CarUiException;

    /**
     * Opens the {@link CarApplication} at the given state
     * 
     * @param stateId id of the state to open
     */
    void openState(int stateId);

    /**
     * Opens an URL.
     * 
     * @param url the url to open
     */
    void openURL(String url);

    /**
     * Sets the MultimediaInfo to be displayed in the MOST header.
     * 
     * @param multimediaInfo {@link MultimediaInfo} to be displayed in the MOST
     *            header.
     * @throws CarUiException If there was an error trying to send the MOST
     *             header info.
     * @throws IllegalArgumentException If the Title or Artist in MediaInfo are
     *             null.
     */
    void setMultimediaInfo(MultimediaInfo multimediaInfo)
            throws CarUiException, IllegalArgumentException;

    /**
     * Get the entry point to the information about the visual part of the car
     * presented application.
     * 
     * @return {@link CarInstrumentCluster} containing information about the
     *         visual part
     */
    CarInstrumentCluster getCarInstrumentCluster(); // NOSONAR

    /**
     * Updates the notification state.
     * 
     * @param status the status number the application wants to set.
     * @throws CarUiException if there was a problem providing the status.
     */
    void notifyStatus(int status) throws CarUiException;

    /**
     * Updates the notification text.
     * 
     * @param statusText the status text the application wants to display.
     * @throws CarUiException if there was a problem providing the status.
     */
    void notifyStatus(String statusText) throws CarUiException;

    /**
     * Shows a popup notification on the Head Unit.
     * 
     * @param id Id of the popup to be shown on the cluster.
     * @param popupData {@link Bundle} with data for the popup.
     * @throws CarUiException If the state does not exist.
     * @deprecated Use HmiApi or RHMI Popup
     */
    @Deprecated
    void showPopup(int id, Bundle popupData) throws CarUiException; // NOSONAR
                                                                    // (for API)

    /**
     * Hides a popup notification shown on the Head Unit.
     * 
     * @param id Id of the popup to be hidden on the cluster.
     * @throws CarUiException If the state does not exist.
     * @deprecated Use HmiApi or RHMI Popup
     */
    @Deprecated
    void hidePopup(int id) throws CarUiException; // NOSONAR (for API)
    
    /**
     * Returns the Version object.
     * 
     * @return the current created Version object.
     */
    public Version getVersion();
    
}
