/*
 * Declares IM, an empty class with no fields or methods.
 */
package com.sysalio.connected.social.feature.im;

public class IM {
}
