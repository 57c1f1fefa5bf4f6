/*
 * Lists the supported devices, each with a display name and a code; toEnum resolves a constant
 * from REVERSE_LOOKUP, which the static block builds once.
 */
package com.sysalio.connected.base.ui.main.business;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the supported Devices.<br/>
 */
public enum Devices {
	SamsungGalaxyS4("Galaxy S4", "11"), LGNexus4("Nexus 4", "12"), UNKNOWN(
			"Unknown", "yy");

	@SuppressLint("UseSparseArrays")
	private static final Map<String, Devices> REVERSE_LOOKUP = new HashMap<String, Devices>(
			Devices.values().length);

	private String mCode;
	private String mName;

	private Devices(final String name, final String code) {
		mName = name;
		mCode = code;
	}

	public String getCode() {
		return mCode;
	}

	public String getName() {
		return mName;
	}

	static {
		for (final Devices e : values()) {
			// The map is keyed by name, not code: toEnum("Nexus 4") gives LGNexus4, while
			// toEnum("12") gives UNKNOWN.
			REVERSE_LOOKUP.put(e.mName, e);
		}
	}

	public static Devices toEnum(final String value) {
		Devices type = REVERSE_LOOKUP.get(value);
		if (type == null) {
			type = UNKNOWN;
		}
		return type;
	}

}
