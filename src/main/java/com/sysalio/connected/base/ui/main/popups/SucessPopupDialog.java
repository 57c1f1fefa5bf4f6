/*
 * Dialog that announces success. The constructor inflates its layout, shows the brand logo in the
 * header and makes the OK button dismiss the dialog, while setContent and getTitle let callers
 * supply the message and change the header.
 */
package com.sysalio.connected.base.ui.main.popups;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.widget.base.PopupHeaderImgLS1;

/**
 * Custom success dialog.
 * 
 */
public class SucessPopupDialog extends Dialog {

    private final TextView mContent;

    private final PopupHeaderImgLS1 mTitle;

    /**
     * @param context
     *            {@link Context}
     */
    public SucessPopupDialog(Context context) {
        super(context, R.style.a4a_widget_style_popup);
        // Has to come before the findViewById calls, which search this layout.
        setContentView(R.layout.connected_base_popup_check_connection_success);

        mContent =
                (TextView) this
                        .findViewById(R.id.content);

        mTitle =
                (PopupHeaderImgLS1) this
                        .findViewById(R.id.status);
        mTitle.setIcon(context.getResources().getDrawable(
                R.drawable.brand_logo));

        View btnOk = this.findViewById(R.id.popup_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SucessPopupDialog.this.dismiss();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * set content text to display.
     * 
     * @param content
     *            String
     */
    public void setContent(String content) {
        // Set as plain text, unlike CheckConnectionPopup.setContent, so HTML markup shows
        // literally and no links are created.
        mContent.setText(content);
    }

    /**
     * Getter for title object.
     * 
     * @return title pop up title
     */
    public PopupHeaderImgLS1 getTitle() {
        return mTitle;
    }

}
