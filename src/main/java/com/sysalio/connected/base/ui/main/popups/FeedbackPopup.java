/*
 * Dialog that asks the user to send feedback by e-mail. The constructor fills a generic two-button
 * layout: a header title and icon, a note whose links are detected and colored, Cancel to dismiss,
 * and OK. OK builds a plain-text ACTION_SEND intent with a subject, a recipient and a device
 * summary, opens the system chooser with it and then dismisses the dialog.
 */
package com.sysalio.connected.base.ui.main.popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.internal.util.VersionHelper;
import com.sysalio.widget.base.PopupHeaderImgLS1;

import java.util.Locale;

/**
 * The custom popup asking the user to send feedback by e-mail.
 * 
 */
public class FeedbackPopup extends Dialog {

    /**
     * Creates a new instance of {@link FeedbackPopup}.
     * 
     * @param activity
     *            the activity to create the popup from
     */
    public FeedbackPopup(final Activity activity) {
        // Uses the same popup style as the other dialogs in this package; setContentView has to
        // run before the findViewById calls below, which search this layout.
        super(activity, R.style.a4a_widget_style_popup);
        setContentView(R.layout.popup_generic_btn2);

        // Get layout
        PopupHeaderImgLS1 popUpHeader =
                (PopupHeaderImgLS1) this.findViewById(R.id.popup_header);
        Button btnOk = (Button) this.findViewById(R.id.popup_btn_ok);
        Button btnCancel = (Button) this.findViewById(R.id.popup_btn_cancel);
        TextView txtContent = (TextView) this.findViewById(R.id.popup_content);

        // Set text for title
        popUpHeader.setTitleSlot(activity.getResources().getString(
                R.string.SID_CE_CA_CONT_POPUP_FEEDBACK_TITLE));

        // Add icon with Android Logo
        popUpHeader.setIcon(activity.getResources().getDrawable(
                R.drawable.main_common_android_icon_connected));

        // Set text for content
        // Trim last '.'
        String linkPart =
                getContext().getString(R.string.SID_CE_CA_CONT_POPUP_FEEDBACK_NOTE);
        // Only one trailing period is removed: "Write to us." becomes "Write to us", and "abc.."
        // becomes "abc.".
        if (linkPart.endsWith(".")) {
            linkPart = linkPart.substring(0, linkPart.length() - 1);
        }
        txtContent.setText(linkPart);
        txtContent.setTextIsSelectable(true);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setLinkTextColor(BrandColorHelper.getLinkColor(activity
                .getApplicationContext()));
        // Linkify.ALL scans the text set above for web addresses, e-mail addresses, phone numbers
        // and map addresses and turns them into link spans; it has to run after setText, and
        // stripUnderlines comes after it so it sees those spans.
        Linkify.addLinks(txtContent, Linkify.ALL);
        LinkHelper.stripUnderlines(txtContent);

        // Set text and onClickListener for cancel button
        btnCancel.setText(R.string.SID_CE_CA_CONT_POPUP_FEEDBACK_BTN_CANCEL);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FeedbackPopup.this.dismiss();
            }
        });

        // Set text and onClickListener for confirm button
        btnOk.setText(R.string.SID_CE_CA_CONT_POPUP_FEEDBACK_BTN_CONFIRM);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Creates default values
                String subject =
                        activity.getResources().getString(
                                R.string.FEEDBACK_EMAIL_SUBJECT);

                String toEmailAddress =
                        activity.getResources().getString(
                                R.string.FEEDBACK_EMAIL_RECEIVER);

                String content =
                        activity.getResources().getString(
                                R.string.FEEDBACK_EMAIL_CONTENT);

                // The body is the template followed by the version, device model, API level and
                // default locale, for example the template plus "2.1 / ModelX / API23 / Locale
                // en_US" and a final newline.
                content += VersionHelper.getVersionName(activity);
                content += " / " + Build.MODEL;
                content += " / API" + Build.VERSION.SDK_INT;
                content += " / Locale " + Locale.getDefault();

                content += "\n";

                String chooserText =
                        activity.getResources().getString(
                                R.string.FEEDBACK_EMAIL_CHOOSE_TOOL);

                // Creates intent
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                // EXTRA_EMAIL takes a String array of recipients, so the single address is wrapped
                // in a one-element array.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { toEmailAddress });
                emailIntent
                        .putExtra(android.content.Intent.EXTRA_TEXT, content);
                // With the text/plain type, any app that handles ACTION_SEND for text can appear
                // in the chooser, not only e-mail clients.
                emailIntent.setType("text/plain");

                // Starts new activity to chose the appropriate email
                activity.startActivity(Intent.createChooser(emailIntent,
                        chooserText));
                // Dismiss popup
                FeedbackPopup.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
