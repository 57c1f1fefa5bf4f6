package com.sysalio.connected.base.ui.main.popups;

import android.content.Context;

import com.sysalio.connected.base.R;

/**
 * Tells the user that an app must be installed on the phone before it can be activated.
 */
public class DownloadPopup extends CallbackPopup {

    /**
     * @param context the context to show the popup in
     * @param title the app's name
     */
    public DownloadPopup(final Context context, final String title) {
        super(context, R.layout.connected_base_popup_download);
        getHeader().setTitleSlot(title == null ? "" : title);
    }
}
