/*
 * Shows one of two HTML texts from the app's assets: the terms of use, or the about page with the
 * app's version above the software licenses. onCreate picks the title, layout, target view and
 * asset name from the intent. Both branches then share the same steps to load the asset into the
 * view and make its links tappable in the brand link color.
 */
package com.sysalio.connected.base.ui.main;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.internal.util.VersionHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Shows the terms of use (extra "content" 0) or the about page with version and software
 * licenses (extra "content" 1). Terms and licenses are HTML assets named by string resources.
 */
public class InfoAboutActivity extends BaseActivity {

    /** Value of extra "content" for the terms of use. */
    private static final int CONTENT_AGB = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra counts as terms of use, and any value other than 0, not only 1, shows
        // the about page.
        boolean agb = getIntent().getIntExtra("content", CONTENT_AGB) == CONTENT_AGB;

        // The up caret leads back to InfoActivity whichever page is shown.
        ImageHolder iHolderUpCaret = new ImageHolder(InfoActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret,
                agb ? R.string.SID_CE_CA_CONT_AGB_TITLE : R.string.SID_CE_CA_CONT_ABOUT_TITLE);

        TextView htmlView;
        int asset;
        if (agb) {
            setContentView(R.layout.connected_base_info_agb);
            htmlView = (TextView) findViewById(R.id.content);
            asset = R.string.ID_CE_CA_AGB_BMW_BASE_ASSET;
        } else {
            setContentView(R.layout.connected_base_info_about);
            ((TextView) findViewById(R.id.version_info_text)).setText(
                    String.format(getString(R.string.ABOUT_VERSION), VersionHelper.getVersionName(this)));
            htmlView = (TextView) findViewById(R.id.text_software_licenses_content);
            asset = R.string.ID_CE_CA_ABOUT_SOFTWARE_LICENSES_BMW_BASE_ASSET;
        }
        // The string resource holds the asset's file name, not the text, so getString resolves the
        // name before the file is read.
        htmlView.setText(AssetLoader.readAssetFileToSpanned(this, getString(asset)));
        // Without LinkMovementMethod the links in the loaded HTML would be drawn but would not
        // react to taps.
        htmlView.setMovementMethod(LinkMovementMethod.getInstance());
        htmlView.setLinkTextColor(BrandColorHelper.getLinkColor(this));
        LinkHelper.stripUnderlines(htmlView);
    }
}
