/*
 * Shows a privacy disclosure text read from an asset whose path comes from a string resource, with
 * an up caret back to InfoActivity. The layout's headline is hidden and the body is made
 * selectable with clickable, brand-colored links. The asset text is passed through
 * TextUtils.expandTemplate with a single replacement value before display.
 */
package com.sysalio.connected.base.ui.main;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

public class InfoPrivacyDisclosureActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageHolder iHolderUpCaret = new ImageHolder(InfoActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret,
                R.string.SID_CE_CA_CONT_INFOLIST_BTN_PRIVACYDISCLOSURE);

        setContentView(R.layout.view_info);

        final TextView txtHeadline = (TextView) findViewById(R.id.info_headline);
        // Hidden because the action bar already carries this screen's title.
        txtHeadline.setVisibility(View.GONE);

        final TextView txtContent = (TextView) findViewById(R.id.info_content);
        txtContent.setTextIsSelectable(true);
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        txtContent.setLinkTextColor(BrandColorHelper
                .getLinkColor(this));

        final String path = getResources().getString(
                R.string.ID_CE_CA_PRIVACY_DISCLOSURE_BMW_BASE_ASSET);
        final Spanned readAssetFileToSpanned = AssetLoader.readAssetFileToSpanned(this, path);
        // expandTemplate replaces ^1 placeholders with the single value given; a ^2 or higher in
        // the asset would throw IllegalArgumentException. The result is wrapped in a
        // SpannableString so its styling spans are kept.
        final Spanned readAssetFileToSpanned1 = new SpannableString(TextUtils.expandTemplate(
                readAssetFileToSpanned, Html.fromHtml("")));

        txtContent.setText(readAssetFileToSpanned1);
        // Runs after setText so it works on the text actually displayed.
        LinkHelper.stripUnderlines(txtContent);
    }

    /**
     * Empty apart from the super call, which Android requires in lifecycle overrides.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
