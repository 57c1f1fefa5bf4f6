/*
 * Builds MainActivity from a seeded CarApplicationStore and checks which grid shows each app, the
 * vehicle value in the info pane, and the page count of the app pool indicator. The static helpers
 * addApp and texts are also used by AppGridStatusRulesTest, which depends on their action naming.
 * setUp clears the store singleton and ends any drag animation, so each test sees only the apps it
 * adds.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.draggrid.DragAnimationHolder;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.core.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The dashboard: apps activated on the car in the top grid, the others in the app pool, and the
 * vehicle values in the info tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashboardTest {

    /** A 1x1 PNG, as the icon a car application brings. */
    static final byte[] ICON = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC",
            android.util.Base64.DEFAULT);

    /**
     * Stores a minimal JSON descriptor with the id and an English name, ICON as both icons, and
     * the actions "com.example.<id>.MAIN" and "com.example.<id>.SETTINGS". For example,
     * addApp("b", ...) gives "com.example.b.SETTINGS".
     */
    static void addApp(String id, String name, String status) {
        CarApplicationStore.getInstance(RuntimeEnvironment.getApplication()).updateApp(id,
                "com.example." + id, "{\"id\":\"" + id + "\",\"name\":{\"en\":\"" + name + "\"}}",
                status, ICON, ICON, "com.example." + id + ".MAIN", "com.example." + id + ".SETTINGS",
                null, "h", 0L);
    }

    /**
     * Collects the text of every shown TextView, depth-first in child order; views that are not
     * shown, and everything under them, add nothing.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A TextView is taken as a leaf, and its children, if any, are not searched.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Before
    public void setUp() {
        // Clears the singleton so that each test's getInstance builds a fresh, empty store.
        ReflectionHelpers.setStaticField(CarApplicationStore.class, "sInstance", null);
        DragAnimationHolder.INSTANCE.finish();
    }

    @Test
    public void showsActivatedAppsOnTopAndTheOthersInThePool() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedPreferences.setTutorialAbsolved(app, true);
        ConnectedPreferences.setTutorialWasHighlighted(app, true);
        addApp("news", "News", "ACTIVATED");
        addApp("radio", "Radio", "DEACTIVATED");
        addApp("weather", "Weather", "NOT_INSTALLED");
        // The fuel level and a current update date are cached, so the first shown text in the info
        // pane is expected to contain "42".
        CacheHelper.setCDSValue(app, CacheHelper.CDS_KEY_FUEL_LEVEL, "42");
        CacheHelper.setCDSUpdateDate(app, new Date());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();

        List<String> top = texts(activity.findViewById(R.id.pager_top));
        // One entry means only the ACTIVATED app is on top; the DEACTIVATED and NOT_INSTALLED apps
        // both go to the pool.
        assertEquals(top.toString(), 1, top.size());
        assertEquals("News", top.get(0));
        // Made visible directly, because texts skips views that are not shown.
        activity.findViewById(R.id.drag_app_pane).setVisibility(View.VISIBLE);
        List<String> pool = texts(activity.findViewById(R.id.pager_bottom));
        assertEquals(pool.toString(), 2, pool.size());
        assertTrue(pool.contains("Radio") && pool.contains("Weather"));
        List<String> info = texts(activity.findViewById(R.id.drag_status_pane));
        assertTrue(info.toString(), info.get(0).contains("42"));
    }

    @Test
    public void pageIndicatorCountsAllPagesOfTheAppPool() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedPreferences.setTutorialAbsolved(app, true);
        ConnectedPreferences.setTutorialWasHighlighted(app, true);
        for (int i = 0; i < 9; i++) {
            addApp("app" + i, "App " + i, "DEACTIVATED");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .setup();
        ShadowLooper.idleMainLooper();
        // Back on the dashboard from another screen.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();

        View indicator = controller.get().findViewById(R.id.app_grid_deactive_indicator);
        // Integer division gives the items per page; e.g. a width of 480 and an item width of 120
        // give 4.
        int perPage = app.getResources().getDisplayMetrics().widthPixels
                / app.getResources().getDimensionPixelSize(R.dimen.db_item_width);
        // Ceiling division of 9 apps: with 4 per page, (9 + 3) / 4 = 3 pages; with 9 or more per
        // page, 1 page.
        assertEquals((9 + perPage - 1) / perPage,
                (int) ReflectionHelpers.<Integer>getField(indicator, "mPageCount"));
    }
}
