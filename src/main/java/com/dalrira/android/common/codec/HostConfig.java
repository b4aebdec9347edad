/*
 * Holds two key-to-host maps, each seeded in the static block with the same single entry. Both are
 * Hosts instances, so every lookup goes through the overridden get.
 */
package com.dalrira.android.common.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts by key for UrlHelper; "analytics" is a placeholder host.
 */
public class HostConfig {

	public static final Map<String, String> defaultHosts = new Hosts();
	public static final Map<String, String> alternateHosts = new Hosts();

	/** The system property "moving.host" ("host:port"), read on each get, replaces every host. */
	private static final class Hosts extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			String host = super.get(key);
			// A key missing from the map returns null even when the property is set, so the
			// override never adds hosts for unknown keys.
			return host == null ? null : System.getProperty("moving.host", host);
		}
	}

	static {
		defaultHosts.put("analytics", "analytics.example");
		alternateHosts.put("analytics", "analytics.example");
	}
}
