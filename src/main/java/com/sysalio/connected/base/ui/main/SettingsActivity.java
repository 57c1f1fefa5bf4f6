/*
 * Settings screen with an image action bar and one list item that opens the connection check
 * activity. Outside debug builds it hides the bottom fragment, and on every resume it asks
 * UsbService to start.
 */
package com.sysalio.connected.base.ui.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.Connected;
import com.sysalio.connected.base.R;
import com.sysalio.connected.core.services.accessory.UsbService;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.LineItemS1SS1;
import com.sysalio.widget.base.holder.ImageHolder;

/** Activity to provide functionality for connection checkup */
public class SettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set action bar
        ImageHolder iHolderUpCaret = new ImageHolder(
                ConnectedAppHelper.getMainActivityClass(), R.drawable.main_common_android_icon_connected, null);
        // The image holder points the up caret at the app's main activity class, so pressing it
        // navigates there.
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret, R.string.SID_CE_CA_CONT_SETTINGS_TITLE);

        setContentView(R.layout.connected_base_settings);

        // show the check connection item
        LineItemS1SS1 connectionListitem = (LineItemS1SS1) findViewById(R.id.list_item_connection);
        connectionListitem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // start check connection activity
                Intent intent = new Intent(SettingsActivity.this, CheckConnectionActivity.class);
                // The intent is started from the application context rather than the activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        // hide HMI Simulator Fragment
        if (!Connected.isDebug()) {
            // The bottom fragment is hidden, not removed, so it stays attached to the activity.
            Fragment hmiSimulator = getFragmentManager().findFragmentById(R.id.fragment_bottom);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.hide(hmiSimulator);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start usb service when it wasn't started before
        Intent intent = new Intent(getApplicationContext(), UsbService.class);
        // The mode extra is put explicitly as null, so the key is present but carries no mode.
        intent.putExtra("EXTRA_SERVICE_MODE", (String) null);
        // Runs on every resume; for a service that is already running, Android delivers another
        // start command instead of creating a second instance.
        startService(intent);
    }

    protected void onDestroy() {
        super.onDestroy();        
    }
}
