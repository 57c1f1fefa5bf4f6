/*
 * Drives the message-template screens with Robolectric and checks the results through
 * PostTemplateDao. The next helper clicks a view, checks which activity is started, and returns
 * its intent, so screens are chained as list to editor or detail to editor. writeAndSave fills the
 * editor and taps save. The DAO is read fresh from ManagerHolder before each test, after its
 * singleton has been cleared.
 */
package com.sysalio.connected.socialsettings.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sysalio.connected.social.android.activity.SettingsMessageActivity;
import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.R;
import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.model.PostTemplateEnum;
import com.sysalio.connected.socialsettings.util.EditTextCursorWatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Message templates are opened from the message settings, written in the editor, listed first,
 * shown, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostTemplateScreensTest {

    /**
     * Obtained in setUp from the rebuilt ManagerHolder; it is used to check what the screens
     * saved.
     */
    private PostTemplateDao mDao;

    @Before
    public void setUp() {
        // Clearing the singleton makes ManagerHolder rebuild against this test's application
        // instead of keeping an instance from an earlier test.
        ReflectionHelpers.setStaticField(ManagerHolder.class, "sInstance", null);
        mDao = ManagerHolder.getInstance(RuntimeEnvironment.getApplication()).getDaoManager()
                .getPostTemplateDao();
    }

    /**
     * Clicks the view, asserts that the next started activity is of class to, and returns its
     * intent so the caller can build that screen.
     */
    private static Intent next(android.app.Activity from, int viewId, Class<?> to) {
        from.findViewById(viewId).performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the editor from the intent, types the text into the template field, and taps the
     * right-hand image to save.
     */
    private static void writeAndSave(Intent intent, String text) {
        PostTemplateEditActivity editor = Robolectric.buildActivity(PostTemplateEditActivity.class,
                intent).setup().get();
        ((EditTextCursorWatcher) editor.findViewById(R.id.new_post_template)).setText(text);
        editor.findViewById(R.id.image_right).performClick();
    }

    @Test
    public void newTemplateIsSavedFirstEditedAndListed() {
        // The DAO starts with one template per PostTemplateEnum value, as the counts in both tests
        // show.
        int predefined = PostTemplateEnum.values().length;
        Intent toList = next(Robolectric.buildActivity(SettingsMessageActivity.class).setup().get(),
                com.sysalio.connected.social.R.id.tv_preMsg, PostTemplateListActivity.class);
        PostTemplateListActivity list = Robolectric.buildActivity(PostTemplateListActivity.class,
                toList).setup().get();
        writeAndSave(next(list, R.id.image_right, PostTemplateEditActivity.class),
                "Weather in [City]: [TempOut]");

        // getAllOrdered puts the new user template first and numbers sort orders 0, 1, 2 and so on
        // without gaps, which the loop checks.
        List<PostTemplate> templates = mDao.getAllOrdered(RuntimeEnvironment.getApplication());
        assertEquals(predefined + 1, templates.size());
        PostTemplate mine = templates.get(0);
        assertEquals("Weather in [City]: [TempOut]", mine.getText());
        for (int i = 0; i < templates.size(); i++) {
            assertEquals(i, templates.get(i).getSortOrder());
        }

        // a predefined template, tapped in the list and edited, becomes the user's own text
        PostTemplate predefinedOne = templates.get(1);
        list = Robolectric.buildActivity(PostTemplateListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.post_template);
        // Clicks row 1, with both position and id 1, which starts the detail screen.
        rows.performItemClick(null, 1, 1);
        PostTemplateDetailActivity detail = Robolectric.buildActivity(
                PostTemplateDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity())
                .setup().get();
        writeAndSave(next(detail, R.id.image_right, PostTemplateEditActivity.class),
                "Greetings from [City]!");
        // Editing rewrites the same row: the text changes, the resource id becomes 0, and the
        // count stays at predefined + 1.
        PostTemplate edited = mDao.getByKey(predefinedOne.getId());
        assertEquals("Greetings from [City]!", edited.getText());
        assertEquals(0, edited.getTextRid().intValue());
        assertEquals(predefined + 1, mDao.getAll().size());

        list = Robolectric.buildActivity(PostTemplateListActivity.class).setup().get();
        rows = (ListView) list.findViewById(R.id.post_template);
        assertEquals(predefined + 1, rows.getAdapter().getCount());
        assertEquals("Weather in [City]: [TempOut]", rows.getAdapter().getItem(0));
        assertEquals("Greetings from [City]!", rows.getAdapter().getItem(1));
        // A predefined row that was not edited still shows its string resource.
        assertEquals(list.getString(R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_2),
                rows.getAdapter().getItem(2));
    }

    @Test
    public void deletedTemplateLeavesTheList() {
        // This test adds nothing, so the first ordered template is a predefined one.
        PostTemplate first = mDao.getAllOrdered(RuntimeEnvironment.getApplication()).get(0);
        // delete returns the number of rows removed.
        assertEquals(1, mDao.delete(first));
        assertEquals(null, mDao.getByKey(first.getId()));
        assertEquals(PostTemplateEnum.values().length - 1, mDao.getAll().size());
        // deleteAll returns the number removed, which equals the number of templates left.
        assertEquals(PostTemplateEnum.values().length - 1, mDao.deleteAll());
    }
}
