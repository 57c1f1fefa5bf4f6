/*
 * Shows one message template taken from the launching intent and lets the user go on to edit it.
 * The template arrives as a parcel under the extra key, is kept in a field, and its localized text
 * fills the text view of the layout. The edit button sends the same object on to the editor under
 * the same key and then closes this screen, so going back from the editor skips past it.
 */
package com.sysalio.connected.socialsettings.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.R;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.util.PostTemplateHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLRS1;
import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Shows one message template (extra {@code com.sysalio.connected.ss.SELECTED_POST_TEMPLATE}); the
 * edit button opens it in the editor.
 */
public class PostTemplateDetailActivity extends BaseActivity {

    /**
     * Must equal the key PostTemplateListActivity uses when it starts this screen, or the lookup
     * below finds nothing and returns null.
     */
    private static final String EXTRA_SELECTED_POST_TEMPLATE = "com.sysalio.connected.ss.SELECTED_POST_TEMPLATE";

    private PostTemplate mPostTemplate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a copy rebuilt by PostTemplate.CREATOR, so the parameters set with setParameters
        // are not carried, and changing this object leaves the list's entry as it was.
        mPostTemplate = getIntent().getParcelableExtra(EXTRA_SELECTED_POST_TEMPLATE);
        ImageHolder upCaret = new ImageHolder(PostTemplateListActivity.class, ManagerHolder
                .getInstance(this).getCallerAppIcon(), null);
        ImageHolder edit = new ImageHolder(R.drawable.app_facebook_android_icon_edit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostTemplateDetailActivity.this,
                                PostTemplateEditActivity.class);
                        intent.putExtra(EXTRA_SELECTED_POST_TEMPLATE, (Parcelable) mPostTemplate);
                        startActivity(intent);
                        finish();
                    }
                });
        ActionbarImgLRS1.setAsActionBar(this, upCaret,
                R.string.SID_CE_CA_FACEBOOK_MSGCENTERVIEWER_TITLE, edit);
        setContentView(R.layout.socsettings_post_template_detail);
        ((TextView) findViewById(R.id.post_template_text)).setText(PostTemplateHelper
                .localizePost(mPostTemplate, this));
    }
}
