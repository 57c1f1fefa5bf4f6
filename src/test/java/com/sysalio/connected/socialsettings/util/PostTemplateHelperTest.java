/*
 * Tests PostTemplateHelper with a fake CarContext whose CarDataManager keeps the listener that
 * CdsManager registers. Each test pushes car values by calling that listener directly. Each test
 * then reads getFilteredPostTemplateList and checks which templates are offered and how they are
 * filled. setUp clears the ManagerHolder singleton and registers CdsManager; tearDown removes its
 * listeners, because CdsManager.INSTANCE outlives a single test.
 */
package com.sysalio.connected.socialsettings.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.car.data.NavigationCurrentPositionDescription;
import com.sysalio.connected.car.data.SensorFuel;
import com.sysalio.connected.car.data.SensorOutsideTemperature;
import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.business.CdsManager;
import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.model.PostTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The templates the car offers are filled with the car's values; templates whose values or
 * conditions the car does not meet are left out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostTemplateHelperTest {

    /** The car side: hands the listener the car data values. */
    private CarDataEventListener mCarListener;
    /**
     * The fake car handed to both CdsManager and the helper.
     */
    private CarContext mCar;

    @Before
    public void setUp() {
        // Clearing the singleton rebuilds ManagerHolder against this test's application.
        ReflectionHelpers.setStaticField(ManagerHolder.class, "sInstance", null);
        // The Android context is the test application; service lookups return one CarDataManager
        // created on first use.
        mCar = new CarContext() {
            private CarDataManager mData;

            @Override
            public Context getAndroidContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public Object getService(String name) {
                // Created only once, so every getService call returns the same manager.
                if (mData == null) {
                    mData = new CarDataManager(this) {
                        @Override
                        public void addListener(int type, int interval, CarDataEventListener l) {
                            // Only the last listener added is kept; tests push events by calling
                            // it directly.
                            mCarListener = l;
                        }

                        @Override
                        public void removeListener(int type, CarDataEventListener l) {
                        }
                    };
                }
                return mData;
            }

            @Override
            public void onTerminating() {
            }

            @Override
            protected void onTerminate() {
            }

            @Override
            protected void onCreate() {
            }
        };
        // Registration goes through the fake manager and fills mCarListener, which each test needs
        // before it can push any values.
        CdsManager.INSTANCE.registerListeners(mCar);
    }

    @After
    public void tearDown() {
        CdsManager.INSTANCE.removeListeners();
    }

    @Test
    public void templatesAreFilledWithTheCarsValues() {
        Context context = RuntimeEnvironment.getApplication();
        PostTemplateDao dao = ManagerHolder.getInstance(context).getDaoManager().getPostTemplateDao();
        // Inserted with the constructor values shown; once its variables are known, it is listed
        // first.
        dao.insert(new PostTemplate(null, null, null, "Weather in [City]: [TempOut]", -1, null));
        PostTemplateHelper helper = new PostTemplateHelper(mCar, dao);

        // before the car reports its position, no template with [City] is offered
        List<String> posts = helper.getFilteredPostTemplateList();
        assertTrue(posts.contains("Greetings from the road!"));
        assertFalse(posts.toString(), posts.toString().contains("[City]"));
        assertFalse(posts.toString(), posts.toString().contains("Weather in"));

        // The helper reads the values CdsManager stores from these events, so pushing them through
        // the listener is enough before the next getFilteredPostTemplateList.
        mCarListener.onCarDataChanged(new CarDataEvent(57,
                new NavigationCurrentPositionDescription("Munich", "Leopoldstrasse")));
        mCarListener.onCarDataChanged(new CarDataEvent(78, new SensorOutsideTemperature(-3)));
        posts = helper.getFilteredPostTemplateList();
        // The inserted user template comes first, followed by the greeting without variables.
        assertEquals(posts.toString(), "Greetings from the road!", posts.get(1));
        // startsWith leaves whatever follows the temperature value unchecked.
        assertTrue(posts.get(0), posts.get(0).startsWith("Weather in Munich: -3"));
        assertTrue(posts.contains("I'm in Munich right now."));
        assertTrue(posts.contains("Driving along Leopoldstrasse in Munich."));
        // below 0 °C the "cold" template is offered, the "hot" one is not
        assertTrue(posts.toString(), posts.toString().contains("Brr, it's -3"));
        assertFalse(posts.toString(), posts.toString().contains("What a hot day"));

        // a full tank with little range left (40 l, 8 km) asks for refuelling
        assertFalse(posts.toString(), posts.toString().contains("Need to refuel soon"));
        // A fuel event carrying the values 40 and 8 now makes the refuel template appear.
        mCarListener.onCarDataChanged(new CarDataEvent(71, new SensorFuel(40, 8)));
        posts = helper.getFilteredPostTemplateList();
        assertTrue(posts.toString(), posts.toString().contains("Need to refuel soon"));
    }

    @Test
    public void aBracketedWordThatIsNoVariableLeavesTheValuesInPlace() {
        Context context = RuntimeEnvironment.getApplication();
        PostTemplateDao dao = ManagerHolder.getInstance(context).getDaoManager().getPostTemplateDao();
        dao.insert(new PostTemplate(null, null, null, "[Note] Weather in [City]: [TempOut]", -1, null));
        PostTemplateHelper helper = new PostTemplateHelper(mCar, dao);

        mCarListener.onCarDataChanged(new CarDataEvent(57,
                new NavigationCurrentPositionDescription("Munich", "Leopoldstrasse")));
        mCarListener.onCarDataChanged(new CarDataEvent(78, new SensorOutsideTemperature(-3)));
        List<String> posts = helper.getFilteredPostTemplateList();
        // The unknown bracketed word stays as plain text, while City and TempOut around it are
        // still replaced.
        assertTrue(posts.get(0), posts.get(0).startsWith("[Note] Weather in Munich: -3"));
    }
}
