// Stand-in for the account SDK's Provider: keeps the ticket of the account signed in on this device (shared preferences).
package com.zalrelor.uac.android.common.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class Provider {
	private final SharedPreferences prefs;

	public Provider(Context context) {
		prefs = context.getSharedPreferences("uac_provider", Context.MODE_PRIVATE);
	}

	public boolean putRTKT(RTKTEntity e) {
		return prefs.edit().putString("country", e.country).putString("account", e.account)
				.putString("uid", e.uid).putString("rtkt", e.rtkt).putString("loginsource", e.loginsource)
				.putString("inputaccount", e.inputaccount).commit();
	}

	/** The stored ticket, or null when no account is signed in. */
	public RTKTEntity getRTKT() {
		if (!prefs.contains("uid")) {
			return null;
		}
		return new RTKTEntity(prefs.getString("country", ""), prefs.getString("account", ""), null,
				prefs.getString("uid", ""), prefs.getString("rtkt", ""), prefs.getString("loginsource", ""),
				prefs.getString("inputaccount", ""), "", "", "");
	}

	public boolean clear() {
		return prefs.edit().clear().commit();
	}
}
