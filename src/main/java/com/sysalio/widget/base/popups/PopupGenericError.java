package com.sysalio.widget.base.popups;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.widget.base.PopupHeaderImgLS1;
import com.sysalio.widget.base.R;

/**
 * Popup with a header, a text and one button that closes it.
 */
public class PopupGenericError extends Dialog {

    /**
     * @param context the context to show the popup in
     * @param titleRes the string resource of the header title
     * @param contentRes the string resource of the text
     * @param buttonRes the string resource of the button
     */
    public PopupGenericError(final Context context, final int titleRes, final int contentRes,
            final int buttonRes) {
        super(context, R.style.a4a_widget_style_popup);
        setContentView(R.layout.popup_generic_btn1);
        getPopupHeader().setTitleSlot(context.getString(titleRes));
        getPopupContent().setText(contentRes);
        Button button = (Button) findViewById(R.id.popup_button);
        button.setText(buttonRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    /**
     * @return the header of the popup
     */
    public PopupHeaderImgLS1 getPopupHeader() {
        return (PopupHeaderImgLS1) findViewById(R.id.popup_header);
    }

    /**
     * @return the text view of the popup
     */
    public TextView getPopupContent() {
        return (TextView) findViewById(R.id.popup_content);
    }
}
