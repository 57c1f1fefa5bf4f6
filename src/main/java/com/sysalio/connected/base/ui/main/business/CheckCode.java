/*
 * Maps short check result codes to constants and back; the static block fills REVERSE_LOOKUP from
 * values(), and toEnum reads it, giving UNKNOWN for unmatched or null codes.
 */
package com.sysalio.connected.base.ui.main.business;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public enum CheckCode {
	CONNECTION_NOT_AVAILABLE("2"), OAP_FAILED("3"), CONNECTION_INTERRUPTED(
			"3"), AUTHENTICATION_FAILED("4"), INTERFACE_VERSIONING_FAILED(
			"5"), PROXY_NOT_AVAILABLE("6"), CERTIFICATE_DEFICIENT("7"), CANCELED_BY_USER(
			"8"), AUDIO_FAILED("9"), ALL_CHECK_SUCCESSFULL("a"), UNKNOWN("y");

	@SuppressLint("UseSparseArrays")
	private static final Map<String, CheckCode> REVERSE_LOOKUP = new HashMap<String, CheckCode>(
			CheckCode.values().length);

	private final String mCodeString;

	private CheckCode(final String code) {
		mCodeString = code;
	}

	public String getCodeString() {
		return mCodeString;
	}

	static {
		// Insertion follows declaration order, so for the shared code "3" CONNECTION_INTERRUPTED
		// overwrites OAP_FAILED and toEnum("3") yields CONNECTION_INTERRUPTED.
		for (final CheckCode e : values()) {
			REVERSE_LOOKUP.put(e.mCodeString, e);
		}
	}

	public static CheckCode toEnum(final String value) {
		CheckCode type = REVERSE_LOOKUP.get(value);
		if (type == null) {
			type = UNKNOWN;
		}
		return type;
	}
}
