/*
 * Drives MainActivity's two drag grids without a system drag session. drag() long-presses a cell,
 * cancels the touch, then hands DragEvents straight to each grid's OnDragListener in the order the
 * system sends them. Each test seeds CarApplicationStore through DashboardTest.addApp, starts the
 * activity with the app pool opened, then drops or taps. It reads the result back from the store,
 * the latest dialog or the next started activity. setUp resets the store singleton and any running
 * drag animation, and sets both tutorial flags, so every test starts from an empty store.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.draggrid.DragAnimationHolder;
import com.sysalio.connected.base.ui.main.draggrid.DragGridView;
import com.sysalio.connected.base.ui.main.popups.DownloadPopup;
import com.sysalio.connected.base.ui.main.popups.LegalDisclaimerPopup;
import com.sysalio.connected.base.ui.main.popups.SetupReminderPopup;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.core.services.application.CarApplicationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


/**
 * The status rules of the dashboard grid: what a drop into the top grid (activate) or the app
 * pool (deactivate) does for each app status, and what a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppGridStatusRulesTest {

    /**
     * Kept so that a test can cycle the activity through pause, stop and restart.
     */
    private ActivityController<MainActivity> mController;

    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Clears the singleton by reflection, so apps added by an earlier test do not show; the
        // next getInstance builds a fresh store.
        ReflectionHelpers.setStaticField(CarApplicationStore.class, "sInstance", null);
        // Ends a drag animation that an earlier test may have left running, since the tests assert
        // isAnimating() is false.
        DragAnimationHolder.INSTANCE.finish();
        Application app = RuntimeEnvironment.getApplication();
        ConnectedPreferences.setTutorialAbsolved(app, true);
        ConnectedPreferences.setTutorialWasHighlighted(app, true);
    }

    private void start() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        // Runs work posted during setup before openAppPool checks whether the pane is shown.
        ShadowLooper.idleMainLooper();
        openAppPool();
    }

    private void openAppPool() {
        // Skips the tap when the pane is already shown, so calling this again after the lifecycle
        // cycle is harmless.
        if (mActivity.findViewById(R.id.drag_app_pane).isShown()) {
            return;
        }
        // The user opens the app pool tab.
        View tab = mActivity.findViewById(R.id.tab_app_below);
        // The tap lands 10 px to the right of the first tab's width and 5 px below the top of the
        // tab view.
        float x = mActivity.getResources().getDimension(R.dimen.connected_tab1_width) + 10;
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        // Lets work posted by the tap run for up to 2 seconds of looper time.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    private String status(String id) {
        return CarApplicationStore.getInstance(mActivity).getAppStatus(id);
    }

    private DragGridView grid(int pagerId) {
        ViewPager pager = (ViewPager) mActivity.findViewById(pagerId);
        return findGrid(pager);
    }

    private static DragGridView findGrid(View view) {
        // Both checks are needed: the first shown DragGridView, searched depth-first, is returned,
        // so grids on pages that are not shown are skipped.
        if (view instanceof DragGridView && view.isShown()) {
            return (DragGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DragGridView g = findGrid(((ViewGroup) view).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** Index of the cell of the app with this name in the grid. */
    private static int cell(DragGridView grid, String name) {
        // Matches by the text in each cell's R.id.text_slot and returns -1 if no cell carries that
        // name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text_slot)).getText()
                    .toString())) {
                return i;
            }
        }
        return -1;
    }

    private static DragEvent event(int action, Object localState) {
        // Every event sits at the fixed point (10, 10) and carries the dragged cell as its local
        // state.
        return DragEvent.obtain(action, 10, 10, 0, 0, 0, localState, null, null, null, null, false);
    }

    private static void deliver(View target, DragEvent event) {
        // View has no public getter for its OnDragListener, so it is read through the hidden
        // getListenerInfo() and its mOnDragListener field.
        Object info = ReflectionHelpers.callInstanceMethod(target, "getListenerInfo");
        View.OnDragListener listener = ReflectionHelpers.getField(info, "mOnDragListener");
        listener.onDrag(target, event);
    }

    /** Long-presses cell index of grid from and drops it on grid to, as the user and system do. */
    private void drag(DragGridView from, int index, DragGridView to) {
        View cell = from.getChildAt(index);
        // Centre of the cell in the grid's own coordinates, where both touch events are sent.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper past the long-press timeout plus 100 ms, so the grid's long-press
        // fires before the touch ends.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100,
                java.util.concurrent.TimeUnit.MILLISECONDS);
        // CANCEL rather than UP ends the gesture, as happens when a drag takes over the touch.
        from.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, x, y, 0));
        // The system order: DRAG_STARTED to both grids, DROP only to the target, then DRAG_ENDED
        // to both.
        deliver(from, event(DragEvent.ACTION_DRAG_STARTED, cell));
        deliver(to, event(DragEvent.ACTION_DRAG_STARTED, cell));
        deliver(to, event(DragEvent.ACTION_DROP, cell));
        deliver(from, event(DragEvent.ACTION_DRAG_ENDED, cell));
        deliver(to, event(DragEvent.ACTION_DRAG_ENDED, cell));
        ShadowLooper.idleMainLooper();
    }

    private Dialog clickInLatestPopup(int buttonId) {
        // Takes the dialog opened by the preceding drop, clicks the given button, then runs up to
        // 2 seconds of posted work.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return popup;
    }

    @Test
    public void dropIntoTopActivatesAndDropIntoPoolDeactivates() {
        // A DEACTIVATED app dropped on top becomes ACTIVATED; an ACTIVATED_AND_LOGGED_OUT app
        // dropped in the pool becomes DEACTIVATED_AND_LOGGED_OUT, so the logged-out part survives.
        DashboardTest.addApp("radio", "Radio", "DEACTIVATED");
        DashboardTest.addApp("news", "News", "ACTIVATED_AND_LOGGED_OUT");
        start();

        drag(grid(R.id.pager_bottom), cell(grid(R.id.pager_bottom), "Radio"), grid(R.id.pager_top));
        assertEquals("ACTIVATED", status("radio"));

        drag(grid(R.id.pager_top), cell(grid(R.id.pager_top), "News"), grid(R.id.pager_bottom));
        assertEquals("DEACTIVATED_AND_LOGGED_OUT", status("news"));
        // Only Radio is left in the top grid once News has moved to the pool.
        assertEquals("[Radio]", DashboardTest.texts(grid(R.id.pager_top)).toString());
    }

    @Test
    public void statusesThatNeedTheUserAskFirst() {
        DashboardTest.addApp("a", "Legal", "READ_DISCLAIMER");
        DashboardTest.addApp("b", "Setup", "NOT_CONFIGURED");
        DashboardTest.addApp("c", "Store", "NOT_INSTALLED");
        start();

        // Each of these statuses opens a popup first; confirming the disclaimer popup turns
        // READ_DISCLAIMER into ACTIVATED.
        drag(grid(R.id.pager_bottom), cell(grid(R.id.pager_bottom), "Legal"), grid(R.id.pager_top));
        assertTrue(clickInLatestPopup(R.id.popup_ok) instanceof LegalDisclaimerPopup);
        assertEquals("ACTIVATED", status("a"));

        drag(grid(R.id.pager_bottom), cell(grid(R.id.pager_bottom), "Setup"), grid(R.id.pager_top));
        assertTrue(clickInLatestPopup(R.id.popup_ok) instanceof SetupReminderPopup);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // addApp stores "com.example.<id>.SETTINGS" as the settings action, so app "b" gives this
        // action.
        assertEquals("com.example.b.SETTINGS", settings.getAction());
        // Back from the app's settings, not set up yet: the app returns to the pool.
        mController.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("NOT_CONFIGURED", status("b"));
        assertFalse(DragAnimationHolder.INSTANCE.isAnimating());

        // Called again because the pane may not be shown after the restart; it does nothing if the
        // pane is open.
        openAppPool();
        drag(grid(R.id.pager_bottom), cell(grid(R.id.pager_bottom), "Store"), grid(R.id.pager_top));
        assertTrue(clickInLatestPopup(R.id.popup_ok) instanceof DownloadPopup);
        // Confirming the download popup leaves the status at NOT_INSTALLED.
        assertEquals("NOT_INSTALLED", status("c"));
        assertFalse(DragAnimationHolder.INSTANCE.isAnimating());
    }

    @Test
    public void tapOpensSettingsOfUnconfiguredAppsAndElseTheMainScreen() {
        DashboardTest.addApp("b", "Setup", "NOT_CONFIGURED");
        DashboardTest.addApp("n", "News", "ACTIVATED");
        start();

        DragGridView top = grid(R.id.pager_top);
        // The top grid holds only the ACTIVATED app News, so index 0 is News and its MAIN action
        // starts. In the pool, index 0 is Setup, whose SETTINGS action starts.
        top.performItemClick(top.getChildAt(0), 0, 0);
        assertEquals("com.example.n.MAIN",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        DragGridView pool = grid(R.id.pager_bottom);
        pool.performItemClick(pool.getChildAt(0), 0, 0);
        assertEquals("com.example.b.SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
