/*
 * Covers the tutorial's ways out and its restore. On a first dashboard start, the dashboard
 * redirects to the tutorial and finishes itself. Paging to the fifth page and tapping the last
 * pager icon stores the absolved flag and returns to the dashboard. Recreating the tutorial keeps
 * the current page, and a launch flagged with accessedFromInfoSection only finishes. The main
 * looper is idled after every page change, so the page label has updated before it is read.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.ConnectedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tutorial: shown on the dashboard's first start, paged to its end, and closed to the
 * dashboard; opened from the Info menu it only closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoTutorialActivityTest {

    @Test
    public void firstStartShowsTheTutorialAndItsEndOpensTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric starts each test with empty preferences, so the tutorial is not yet absolved
        // and the dashboard's setup starts it.
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        Intent shown = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(InfoTutorialActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());

        // Built from the dashboard's own intent, which carries no Info extra, so the tutorial runs
        // on its first-start path.
        InfoTutorialActivity tutorial = Robolectric.buildActivity(InfoTutorialActivity.class, shown)
                .setup().get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
        TextView page = (TextView) tutorial.findViewById(R.id.tutorial_page);
        // The label counts pages from one over five pages: item 0 reads "1/5" and item 4 reads
        // "5/5".
        assertEquals("1/5", page.getText().toString());
        // Steps through items 1 to 4 one at a time, without animation, idling the looper after
        // each step so the page-change callbacks run.
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("5/5", page.getText().toString());
        // The video is looked up in the pager's last child view. Its URI must open through the
        // content resolver, so a missing or misnamed video resource fails here.
        VideoView video = (VideoView) pager.getChildAt(pager.getChildCount() - 1)
                .findViewById(R.id.tutorial_video);
        assertNotNull(app.getContentResolver()
                .openInputStream(Uri.parse(shadowOf(video).getVideoURIString())));
        // On the last page this icon must store the absolved flag, start the dashboard and finish
        // the tutorial.
        tutorial.findViewById(R.id.pager_bar_icon_6).performClick();

        assertTrue(ConnectedPreferences.isTutorialAbsolved(app));
        assertEquals(MainActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void aRecreatedTutorialShowsItsLastPage() {
        // The Info extra keeps the tutorial off the first-start path, so only restoration is under
        // test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoTutorialActivity.class)
                .putExtra("accessedFromInfoSection", true);
        ActivityController<InfoTutorialActivity> controller =
                Robolectric.buildActivity(InfoTutorialActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(4, false);
        // Lets the page-change callbacks for item 4 run before the activity is recreated.
        ShadowLooper.idleMainLooper();

        // e.g. turned: the new instance builds the last pages first
        InfoTutorialActivity tutorial = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // Both the pager item and the label must come back as the last page: item 4, which reads
        // "5/5".
        assertEquals(4, ((ViewPager) tutorial.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("5/5", ((TextView) tutorial.findViewById(R.id.tutorial_page)).getText()
                .toString());
    }

    @Test
    public void fromInfoTheTutorialOnlyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoTutorialActivity.class)
                .putExtra("accessedFromInfoSection", true);
        InfoTutorialActivity tutorial = Robolectric.buildActivity(InfoTutorialActivity.class, intent)
                .setup().get();
        tutorial.findViewById(R.id.tutorial_cancel).performClick();
        // No activity may start: from Info, cancelling returns by finishing alone.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
    }
}
