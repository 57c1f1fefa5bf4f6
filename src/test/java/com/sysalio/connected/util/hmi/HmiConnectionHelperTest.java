/*
 * Drives the HMI connect and disconnect dialogs against a CarStub head unit and checks the car
 * application's broadcasts. setUp starts the CarStub and registers a receiver that records each
 * broadcast as its action's last word plus the application id, e.g. "STARTED socialapp". The test
 * calls toggleConnection twice. Each time it finds the dialog by its fragment tag and clicks a
 * button. It then asserts through mHost.runUntil that the expected events and CarStub state
 * appear.
 */
package com.sysalio.connected.util.hmi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.connected.social.bmw.cn.AppHost;
import com.sysalio.connected.social.bmw.cn.ShadowAssetListing;

import carstub.CarStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The developer's HMI dialog: the host of a head unit typed in, Connect starts the car
 * application connected to that head unit; toggled again and confirmed, it stops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetListing.class)
public class HmiConnectionHelperTest {

    private AppHost mHost;
    private CarStub mCar;
    /**
     * A thread-safe list, so the receiver's adds and the reads in the runUntil conditions and
     * failure messages need no locking.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        mHost = new AppHost();
        // the dialog dials the head unit's port 4004
        mCar = new CarStub(System.getProperty(CarStub.HOST_PROPERTY, "127.0.0.1"), 4004);
        mCar.start();
        IntentFilter filter = new IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STARTED");
        filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_STOPPED");
        filter.addAction("com.sysalio.connected.app.ACTION_CAR_APPLICATION_CANNOT_START");
        mHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Keeps only the text after the last underscore of the action. For example,
                // ACTION_CAR_APPLICATION_STOPPED gives "STOPPED".
                // ACTION_CAR_APPLICATION_CANNOT_START gives "START", so a failed start is recorded
                // as "START socialapp".
                mEvents.add(action.substring(action.lastIndexOf('_') + 1) + " "
                        + intent.getStringExtra("EXTRA_APPLICATION_ID"));
            }
        }, filter);
    }

    @After
    public void tearDown() {
        mCar.stop();
    }

    @Test
    public void connectStartsTheCarApplicationOnTheTypedHostAndDisconnectStopsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HmiConnectionHelper.toggleConnection(activity, "socialapp");
        View dialog = dialog(activity, "connect_dialog");
        find(dialog, EditText.class, null).setText(System.getProperty(CarStub.HOST_PROPERTY, "127.0.0.1"));
        find(dialog, Button.class, "Connect").performClick();
        // The events recorded so far become the failure message, which shows what did arrive if
        // the condition never holds.
        assertTrue(mEvents.toString(), mHost.runUntil(() -> mEvents.contains("STARTED socialapp")
                && mCar.getRhmiApp("socialapp") != null && mCar.getSessionCounts()[1] == 1, 60000));

        // With the car application running, the same toggle opens the "disconnect_dialog"
        // confirmation instead of the connect dialog.
        HmiConnectionHelper.toggleConnection(activity, "socialapp");
        find(dialog(activity, "disconnect_dialog"), Button.class, "Yes").performClick();
        assertTrue(mEvents.toString(), mHost.runUntil(() -> mEvents.contains("STOPPED socialapp")
                && mCar.getSessionCounts()[0] == 0, 30000));
    }

    /**
     * Steps the host before and after running pending fragment transactions, so the DialogFragment
     * shown by toggleConnection is attached before its view is read. If no fragment has the tag,
     * the cast gives null and getView throws NullPointerException.
     */
    private View dialog(Activity activity, String tag) {
        mHost.step();
        activity.getFragmentManager().executePendingTransactions();
        mHost.step();
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Depth-first search that returns the first match in child order, or null. A non-null text is
     * compared after a cast to Button, so it may only be given when cls is Button or a subclass of
     * it.
     */
    private static <T extends View> T find(View view, Class<T> cls, String text) {
        if (cls.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
