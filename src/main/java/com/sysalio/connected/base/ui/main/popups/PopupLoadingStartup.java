package com.sysalio.connected.base.ui.main.popups;

import android.app.Dialog;
import android.content.Context;

import com.sysalio.connected.base.R;

/**
 * This is the loading screen shown during startup.
 * 
 */
public class PopupLoadingStartup extends Dialog {

    /**
     * The default constructor.
     * 
     * @param context
     *            the context.
     */
    public PopupLoadingStartup(Context context) {
        // No buttons or listeners are set up, so closing this dialog is left to the caller or the
        // back key.
        super(context, R.style.a4a_widget_style_popup);
        setContentView(R.layout.popup_loading_startup);
    }
}
