package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import com.sysalio.connected.base.ui.main.MainActivity;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.social.R;
import com.sysalio.connected.social.bmw.cn.AppHost;
import com.sysalio.connected.social.bmw.cn.ShadowAssetListing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The first start: disclaimer, tutorial, app scan, dashboard, where the social app's tile opens
 * its main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetListing.class)
public class StartupActivityTest {

    @Test
    public void acceptedDisclaimerLeadsThroughTutorialAndAppScanToDashboardAndSocialMainScreen() {
        AppHost host = new AppHost();
        host.launchLauncherActivity();
        host.step();
        assertTrue(host.top().findViewById(R.id.agb_content).isShown());

        host.top().findViewById(R.id.popup_ok).performClick();
        host.step();
        assertTrue(host.top() instanceof AppTutorialActivity);

        host.top().findViewById(R.id.tutorial_cancel).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 20000));
        assertEquals("ACTIVATED",
                CarApplicationStore.getInstance(host.app()).getAppStatus("socialapp"));

        // the tile's main action, stored from the socialapp Manifest.json, opens the main screen
        AdapterView<?> grid = (AdapterView<?>) host.top().findViewById(R.id.pager_top)
                .findViewById(R.id.drag_app_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        host.step();
        assertTrue(host.top() instanceof SocialMainActivity);
    }
}
