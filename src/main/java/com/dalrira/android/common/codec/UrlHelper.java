/*
 * Builds service URLs by prefixing a scheme to a host looked up by key in HostConfig's default or
 * alternate table, chosen by an integer host type.
 */
package com.dalrira.android.common.codec;

import android.util.Log;

public class UrlHelper {
	
	public static final String analyticsUrl() {
		return buildHttpUrl("analytics", 0);
	}
	
	public static final String buildHttpUrl(String hostKey, int hostType) {
		return "http://"+getHost(hostKey, hostType);
	}
	
	public static final String buildHttpsUrl(String hostKey, int hostType) {
		return "https://"+getHost(hostKey, hostType);
	}
	
	public static final String feedbackUrl() {
		// The feedback address is the analytics host over http with the fankui path appended.
		return analyticsUrl()+"/fankui/";
	}
	
	// hostType为0或2时取默认主机表，为1时取备用主机表，其他返回空串
	public static final String getHost(String hostKey, int hostType) {
		// Types 1, 2 and any other value are logged at error level before the lookup; type 0 is
		// not.
		if(hostType ==0) {
			return HostConfig.defaultHosts.get(hostKey);
		} else if (1 == hostType) {
			Log.e("Url","getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return HostConfig.alternateHosts.get(hostKey);
		} else if (2 == hostType) {
			Log.e("Url","getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return HostConfig.defaultHosts.get(hostKey);
		} else {
			Log.e("Url","getHost, hostKey: " + hostKey + " hostType: " + hostType);
			return "";
		}
	}

}
