/*
 * Shows one of four bundled text documents in a scrollable, selectable text view, choosing which
 * one from the static AboutSubActivity.currentSub value. Each choice maps to an asset name kept in
 * string resources. The first choice is filled with part of the app's version name before HTML
 * parsing; the others are loaded straight into styled text. When text was produced, links become
 * clickable, take the brand link color and lose their underlines.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysalio.connected.base.util.AssetLoader;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.activity.AboutSubActivity;
import com.sysalio.connected.social.common.util.StringUtils;

public class AboutSubVersionFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_sub_version, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ScrollView sv = (ScrollView)view.findViewById(R.id.id_scroll_about_sub);
        // Resets the scroll position to the top each time the view is built.
        sv.smoothScrollTo(0, 0);

        String xmlAsset = "";
        Spanned spannedText = null;
        // Only the values 1 to 4 select an asset; any other value leaves xmlAsset at its initial
        // value.
        if(AboutSubActivity.currentSub == 1){
            xmlAsset = getResources().getString(R.string.ID_CE_CA_AGB_BMW_CREDITS_EN_ASSET);
        }else if(AboutSubActivity.currentSub == 2){
            xmlAsset = getResources().getString(R.string.ID_CE_CA_AGB_BMW_BASE_CN_ASSET);
        }else if(AboutSubActivity.currentSub == 3){
            xmlAsset = getResources().getString(R.string.ID_CE_CA_ABOUT_PRIVACY_CN_ASSET);
        }else if(AboutSubActivity.currentSub == 4){
            xmlAsset = getResources().getString(R.string.ID_CE_CA_ABOUT_IMPRINT_ASSET);
        }

        TextView contentView = (TextView)view.findViewById(R.id.id_tv_about_sub_version_content);
        if(AboutSubActivity.currentSub == 1){
            // the asset is a format string that receives the version part
            String versionInfo = StringUtils.getVersionName(getActivity());
            // Keeps everything from the first colon on, colon included, so "abc:def" becomes
            // ":def"; the version name must contain a colon, since indexOf would return -1 and
            // substring would throw.
            versionInfo = versionInfo.substring(versionInfo.indexOf(":"));
            String socialStr = AssetLoader.readAssetFileToString(getActivity(), xmlAsset);
            // An empty or null asset leaves spannedText null, so the view keeps whatever text its
            // layout gives it.
            if(!TextUtils.isEmpty(socialStr)) {
                spannedText =  Html.fromHtml(String.format(socialStr, versionInfo));
            }
        }else {
            spannedText = AssetLoader.readAssetFileToSpanned(getActivity(), xmlAsset);
        }

        if (spannedText != null) {
            contentView.setText(spannedText);
            // Selectable text together with LinkMovementMethod lets the user copy the text and
            // also follow its links.
            contentView.setTextIsSelectable(true);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            contentView.setLinkTextColor(BrandColorHelper.getLinkColor(getActivity()));
            LinkHelper.stripUnderlines(contentView);
        }
    }
}
