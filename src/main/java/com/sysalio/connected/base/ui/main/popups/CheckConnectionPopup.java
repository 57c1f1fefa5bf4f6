/*
 * Dialog that reports the app's connection state. The constructor inflates the layout, puts the
 * brand logo in the header and makes the OK button dismiss the dialog. Callers fill it through
 * setContent, which renders HTML with tappable links, and through the getters for the title and
 * the three label views, or hide those labels with disableLabels.
 */
package com.sysalio.connected.base.ui.main.popups;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.widget.base.PopupHeaderImgLS1;

/**
 * Custom popup, to show current app connection state
 * 
 */
public class CheckConnectionPopup extends Dialog {

    private final TextView mContent;

    private final PopupHeaderImgLS1 mTitle;

    private final TextView mErrorLabel;

    private final TextView mErrorCode;

    private final TextView mHelpLabel;

    /**
     * @param context
     *            {@link Context}
     */
    public CheckConnectionPopup(Context context) {
        super(context, R.style.a4a_widget_style_popup);
        setContentView(R.layout.connected_base_popup_check_connection);

        mContent =
                (TextView) this
                        .findViewById(R.id.content);

        mTitle =
                (PopupHeaderImgLS1) this
                        .findViewById(R.id.status);
        // Only the icon is set here; getTitle returns the header so it can be changed further.
        mTitle.setIcon(context.getResources().getDrawable(
                R.drawable.brand_logo));

        View btnOk = this.findViewById(R.id.popup_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckConnectionPopup.this.dismiss();

            }
        });

        mErrorLabel = (TextView) this.findViewById(R.id.error_label);
        mErrorCode = (TextView) this.findViewById(R.id.error_code);

        mHelpLabel = (TextView) this.findViewById(R.id.help_label);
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
        // The string is parsed as HTML, so anchor markup becomes link spans; LinkMovementMethod
        // makes those links respond to taps, and the link color and underline removal are applied
        // after the text is in place.
        mContent.setText(new SpannableString(Html.fromHtml(content)));
        mContent.setTextIsSelectable(true);
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setLinkTextColor(BrandColorHelper.getLinkColor(getContext()));
        LinkHelper.stripUnderlines(mContent);
    }

    /**
     * Getter for title object.
     * 
     * @return title pop up title
     */
    public PopupHeaderImgLS1 getTitle() {
        return mTitle;
    }

    /**
     * disables all translation labels.
     * 
     */
    public void disableLabels() {
        // GONE rather than INVISIBLE, so the hidden labels take up no room in the layout.
        this.mErrorLabel.setVisibility(View.GONE);
        this.mErrorCode.setVisibility(View.GONE);
        this.mHelpLabel.setVisibility(View.GONE);
    }

    public TextView getErrorLabel() {
        return this.mErrorLabel;
    }

    public TextView getErrorCode() {
        return this.mErrorCode;
    }

    public TextView getHelpLabel() {
        return this.mHelpLabel;
    }

}
