/*
 * Opens the settings activities under Robolectric, changes a setting by clicking or dragging, then
 * builds the screen again to check that the value comes back from SocialSettings. subPage builds
 * SocialSettingSubActivity with the page-type extra that selects the page to show. The nearby
 * settings screen is used both for the distance dialog and to show a category that was switched
 * off on its own page as Off.
 */
package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The settings pages of the main screen's "more" menu store what the user picks and show it again
 * when they are opened the next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialSettingsScreensTest {

    /**
     * The page type travels as an int extra under SETTING_SUB_PAGETYPE; each call builds and sets
     * up a new activity.
     */
    private static SocialSettingSubActivity subPage(int pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialSettingSubActivity.class)
                .putExtra(SocialSettingSubActivity.SETTING_SUB_PAGETYPE, pageType);
        return Robolectric.buildActivity(SocialSettingSubActivity.class, intent).setup().get();
    }

    @Test
    public void messageNotificationSwitchIsStoredAndShownAgain() {
        SettingsMessageActivity first = Robolectric.buildActivity(SettingsMessageActivity.class).setup().get();
        CheckBox notification = (CheckBox) first.findViewById(R.id.switchNotification);
        // The notification switch starts checked, so a single click stores false.
        assertTrue(notification.isChecked());
        notification.performClick();

        SettingsMessageActivity again = Robolectric.buildActivity(SettingsMessageActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.switchNotification)).isChecked());
        // Reading SocialSettings directly confirms that the unchecked box reflects the stored
        // value.
        assertFalse(SocialSettings.INSTANCE.getSwitchNotification(again));
    }

    @Test
    public void contentUpdateDistanceIsPickedInTheDialogAndShownAgain() {
        SettingsNearByActivity first = Robolectric.buildActivity(SettingsNearByActivity.class).setup().get();
        first.findViewById(R.id.layoutContentUpdate).performClick();
        // Picking the third radio button stores 3 and relabels the screen that is still open.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_interval_rb3).performClick();
        assertEquals("Every 3 km", ((TextView) first.findViewById(R.id.tvKM)).getText().toString());
        assertEquals(3, SocialSettings.INSTANCE.getContentUpdate(first));

        SettingsNearByActivity again = Robolectric.buildActivity(SettingsNearByActivity.class).setup().get();
        assertEquals("Every 3 km", ((TextView) again.findViewById(R.id.tvKM)).getText().toString());
        again.findViewById(R.id.layoutContentUpdate).performClick();
        // On reopening, the dialog shows the stored choice as checked and labels it "3 km".
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_interval_rb3);
        assertTrue(((RadioButton) dialog).isChecked());
        assertEquals("3 km", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvInterval3))
                .getText().toString());

        // The manual option changes the open screen's label to "Manual only".
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_interval_rbHand).performClick();
        assertEquals("Manual only", ((TextView) again.findViewById(R.id.tvKM)).getText().toString());
    }

    @Test
    public void diningSwitchOfItsPageIsStoredAndShownAgain() {
        // The dining switch starts on; the click turns it off and stores that.
        CheckBox dining = (CheckBox) subPage(SocialSettingSubActivity.SETTING_SUB_DINING).findViewById(R.id.swDining);
        assertTrue(dining.isChecked());
        dining.performClick();

        assertFalse(((CheckBox) subPage(SocialSettingSubActivity.SETTING_SUB_DINING)
                .findViewById(R.id.swDining)).isChecked());
        // the nearby list shows the category as switched off
        SettingsNearByActivity nearBy = Robolectric.buildActivity(SettingsNearByActivity.class).setup().get();
        ListView list = (ListView) nearBy.findViewById(R.id.id_nearby_sort_listview);
        // Row 0 is built straight from the adapter; it must be the Dining category and must show
        // it as Off.
        View diningRow = list.getAdapter().getView(0, null, list);
        assertEquals("Dining", ((TextView) diningRow.findViewById(R.id.id_listitem_title)).getText().toString());
        assertEquals("Off", ((TextView) diningRow.findViewById(R.id.id_listitem_switch_txt)).getText().toString());
    }

    @Test
    public void draggingACategoryStoresTheNewOrder() {
        SocialSettingSubActivity page = subPage(SocialSettingSubActivity.SETTING_SUB_SORT);
        ListView list = (ListView) page.findViewById(R.id.id_nearby_list);
        // Children 0 and 2 are the first and third rows laid out during setup; their tops give y
        // positions inside those rows.
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // A down on the first row, a move to the third and an up there together form one drag. The
        // 1 px offset keeps each point inside its row.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, first.getTop() + 1, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, third.getTop() + 1, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, third.getTop() + 1, 0));
        ShadowLooper.idleMainLooper();

        // Starting from dining in row 0, as the dining test shows, dragging dining to the third
        // position moves activity and movie up one place each and leaves hotel last.
        List<NearBySortModel> order = SocialSettings.INSTANCE.getNearBySort(page);
        assertEquals(4, order.size());
        assertEquals(R.string.activity, order.get(0).title);
        assertEquals(R.string.movie, order.get(1).title);
        assertEquals(R.string.dining, order.get(2).title);
        assertEquals(R.string.hotel, order.get(3).title);
    }
}
