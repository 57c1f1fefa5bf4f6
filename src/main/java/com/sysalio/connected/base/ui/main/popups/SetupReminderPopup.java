package com.sysalio.connected.base.ui.main.popups;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.sysalio.connected.base.R;

/**
 * Asks the user to set up (or log in to) an app before it can be used; also used as a yes/no
 * question by the connection check.
 */
public class SetupReminderPopup extends CallbackPopup {

    /**
     * Creates the popup with a header; the text is set with {@link #setContent(String)}.
     *
     * @param context the context to show the popup in
     * @param title the header title
     * @param icon the header icon
     */
    public SetupReminderPopup(final Context context, final String title, final Drawable icon) {
        super(context, R.layout.connected_base_popup_setupreminder);
        getHeader().setTitleSlot(title);
        getHeader().setIcon(icon);
    }

    /**
     * Creates the popup for an app.
     *
     * @param context the context to show the popup in
     * @param title the app's name
     * @param contentResId the string resource of the text
     * @param icon the app's icon as an encoded image, may be null
     */
    public SetupReminderPopup(final Context context, final String title, final int contentResId,
            final byte[] icon) {
        super(context, R.layout.connected_base_popup_setupreminder);
        getHeader().setTitleSlot(title == null ? "" : title);
        if (icon != null) {
            getHeader().setIconRaw(icon);
        }
        setContent(context.getString(contentResId));
    }

    /**
     * @param text the label of the OK button
     */
    public void setOkButtonText(final String text) {
        getOkButton().setText(text);
    }

    /**
     * @param text the label of the cancel button
     */
    public void setCancelButtonText(final String text) {
        getCancelButton().setText(text);
    }

    /**
     * @param content the text of the popup
     */
    public void setContent(final String content) {
        ((TextView) findViewById(R.id.popup_content)).setText(content);
    }
}
