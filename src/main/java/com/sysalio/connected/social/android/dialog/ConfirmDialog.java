package com.sysalio.connected.social.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.social.R;

/**
 * Dialog with a title, a message and a confirm and a cancel button, reported through
 * {@link ClickListenerInterface}.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the button the user pressed.
     */
    public interface ClickListenerInterface {
        /** The confirm button was pressed. */
        public void doConfirm();

        /** The cancel button was pressed. */
        public void doCancel();
    }

    private final String mTitle;
    private final String mMessage;
    private final String mConfirmText;
    private final String mCancelText;
    private ClickListenerInterface mClickListenerInterface;

    /**
     * @param context
     *            the context.
     * @param title
     *            the title.
     * @param message
     *            the message.
     * @param confirmText
     *            the text of the confirm button.
     * @param cancelText
     *            the text of the cancel button.
     */
    public ConfirmDialog(Context context, String title, String message, String confirmText,
            String cancelText) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mMessage = message;
        mConfirmText = confirmText;
        mCancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_ok_cancel);
        ((TextView) findViewById(R.id.id_dialog_title)).setText(mTitle);
        ((TextView) findViewById(R.id.id_dialog_message)).setText(mMessage);
        TextView confirm = (TextView) findViewById(R.id.id_dialog_confirm);
        TextView cancel = (TextView) findViewById(R.id.id_dialog_cancel);
        confirm.setText(mConfirmText);
        cancel.setText(mCancelText);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * @param clickListenerInterface
     *            receives the button the user presses.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        mClickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        if (mClickListenerInterface == null) {
            return;
        }
        if (v.getId() == R.id.id_dialog_confirm) {
            mClickListenerInterface.doConfirm();
        } else if (v.getId() == R.id.id_dialog_cancel) {
            mClickListenerInterface.doCancel();
        }
    }
}
