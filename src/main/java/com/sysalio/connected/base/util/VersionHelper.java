package com.sysalio.connected.base.util;

/**
 * The version helper of the library under the name the base screens use.
 */
public class VersionHelper extends com.sysalio.connected.internal.util.VersionHelper {
}
