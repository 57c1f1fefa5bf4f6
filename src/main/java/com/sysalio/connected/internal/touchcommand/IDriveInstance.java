package com.sysalio.connected.internal.touchcommand;

/**
 * The iDrive controllers of a vehicle. The ordinal is sent as the "instance" of a touch command.
 */
public enum IDriveInstance {
    /** The controller of the front seats. */
    FRONT
}
