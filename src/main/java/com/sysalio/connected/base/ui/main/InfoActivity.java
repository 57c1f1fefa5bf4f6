/*
 * Builds the info menu screen: an action bar whose up caret targets the main activity class from
 * ConnectedAppHelper, then a layout whose rows each open a detail screen. Tutorial, FAQ, privacy
 * disclosure and imprint each start their own activity, while the terms and about rows share
 * InfoAboutActivity and differ only in the "content" extra. The feedback row opens a popup instead
 * of an activity. Two rows can be hidden: FAQ for the China app type and feedback when a boolean
 * resource says it is unavailable. Every activity launch goes through the application context with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.sysalio.connected.base.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.AppType;
import com.sysalio.connected.Connected;
import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.popups.FeedbackPopup;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

public class InfoActivity extends BaseActivity {

    protected static final Logger sLogger = Logger.getLogger("connected.core.car");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageHolder iHolderUpCaret = new ImageHolder(ConnectedAppHelper.getMainActivityClass(),
                R.drawable.main_common_android_icon_connected, null);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret,
                R.string.SID_CE_CA_CONT_INFOLIST_TITLE);

        // Must run before the findViewById calls below, which would otherwise return null and make
        // each setOnClickListener call throw.
        setContentView(R.layout.connected_base_info);

        // Tutorial
        View mLineItemTutorial = findViewById(R.id.connected_info_tutorial);
        mLineItemTutorial.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, InfoTutorialActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a
                // non-Activity context such as the application context used below, and may throw
                // without it; the same holds for every launch in this class.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("accessedFromInfoSection", true);
                getApplicationContext().startActivity(intent);
            }
        });

        // FAQ
        View mLineItemFAQ = findViewById(R.id.connected_info_faq);
        mLineItemFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, InfoFAQActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        // remove FAQ if we're in the China App Version
        if (Connected.sAppType.getType().equalsIgnoreCase(AppType.CHINA.toString())) {
            // The comparison ignores case. The click listener stays attached, but a GONE view is
            // out of the layout and cannot be tapped.
            mLineItemFAQ.setVisibility(View.GONE);
        }

        // Feedback
        View mLineItemFeedback = findViewById(R.id.connected_info_feedback);

        // remove feedback if it's unavailable
        if (!getResources().getBoolean(R.bool.connected_feedback_available)) {
            // Hiding happens before the listener is attached; the listener is still set but
            // unreachable while the row is GONE.
            mLineItemFeedback.setVisibility(View.GONE);
        }

        mLineItemFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new FeedbackPopup(InfoActivity.this).show();
            }
        });

        // AGB
        View mLineItemAGB = findViewById(R.id.connected_info_agb);
        mLineItemAGB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, InfoAboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This row and the About row open the same activity and are told apart only by
                // this value: 0 here, 1 for About.
                intent.putExtra("content", 0);
                getApplicationContext().startActivity(intent);
            }
        });

        // About
        View mLineItemAbout = findViewById(R.id.connected_info_about);
        mLineItemAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this, InfoAboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("content", 1);
                getApplicationContext().startActivity(intent);
            }

        });

        // PrivacyDisclosure
        View mLineItemPrivacy = findViewById(R.id.connected_info_privacy_disclosure);
        mLineItemPrivacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this,
                        InfoPrivacyDisclosureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        // Imprint
        View mLineItemImprint = findViewById(R.id.connected_info_imprint);
        mLineItemImprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoActivity.this,
                        InfoImprintActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
    }

    /**
     * Adds nothing to the superclass, but Android requires onStart overrides to call through to
     * super, so the call must stay.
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
