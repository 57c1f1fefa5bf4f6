/*
 * Emulates iDrive controller input by turning each button action into a JSON string and writing it
 * through an InternalCarDataManager to one fixed data id. Each public button method picks a button
 * constant and an action value, and createJsonCommand turns these, plus the instance's ordinal,
 * into the text. Raw value access and listener registration pass straight to the same data
 * manager. Listeners are kept in a map by property name, and the callback given to the data
 * manager at construction uses that map to deliver changes. destroy releases the data manager and
 * clears the field.
 */
package com.sysalio.connected.internal.touchcommand;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.car.InternalCarDataManager;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.touchcommand.CarTouchCommandListener;
import com.sysalio.connected.touchcommand.CarTouchCommandManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides functionality to emulate touch user input interaction with the
 * infotainment system.
 */
public class InternalCarTouchCommandManager implements CarTouchCommandManager {

	/**
	 * Used by createJsonCommand. The three %d slots take the instance ordinal, the button ordinal
	 * and the action value, in that order. So the JSON "command" key carries the button and
	 * "value" carries the press state or rotation step.
	 */
	private static final String HMI_IDRIVE_COMMAND = "{\"iDrive\":{\"instance\":%d,\"command\":%d,\"value\":%d}}";

	/**
	 * Holds at most one listener per property key. A second addRawListener call for the same key
	 * replaces the first, and the callback looks up entries here by the changed property's name.
	 */
	private final Map<String, CarTouchCommandListener> mListeners = new HashMap<String, CarTouchCommandListener>();

	/**
	 * Not final because destroy sets it to null after releasing it. The button, raw value and
	 * listener methods all call through it.
	 */
	private InternalCarDataManager mCarDataManager;

	/**
	 * Only declaration order matters here, because each constant's ordinal is the value written:
	 * RELEASED is 0, PRESSED is 1 and LONG_PRESSED is 2. Reordering the constants changes what is
	 * sent.
	 */
	private enum IDriveCommands {
		RELEASED, PRESSED, LONG_PRESSED
	}

	/**
	 * Each constant's ordinal becomes the JSON "command" number, for example IE_MenuButton is 1,
	 * IE_ShiftNorth is 9 and IE_Rotation is 13. Inserting or moving a constant shifts every later
	 * number.
	 */
	private enum IDriveButtons {
		IE_none, IE_MenuButton, IE_BackButton, IE_OptionButton, IE_CDButton, IE_RadioButton, IE_TelButton, IE_NaviButton, IE_CentralButton, IE_ShiftNorth, IE_ShiftSouth, IE_ShiftWest, IE_ShiftEast, IE_Rotation, IE_FondOnOffButton, IE_FondSelectButton, IE_Reserved1, IE_Reserved2, IE_Reserved3, IE_Reserved4, IE_Reserved5
	}

	/**
	 * Receives property changes from the data manager created in the constructor and routes each
	 * one to the listener registered under its name. Changes for names with no listener are
	 * dropped.
	 */
	private final CdsAdapterCallback mCallback = new CdsAdapterCallback() {
		@Override
		public void onPropertyChanged(final int handle, final String ident,
		        final String name, final String value) {
			CarTouchCommandListener listener = mListeners.get(name);
			if (listener != null) {
				// Text-only updates reach the listener with a null binary argument, so listeners
				// handle both forms through this one method.
				listener.onRawPropertyChanged(name, value, null);
			}
		}

		@Override
		public void onPropertyChangedBinary(final int handle, final String ident,
		        final String name, final String value, final byte[] binaryValue) {
			// Same lookup as the text variant, but the byte array from the data manager is handed
			// on to the listener together with the text value.
			CarTouchCommandListener listener = mListeners.get(name);
			if (listener != null) {
				listener.onRawPropertyChanged(name, value, binaryValue);
			}
		}
	};

	/**
	 * The CarTouchCommandManager constructor.
	 * 
	 * @param context
	 *            the global car context. Must not be null.
	 */
	public InternalCarTouchCommandManager(final CarContext context) {
		// Field initializers run before this body, so mCallback is already set when the data
		// manager is built with it.
		mCarDataManager = new InternalCarDataManager(context, mCallback);
	}

