package com.sysalio.connected.social.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.social.R;

/**
 * Dialog that shows a phone number; tapping the number reports {@link ClickListenerInterface#doTel()},
 * cancel closes the dialog.
 */
public class TelDialog extends Dialog {

    /**
     * Receives the request to call.
     */
    public interface ClickListenerInterface {
        /** The user tapped the number to call it. */
        public void doTel();
    }

    private final String mTitle;
    private final String mPhone;
    private ClickListenerInterface mClickListenerInterface;

    /**
     * @param context
     *            the context.
     * @param title
     *            the title.
     * @param phone
     *            the phone number.
     */
    public TelDialog(Context context, String title, String phone) {
        super(context, R.style.MyDialog);
        mTitle = title;
        mPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_call_phone);
        ((TextView) findViewById(R.id.id_dialog_tel_title)).setText(mTitle);
        TextView phone = (TextView) findViewById(R.id.id_dialog_tel_message);
        phone.setText(mPhone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListenerInterface != null) {
                    mClickListenerInterface.doTel();
                }
            }
        });
        findViewById(R.id.id_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param clickListenerInterface
     *            receives the request to call.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        mClickListenerInterface = clickListenerInterface;
    }
}
