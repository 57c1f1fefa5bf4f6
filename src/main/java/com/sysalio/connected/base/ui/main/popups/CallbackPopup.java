/*
 * Base dialog for the popups in this package. A subclass layout must hold popup_ok, popup_cancel
 * and popupHeaderImgLS1. OK dismisses the dialog and then calls ok(). The cancel button, the back
 * key and any other cancel all go through cancel(), whose listener calls canceled(). Subclasses
 * pass their layout and fill in the header and the buttons through the package accessors.
 */
package com.sysalio.connected.base.ui.main.popups;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.interfaces.ICallbackListener;
import com.sysalio.widget.base.PopupHeaderImgLS1;

/**
 * Popup with a header and an OK and a cancel button (popup_ok, popup_cancel) that close it and
 * tell an {@link ICallbackListener}; closing it with the back key counts as cancel.
 */
abstract class CallbackPopup extends Dialog {

    /**
     * May stay null or be set after construction; the handlers read it only when they run, so a
     * later set still takes effect.
     */
    private ICallbackListener mCallbackListener;

    CallbackPopup(final Context context, final int layoutRes) {
        super(context, R.style.a4a_widget_style_popup);
        setContentView(layoutRes);
        findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // dismiss() does not fire the cancel listener, so a tap on OK never also reports
                // canceled.
                dismiss();
                if (mCallbackListener != null) {
                    mCallbackListener.ok();
                }
            }
        });
        findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // cancel() rather than dismiss(), so this button reaches the listener through the
                // same cancel path as the back key.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (mCallbackListener != null) {
                    mCallbackListener.canceled();
                }
            }
        });
    }

    /**
     * @param listener told which button closed the popup
     */
    public void setOnCallbackListener(final ICallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * The cast assumes the subclass layout uses this id for a PopupHeaderImgLS1.
     */
    PopupHeaderImgLS1 getHeader() {
        return (PopupHeaderImgLS1) findViewById(R.id.popupHeaderImgLS1);
    }

    Button getOkButton() {
        return (Button) findViewById(R.id.popup_ok);
    }

    Button getCancelButton() {
        return (Button) findViewById(R.id.popup_cancel);
    }
}
