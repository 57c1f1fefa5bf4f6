package com.sysalio.connected.base.ui.main.draggrid;

/**
 * One car application as a cell of the dashboard grid: its ids, name, phone actions, status and
 * icon.
 */
public class DragListApplicationItem {

    private final int mUIID;

    private final String mAppID;

    private final String mTitle;

    private final String mAndroidActionMain;

    private final String mAndroidActionSettings;

    private String mStatus;

    private final byte[] mIcon;

    /**
     * @param uiId the id of the cell in the grid
     * @param appId the id of the car application
     * @param title the name shown
     * @param androidActionMain the action that opens the app's main phone screen
     * @param androidActionSettings the action that opens the app's settings screen, may be null
     * @param status the status of the app, e.g. "ACTIVATED"
     * @param icon the icon as an encoded image, may be null
     */
    public DragListApplicationItem(final int uiId, final String appId, final String title,
            final String androidActionMain, final String androidActionSettings,
            final String status, final byte[] icon) {
        mUIID = uiId;
        mAppID = appId;
        mTitle = title;
        mAndroidActionMain = androidActionMain;
        mAndroidActionSettings = androidActionSettings;
        mStatus = status;
        mIcon = icon;
    }

    /**
     * @return the id of the cell in the grid
     */
    public int getUIID() {
        return mUIID;
    }

    /**
     * @return the id of the car application
     */
    public String getAppID() {
        return mAppID;
    }

    /**
     * @return the name shown
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return the action that opens the app's main phone screen
     */
    public String getAndroidActionMain() {
        return mAndroidActionMain;
    }

    /**
     * @return the action that opens the app's settings screen, or null
     */
    public String getAndroidActionSettings() {
        return mAndroidActionSettings;
    }

    /**
     * @return the status of the app
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @param status the new status of the app
     */
    public void setStatus(final String status) {
        mStatus = status;
    }

    /**
     * @return the icon as an encoded image, or null
     */
    public byte[] getIcon() {
        return mIcon;
    }
}
