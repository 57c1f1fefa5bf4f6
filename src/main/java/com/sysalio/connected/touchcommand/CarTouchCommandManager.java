package com.sysalio.connected.touchcommand;

import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.touchcommand.IDriveInstance;

/**
 * Emulates iDrive controller input on the head unit (menu, back, option, CD, radio, phone and
 * navigation buttons, the central button with its shift directions and rotation) and gives raw
 * access to CDS properties.
 */
public interface CarTouchCommandManager {

    /**
     * Sends a press of the menu button.
     *
     * @param instance the iDrive controller
     */
    void menuButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the menu button.
     *
     * @param instance the iDrive controller
     */
    void menuButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the menu button.
     *
     * @param instance the iDrive controller
     */
    void menuButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the back button.
     *
     * @param instance the iDrive controller
     */
    void backButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the back button.
     *
     * @param instance the iDrive controller
     */
    void backButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the back button.
     *
     * @param instance the iDrive controller
     */
    void backButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the option button.
     *
     * @param instance the iDrive controller
     */
    void optionButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the option button.
     *
     * @param instance the iDrive controller
     */
    void optionButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the option button.
     *
     * @param instance the iDrive controller
     */
    void optionButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the CDbutton.
     *
     * @param instance the iDrive controller
     */
    void cDButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the CDbutton.
     *
     * @param instance the iDrive controller
     */
    void cDButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the CDbutton.
     *
     * @param instance the iDrive controller
     */
    void cDButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the radio button.
     *
     * @param instance the iDrive controller
     */
    void radioButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the radio button.
     *
     * @param instance the iDrive controller
     */
    void radioButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the radio button.
     *
     * @param instance the iDrive controller
     */
    void radioButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the phone button.
     *
     * @param instance the iDrive controller
     */
    void phoneButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the phone button.
     *
     * @param instance the iDrive controller
     */
    void phoneButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the phone button.
     *
     * @param instance the iDrive controller
     */
    void phoneButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the navi button.
     *
     * @param instance the iDrive controller
     */
    void naviButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the navi button.
     *
     * @param instance the iDrive controller
     */
    void naviButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the navi button.
     *
     * @param instance the iDrive controller
     */
    void naviButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the central button.
     *
     * @param instance the iDrive controller
     */
    void centralButtonPress(IDriveInstance instance);

    /**
     * Sends a long press of the central button.
     *
     * @param instance the iDrive controller
     */
    void centralButtonLongPress(IDriveInstance instance);

    /**
     * Sends a release of the central button.
     *
     * @param instance the iDrive controller
     */
    void centralButtonRelease(IDriveInstance instance);

    /**
     * Sends a press of the central button shift north.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftNorthPress(IDriveInstance instance);

    /**
     * Sends a long press of the central button shift north.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftNorthLongPress(IDriveInstance instance);

    /**
     * Sends a release of the central button shift north.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftNorthRelease(IDriveInstance instance);

    /**
     * Sends a press of the central button shift south.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftSouthPress(IDriveInstance instance);

    /**
     * Sends a long press of the central button shift south.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftSouthLongPress(IDriveInstance instance);

    /**
     * Sends a release of the central button shift south.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftSouthRelease(IDriveInstance instance);

    /**
     * Sends a press of the central button shift east.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftEastPress(IDriveInstance instance);

    /**
     * Sends a long press of the central button shift east.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftEastLongPress(IDriveInstance instance);

    /**
     * Sends a release of the central button shift east.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftEastRelease(IDriveInstance instance);

    /**
     * Sends a press of the central button shift west.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftWestPress(IDriveInstance instance);

    /**
     * Sends a long press of the central button shift west.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftWestLongPress(IDriveInstance instance);

    /**
     * Sends a release of the central button shift west.
     *
     * @param instance the iDrive controller
     */
    void centralButtonShiftWestRelease(IDriveInstance instance);

    /**
     * Sends a left turn of the central button.
     *
     * @param instance the iDrive controller
     */
    void centralButtonRotateLeft(IDriveInstance instance);

    /**
     * Sends a right turn of the central button.
     *
     * @param instance the iDrive controller
     */
    void centralButtonRotateRight(IDriveInstance instance);

    /**
     * Reads a CDS property by its name.
     *
     * @param property the CDS property name
     * @return the property value
     * @throws CarDataException if the value cannot be read
     */
    String getRawValue(String property) throws CarDataException;

    /**
     * Writes a CDS property by its name.
     *
     * @param property the CDS property name
     * @param value the new value
     * @throws CarDataException if the value cannot be written
     */
    void setRawValue(String property, String value)
            throws CarDataException, IllegalArgumentException;

    /**
     * Releases the manager; it must not be used afterwards.
     */
    void destroy();

    /**
     * Observes a CDS property by its name; a later call for the same name replaces the listener.
     *
     * @param propertyKey the CDS property name
     * @param pollingInterval the update interval in milliseconds
     * @param listener the listener
     * @throws CarDataException if the property cannot be observed
     */
    void addRawListener(String propertyKey, int pollingInterval, CarTouchCommandListener listener)
            throws CarDataException, IllegalArgumentException;

    /**
     * Removes the listener of a CDS property.
     *
     * @param propertyKey the CDS property name
     * @throws CarDataException if the listener cannot be removed
     */
    void removeRawListener(String propertyKey) throws CarDataException;
}
