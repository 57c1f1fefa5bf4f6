/*
 * Parses car UI descriptions with WidgetManager and checks what its lookups return. One test reads
 * the social app's XML asset and looks up widgets by widget id and state id, and events by their
 * role. The other tests pass short XML bodies through the parse helper, which wraps each one in a
 * pluginApp root. Each test builds its own WidgetManager, so no parsed state is shared between
 * tests. A rejected description is expected to surface as a CarUiException from parse, while
 * checkModel and checkAction report unknown or mistyped ids with an IllegalStateException.
 */
package com.sysalio.connected.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sysalio.connected.internal.ui.action.ActionType;
import com.sysalio.connected.internal.ui.action.CombinedAction;
import com.sysalio.connected.internal.ui.model.DataModel;
import com.sysalio.connected.internal.ui.model.IntModel;
import com.sysalio.connected.internal.ui.model.TextIdModel;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.ui.widget.CarCheckbox;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.ui.widget.CarLabel;
import com.sysalio.connected.ui.widget.CarList;
import com.sysalio.connected.ui.widget.CarSeparator;
import com.sysalio.connected.ui.widget.CarToolbarButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The UI description parser: the social car app's description and the errors it rejects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetManagerTest {

    /**
     * The path is relative, so the test depends on the module directory being the working
     * directory; if the file is not found there, FileInputStream throws and the test fails through
     * the declared IOException.
     */
    static final String SOCIAL_DESCRIPTION =
            "src/main/assets/carapplications/socialapp/rhmi/ui_description.xml";

    @Test
    public void socialDescriptionHoldsWhatTheCarScreensLookUp() throws IOException {
        WidgetManager wm = new WidgetManager("parse");
        // In every two-argument findWidgetById call below, the first argument is the widget's id
        // and the second is the id of the state holding it: 26 is found under 675 but not under
        // 674, and 674 is found under itself.
        wm.parse(new FileInputStream(SOCIAL_DESCRIPTION));

        // ids of social/hmi (state, component) with the type the screens cast them to
        assertTrue(wm.findWidgetById(1, 674) instanceof CarList);
        assertTrue(wm.findWidgetById(26, 675) instanceof CarToolbarButton);
        assertTrue(wm.findWidgetById(420, 689) instanceof CarButton);
        assertTrue(wm.findWidgetById(434, 690) instanceof CarLabel);
        assertTrue(wm.findWidgetById(446, 690) instanceof CarSeparator);
        assertTrue(wm.findWidgetById(233, 682) instanceof CarImage);
        assertTrue(wm.findWidgetById(327, 685) instanceof CarCheckbox);
        assertTrue(wm.findWidgetById(4501, 4500) instanceof CarToolbarButton);
        assertTrue(wm.findWidgetById(4509, 4500) instanceof CarList);
        // a component is found only in its own state; the state is found as its own widget
        assertNull(wm.findWidgetById(26, 674));
        assertEquals(674, wm.findWidgetById(674, 674).getId());
        // The lookup without a state id returns the same object as the lookup of list 1 in state
        // 674, so assertEquals compares two references to one widget.
        assertEquals(wm.findWidgetById(1, 674), wm.findWidgetById(1));

        // The entry button and the events are found by their role in the description, not by id;
        // the expected ids tie the test to the asset's current content.
        assertEquals(948, wm.findEntryButton().getId());
        assertEquals(671, wm.findFocusEvent().getId());
        assertEquals(672, wm.findMultimediaInfoEvent().getId());
        assertEquals(723, wm.findNotificationIconEvent().getId());
        assertEquals(715, wm.findActionEvent(ActionType.CALL).getId());
        assertEquals(716, wm.findActionEvent(ActionType.NAVIGATE).getId());
        // The asset declares three readout actions, and findActionEvents returns every match for
        // the type.
        assertEquals(3, wm.findActionEvents(ActionType.READOUT).size());
        // the status bar takes strings and text ids
        assertEquals(673, wm.findStatusBarEvent(DataModel.class).getId());
        // Both model classes resolve to the same status bar event 673, so either type of value
        // finds it.
        assertEquals(673, wm.findStatusBarEvent(TextIdModel.class).getId());
    }

    @Test
    public void combinedActionsAreFoundByTheirRaAction() {
        // Model 10 is an int model and 11 a list model. Combined action 20 (raAction 21) targets
        // model 10 synchronously, and 22 (raAction 23) moves to state 1 without sync. The list
        // uses model 11 and action 20, so every id the body names is declared, which the rejection
        // test shows is required.
        WidgetManager wm = parse("<models><raIntModel id='10'/><raListModel id='11'/></models>"
                + "<actions><combinedAction id='20' raAction='21' sync='true' targetModel='10'/>"
                + "<combinedAction id='22' raAction='23' sync='false' target='1'/></actions>"
                + "<hmiStates><hmiState id='1'><list id='2' model='11' action='20'/></hmiState>"
                + "</hmiStates>");
        // The lookup key is the raAction id, not the combined action's own id: 21 finds action 20.
        CombinedAction sync = wm.findCombinedActionForActionId(21);
        assertEquals(20, sync.getId());
        assertEquals(10, sync.getTargetModelId());
        assertTrue(sync.isSynchronized());
        assertTrue(!wm.findCombinedActionForActionId(23).isSynchronized());
        // 20 is a combined action's own id, not a raAction id, so this lookup yields null.
        assertNull(wm.findCombinedActionForActionId(20));
        // Neither call may throw: 21 is a declared raAction and 10 is a model of the requested
        // class.
        wm.checkAction(21);
        wm.checkModel(10, IntModel.class);
        try {
            // Model 11 exists but is a list model, so the class check fails, not the id check.
            wm.checkModel(11, IntModel.class);
            fail("a list model is no int model");
        } catch (IllegalStateException expected) {
        }
        try {
            wm.checkAction(24);
            fail("undeclared action");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void invalidDescriptionsAreRejected() {
        // Each string is a pluginApp body that parse must reject. The last three are, in order, a
        // slider component, a model without an id attribute, and an hmiStates element that is
        // never closed.
        String[] invalid = {
            // a component naming an undeclared model
            "<hmiStates><hmiState id='1'><label id='2' textModel='9'/></hmiState></hmiStates>",
            // an id declared twice
            "<models><raDataModel id='3'/><raBoolModel id='3'/></models>",
            // a combined action moving to an undeclared state
            "<actions><combinedAction id='4' raAction='5' target='99'/></actions>",
            // a link action of an unknown type
            "<models><raDataModel id='6'/></models>"
                    + "<actions><linkAction id='7' actionType='fly' linkModel='6'/></actions>",
            "<hmiStates><hmiState id='1'><slider id='8'/></hmiState></hmiStates>",
            "<models><raDataModel/></models>",
            "<hmiStates>"
        };
        // A fragment that parses fails the test with its XML in the message. Any exception other
        // than CarUiException escapes the catch and fails the test as well.
        for (String xml : invalid) {
            try {
                parse(xml);
                fail("accepted: " + xml);
            } catch (CarUiException expected) {
            }
        }
    }

    /**
     * Wraps the body in a pluginApp root so each fragment forms one XML document. getBytes uses
     * the platform default charset, which is enough for these ASCII-only fragments.
     */
    private static WidgetManager parse(String body) {
        WidgetManager wm = new WidgetManager("parse");
        wm.parse(new ByteArrayInputStream(("<pluginApp>" + body + "</pluginApp>").getBytes()));
        return wm;
    }
}
