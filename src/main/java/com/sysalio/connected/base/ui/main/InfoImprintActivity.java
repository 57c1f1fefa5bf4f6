/*
 * Shows the imprint, with the headline and the HTML body both taken from string resources and the
 * up caret leading back to InfoActivity. The body's links are made tappable in the brand link
 * color.
 */
package com.sysalio.connected.base.ui.main;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Shows the imprint (string IMPRINT_CONTENT, HTML).
 */
public class InfoImprintActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageHolder iHolderUpCaret = new ImageHolder(InfoActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret,
                R.string.SID_CE_CA_CONT_INFOLIST_BTN_IMPRINT);

        setContentView(R.layout.view_info);

        ((TextView) findViewById(R.id.info_headline)).setText(R.string.SID_CE_CA_CONT_INFOLIST_BTN_IMPRINT);
        TextView txtContent = (TextView) findViewById(R.id.info_content);
        // Html.fromHtml turns the markup in the string resource into spans, which the next lines
        // make clickable and recolor.
        txtContent.setText(Html.fromHtml(getString(R.string.IMPRINT_CONTENT)));
        // Needed for taps on the links to open them, otherwise they show only as colored text.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setLinkTextColor(BrandColorHelper.getLinkColor(this));
        LinkHelper.stripUnderlines(txtContent);
    }
}
