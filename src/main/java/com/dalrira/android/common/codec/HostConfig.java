package com.dalrira.android.common.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts by key for UrlHelper; "analytics" is a placeholder host.
 */
public class HostConfig {

	public static final Map<String, String> defaultHosts = new HashMap<String, String>();
	public static final Map<String, String> alternateHosts = new HashMap<String, String>();

	static {
		defaultHosts.put("analytics", "analytics.example");
		alternateHosts.put("analytics", "analytics.example");
	}
}
