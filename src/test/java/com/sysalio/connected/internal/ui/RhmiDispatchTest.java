/*
 * Runs the social car application against RecordingRhmiAdapter, which keeps resources, model data,
 * triggered events and acknowledged actions instead of talking to a car. The test replaces the
 * manifest's screens for states 681 and 686 with ListActivity and SortActivity and feeds HMI
 * events and actions into the callback the app registered. It then checks the lifecycle calls, the
 * list rows and row requests, the combined action's target state and acknowledgement, and the
 * event sent on restore. TestCarApplication and RecordingRhmiAdapter are public and are also used
 * by InternalSpeechManagerTest.
 */
package com.sysalio.connected.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.Version;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.RhmiAdapter;
import com.sysalio.connected.internal.remoting.RhmiAdapterCallback;
import com.sysalio.connected.ui.CarActivity;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.adapter.TextCarListAdapter;

import de.torvatec.idrive.BMWRemoting.RHMIDataTable;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * The social car app's UI on a recording RHMI adapter: the car's events reach the activities'
 * lifecycle and the widgets' listeners, and widget calls reach the adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RhmiDispatchTest {

    /** Lists rows "a" and "b" in list 222 of state 681; a click starts {@link SortActivity}. */
    public static class ListActivity extends CarActivity {
        /**
         * Lifecycle calls in the order received, compared as a whole list by the test.
         */
        final List<String> mCalls = new ArrayList<String>();

        @Override
        public int getStateId() {
            return 681;
        }

        @Override
        public void onCreate() {
            mCalls.add("onCreate");
        }

        @Override
        public void onStart(Bundle data) {
            mCalls.add("onStart");
            // Widget 222 is the list of state 681 in the description; each start sets a new
            // two-row adapter.
            CarList list = (CarList) findWidgetById(222);
            TextCarListAdapter adapter = new TextCarListAdapter();
            adapter.addItem("a");
            adapter.addItem("b");
            list.setAdapter(adapter);
            list.setOnItemClickListener(new CarList.OnItemClickListener() {
                @Override
                public void onItemClick(CarList carList, int index) {
                    Bundle row = new Bundle();
                    row.putInt("row", index);
                    startCarActivity(SortActivity.class, row);
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            mCalls.add("onResume");
        }

        @Override
        public void onPause() {
            mCalls.add("onPause");
        }

        @Override
        public void onStop() {
            mCalls.add("onStop");
        }
    }

    /** The screen of state 686, started with the clicked row. */
    public static class SortActivity extends CarActivity {
        /**
         * Only onStart is overridden, so only the start and its row are recorded.
         */
        final List<String> mCalls = new ArrayList<String>();

        @Override
        public int getStateId() {
            return 686;
        }

        @Override
        public void onStart(Bundle data) {
            mCalls.add("onStart row " + data.getInt("row"));
        }
    }

    /** Keeps what the app sends to the car. */
    public static class RecordingRhmiAdapter implements RhmiAdapter {
        /**
         * The last callback the app registered; the test drives every car event through it.
         */
        public RhmiAdapterCallback mCallback;
        public final Map<RHMIResourceType, byte[]> mResources =
                new HashMap<RHMIResourceType, byte[]>();
        /**
         * Holds the latest value per model id, since a later setData for the same model replaces
         * the earlier one.
         */
        public final Map<Integer, Object> mData = new LinkedHashMap<Integer, Object>();
        /**
         * Each triggered event as its id, a space and the argument map's text.
         */
        public final List<String> mEvents = new ArrayList<String>();
        public final List<Integer> mAcknowledged = new ArrayList<Integer>();
        public boolean mInitialized;

        @Override
        public int create(String name, Version version, String uri, String handlerId) {
            // Every app handle is 7, the handle the test passes with each simulated event.
            return 7;
        }

        @Override
        public void destroy(int handle) {
        }

        @Override
        public void setRhmiAdapterCallback(int handle, RhmiAdapterCallback callback) {
            mCallback = callback;
        }

        @Override
        public RhmiAdapterCallback getRhmiAdapterCallback(int handle) {
            return mCallback;
        }

        @Override
        public boolean checkResource(int handle, RHMIResourceType type, int length, byte[] md5) {
            // Reports that no resource is present on the car; the test then finds the description,
            // text and image resources recorded by setResource.
            return false;
        }

        @Override
        public void setResource(int handle, RHMIResourceType type, byte[] data) {
            mResources.put(type, data);
        }

        @Override
        public void initialize(int handle) {
            mInitialized = true;
        }

        @Override
        public void setData(int handle, int modelId, Object value) {
            mData.put(modelId, value);
        }

        @Override
        public void unsubscribeActionEvent(int handle, int modelId, String handlerId) {
        }

        @Override
        public void subscribeActionEvent(int handle, int modelId, String handlerId) {
        }

        @Override
        public void subscribeHmiEvent(int handle, int modelId, int eventId, String handlerId) {
        }

        @Override
        public void unsubscribeHmiEvent(int handle, int modelId, int eventId, String handlerId) {
        }

        @Override
        public void setProperty(int handle, int componentId, int propertyId,
                Map<Integer, Object> props) {
        }

        @Override
        public void acknowledgeActionEvent(int handle, int actionId, int token, boolean ok) {
            // Only the action id is kept; the token and result are dropped.
            mAcknowledged.add(actionId);
        }

        @Override
        public void triggerEvent(int handle, int eventId, Map<Object, Object> args) {
            mEvents.add(eventId + " " + args);
        }
    }

    /** The social car app connected to the recording adapter. */
    public static class TestCarApplication extends CarApplication {
        public final RecordingRhmiAdapter mAdapter = new RecordingRhmiAdapter();
        private CarDataManager mCarDataManager;

        @SuppressWarnings("deprecation")
        public TestCarApplication() {
            // Registers the app as socialapp, with the Robolectric application as its Android
            // context.
            super("socialapp", "test.ACTION_LAUNCHER", RuntimeEnvironment.getApplication());
        }

        @Override
        public CarConnection getCarConnection() {
            // Each call returns a new connection object, and every one of them hands out the same
            // recording adapter.
            return new CarConnection() {
                @Override
                public Object getService(String adapterName) {
                    // Only the RHMI adapter is available; any other adapter name gives null.
                    return "RHMI_ADAPTER".equals(adapterName) ? mAdapter : null;
                }

                @Override
                public Version getVersion() {
                    return new Version(1, 0, 0);
                }

                @Override
                public void connect(int authenticationResultCode) {
                }

                @Override
                public void disconnect(int reason) {
                }
            };
        }

        @Override
        public Object getService(String serviceName) {
            // Created on first use and then reused, and returned for any service name.
            if (mCarDataManager == null) {
                mCarDataManager = new CarDataManager(this);
            }
            return mCarDataManager;
        }
    }

    /**
     * Builds a one-entry argument map keyed by the parameter type's byte value, the form in which
     * the callbacks receive arguments.
     */
    private static Map<Byte, Object> args(RhmiParameterType type, Object value) {
        Map<Byte, Object> args = new HashMap<Byte, Object>();
        args.put(type.toByte(), value);
        return args;
    }

    /**
     * Reads a numeric attribute from the social description with XPath, parsing the file again on
     * each call; a missing node gives an empty string, which Integer.parseInt rejects.
     */
    private static int attribute(String xpath) throws Exception {
        return Integer.parseInt(XPathFactory.newInstance().newXPath().evaluate(xpath,
                DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(WidgetManagerTest.SOCIAL_DESCRIPTION)));
    }

    @Test
    public void carEventsDriveActivitiesAndWidgets() throws Exception {
        TestCarApplication app = new TestCarApplication();
        InternalApplication internal = (InternalApplication) app.getInternal();
        // initializeRhmi sends the resources, initializes the app on the adapter and registers the
        // callback that the test uses below.
        internal.initializeRhmi();
        RecordingRhmiAdapter car = app.mAdapter;
        assertTrue(car.mInitialized);
        assertTrue(car.mResources.get(RHMIResourceType.DESCRIPTION).length > 0);
        assertTrue(car.mResources.containsKey(RHMIResourceType.TEXTDB));
        // The image database is sent byte for byte as the images.zip asset, so its length must
        // equal the file's.
        assertEquals(new File("src/main/assets/carapplications/socialapp/rhmi/common/images.zip")
                .length(), car.mResources.get(RHMIResourceType.IMAGEDB).length);

        // the test's screens take states 681 and 686 from the manifest's, set up as
        // InternalApplication sets up those of the manifest
        ActivityManager activities = internal.mActivityManager;
        // Dropping the manifest's activities for states 681 and 686 leaves the test's two classes
        // as the only screens for those states.
        activities.getActivities().removeIf(a -> a.getStateId() == 681 || a.getStateId() == 686);
        activities.initActivities(Arrays.asList(ListActivity.class.getName(),
                SortActivity.class.getName()));
        // Each activity, the remaining manifest ones included, gets the app and has its state
        // machine registered under its state id.
        for (CarActivity activity : activities.getActivities()) {
            activity.setCarApplication(app);
            activities.addStatemachine(activity.getStateId(), activity.getStatemachine());
        }
        ListActivity list = (ListActivity) activities.findActivityForName(
                ListActivity.class.getName());
        SortActivity sort = (SortActivity) activities.findActivityForName(
                SortActivity.class.getName());
        RhmiAdapterCallback callback = car.mCallback;

        // The car shows state 681 and then focuses it, which creates, starts and resumes the list
        // screen.
        callback.onHmiEvent(7, "", 681, RhmiEvent.VISIBLE.toInteger(),
                args(RhmiParameterType.HMIEVENT_PARAM_VISIBLE, true));
        callback.onHmiEvent(7, "", 681, RhmiEvent.FOCUS.toInteger(),
                args(RhmiParameterType.HMIEVENT_PARAM_FOCUS, true));
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), list.mCalls);

        // the adapter's rows reached the list model
        int listModel = attribute("//list[@id='222']/@model");
        // The list model holds a table with both rows, and row 1 has the text b in column 0.
        RHMIDataTable rows = (RHMIDataTable) car.mData.get(listModel);
        assertEquals(2, rows.totalRows.intValue());
        assertEquals("b", rows.data[1][0]);

        // the car asks for rows from 1 on: only the existing row 1 is sent
        Map<Byte, Object> request = args(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_FROM, 1);
        request.put(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_SIZE.toByte(), 5);
        // The request asks for 5 rows from row 1, but only 2 exist, so the table sent back starts
        // at row 1 and holds a single row.
        callback.onHmiEvent(7, "", 222, RhmiEvent.REQUESTDATA.toInteger(), request);
        rows = (RHMIDataTable) car.mData.get(listModel);
        assertEquals(1, rows.fromRow.intValue());
        assertEquals(1, rows.numRows.intValue());

        // a click on row 1: the list's listener starts the next screen, whose state the app
        // writes into the target model of the combined action before acknowledging it
        int combined = attribute("//list[@id='222']/@action");
        int raAction = attribute("//combinedAction[@id='" + combined + "']/@raAction");
        int targetModel = attribute("//combinedAction[@id='" + combined + "']/@targetModel");
        // The list index arrives as a byte; index 1 becomes the row value in SortActivity's
        // bundle.
        callback.onAction(7, "", raAction, args(RhmiParameterType.ACTION_PARAM_LISTINDEX,
                (byte) 1));
        // The new screen's state id 686 is in the combined action's target model, and exactly one
        // acknowledgement, for raAction, was sent.
        assertEquals(686, car.mData.get(targetModel));
        assertEquals(Arrays.asList(raAction), car.mAcknowledged);

        // the car switches the screens
        callback.onHmiEvent(7, "", 681, RhmiEvent.VISIBLE.toInteger(),
                args(RhmiParameterType.HMIEVENT_PARAM_VISIBLE, false));
        callback.onHmiEvent(7, "", 686, RhmiEvent.VISIBLE.toInteger(),
                args(RhmiParameterType.HMIEVENT_PARAM_VISIBLE, true));
        callback.onHmiEvent(7, "", 686, RhmiEvent.FOCUS.toInteger(),
                args(RhmiParameterType.HMIEVENT_PARAM_FOCUS, true));
        // Hiding 681 paused and stopped the list screen without a second onCreate, and showing and
        // focusing 686 started SortActivity with the clicked row.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop"),
                list.mCalls);
        assertEquals(Arrays.asList("onStart row 1"), sort.mCalls);

        // restoring the last screens focuses the first of them
        callback.onHmiEvent(7, "", 0, RhmiEvent.RESTORE_HMI.toInteger(),
                args(RhmiParameterType.PARAM_VALUE, "681,686"));
        // The expected map is compared by its text, so its key must be the parameter's byte and
        // its value the integer 681, as in the map the app passed to triggerEvent.
        Map<Object, Object> focus = new HashMap<Object, Object>();
        focus.put(RhmiParameterType.PARAM_VALUE.toByte(), 681);
        assertEquals("671 " + focus, car.mEvents.get(car.mEvents.size() - 1));
    }
}
