package com.sysalio.connected.internal.touchcommand;

/**
 * The iDrive controllers of a vehicle. The ordinal is sent as the "instance" of a touch command,
 * so the order must not change.
 */
public enum IDriveInstance {
    /** The controller of the front seats. */
    FRONT,
    /** The controller of the rear seat entertainment, left. */
    REAR_LEFT,
    /** The controller of the rear seat entertainment, right. */
    REAR_RIGHT
}
