package com.sysalio.connected.base.ui.main.popups;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;

/**
 * Shows the terms of use (asset named by ID_CE_CA_AGB_BMW_BASE_ASSET), which the user must accept
 * before an app that asks for it is activated.
 */
public class LegalDisclaimerPopup extends CallbackPopup {

    /**
     * @param context the context to show the popup in
     */
    public LegalDisclaimerPopup(final Context context) {
        super(context, R.layout.connected_base_popup_legaldisclaimer);
        getHeader().setTitleSlot(context.getString(R.string.SID_CE_CA_CONT_AGB_TITLE));
        TextView content = (TextView) findViewById(R.id.agb_content);
        content.setText(AssetLoader.readAssetFileToSpanned(context,
                context.getString(R.string.ID_CE_CA_AGB_BMW_BASE_ASSET)));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setLinkTextColor(BrandColorHelper.getLinkColor(context));
        LinkHelper.stripUnderlines(content);
    }
}