	@Override
	public void menuButtonPress(IDriveInstance instance) {
		// Every button method follows this pattern: it builds the JSON for one button and action
		// and writes it to data id 95 through setValue. With an instance whose ordinal is 0, this
		// call writes {"iDrive":{"instance":0,"command":1,"value":1}}.
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_MenuButton,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void menuButtonLongPress(IDriveInstance instance) {
		// Sends action value 2 in a single write. Nothing here times the hold or sends a release
		// afterwards, so the caller sends the release itself.
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_MenuButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void menuButtonRelease(IDriveInstance instance) {
		// Sends value 0 for the same button, so a full click is two separate writes: a press call
		// followed by this one.
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_MenuButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void backButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_BackButton,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void backButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_BackButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void backButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_BackButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void optionButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_OptionButton,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void optionButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_OptionButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void optionButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_OptionButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void cDButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_CDButton, IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void cDButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_CDButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void cDButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_CDButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void radioButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_RadioButton,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void radioButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_RadioButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void radioButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_RadioButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void phoneButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_TelButton, IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void phoneButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_TelButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void phoneButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_TelButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void naviButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_NaviButton, IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void naviButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_NaviButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void naviButtonRelease(IDriveInstance instance) {
		mCarDataManager
		        .setValue(95, createJsonCommand(instance,
		                IDriveButtons.IE_NaviButton, IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_CentralButton,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void centralButtonLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_CentralButton,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void centralButtonRelease(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_CentralButton,
		                IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonShiftNorthPress(IDriveInstance instance) {
		// Shift directions are separate buttons rather than values. With instance ordinal 0, a
		// north press writes {"iDrive":{"instance":0,"command":9,"value":1}}.
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftNorth,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftNorthLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftNorth,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftNorthRelease(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftNorth,
		                IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonShiftSouthPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftSouth,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftSouthLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftSouth,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftSouthRelease(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftSouth,
		                IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonShiftEastPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftEast,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftEastLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftEast,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftEastRelease(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftEast,
		                IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonShiftWestPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftWest,
		                IDriveCommands.PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftWestLongPress(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftWest,
		                IDriveCommands.LONG_PRESSED.ordinal()));
	}

	@Override
	public void centralButtonShiftWestRelease(IDriveInstance instance) {
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_ShiftWest,
		                IDriveCommands.RELEASED.ordinal()));
	}

	@Override
	public void centralButtonRotateLeft(IDriveInstance instance) {
		// Rotation has no press state; the step -1 takes the place of the action value, giving
		// "command":13,"value":-1. Each call sends exactly one step.
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_Rotation, -1));
	}

	@Override
	public void centralButtonRotateRight(IDriveInstance instance) {
		// Sends a single step of +1 on the same rotation button, so a larger turn needs repeated
		// calls.
		mCarDataManager.setValue(95,
		        createJsonCommand(instance, IDriveButtons.IE_Rotation, 1));
	}

	/**
	 * Create a JSON command string using instance, button and command Ids.
	 * 
	 * @param instance
	 *            the instance Id.
	 * @param button
	 *            the button Id.
	 * @param command
	 *            the command Id.
	 * @return the JSON string.
	 */
	private String createJsonCommand(IDriveInstance instance, IDriveButtons button,
	        int command) {
		// Uses ordinals rather than names, so the output depends on the declaration order of
		// IDriveInstance and IDriveButtons, and, for non-rotation calls, of IDriveCommands. A null
		// instance fails with a NullPointerException at instance.ordinal() before anything is
		// written.
		return String
		        .format(HMI_IDRIVE_COMMAND, instance.ordinal(), button.ordinal(), command);
	}

	@Override
	public String getRawValue(String property) throws CarDataException {
		// Reads go straight to the data manager, and any CarDataException it raises passes through
		// to the caller.
		return mCarDataManager.getRawValue(property);
	}

	@Override
	public void setRawValue(String property, String value) throws CarDataException,
	        IllegalArgumentException {
		// Writes the text value through the data manager unchanged; its exceptions propagate to
		// the caller.
		mCarDataManager.setRawValue(property, value);
	}

	public void setRawValueBinary(String property, String value, byte[] binaryValue)
	        throws CarDataException, IllegalArgumentException {
		// Declared without @Override; forwards the text value together with the byte array in one
		// call to the data manager.
		mCarDataManager.setRawValueBinary(property, value, binaryValue);
	}

	@Override
	public void destroy() {
		// The null check turns a repeated destroy call into a no-op, so the data manager is
		// released only once.
		if (null != mCarDataManager) {
			mCarDataManager.destroy();
			mCarDataManager = null;
		}
	}

	@Override
	public void addRawListener(String propertyKey, int pollingInterval, CarTouchCommandListener listener)
	        throws CarDataException, IllegalArgumentException {
		// The listener is stored before subscribing, so it is already in the map if the callback
		// looks it up. The key serves as both the map key and the subscription key, and
		// pollingInterval goes to the data manager unchanged.
		mListeners.put(propertyKey, listener);
		mCarDataManager.addRawListener(propertyKey, pollingInterval);
	}

	@Override
	public void removeRawListener(String propertyKey) throws CarDataException {
		// The local mapping is dropped and the data manager subscription for this key is removed.
		if (mListeners.containsKey(propertyKey)) {
			// A key that is not in the map, including one already removed, leaves the data manager
			// untouched.
			mListeners.remove(propertyKey);
			mCarDataManager.removeRawListener(propertyKey);
		}
	}
}
