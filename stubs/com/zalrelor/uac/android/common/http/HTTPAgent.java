// Stand-in for the account SDK's HTTPAgent: a request to the Passport server and its reply (rcode 0 = ok).
package com.zalrelor.uac.android.common.http;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HTTPAgent {
	protected int rcode = 1;
	protected Bundle reply = new Bundle();

	public abstract void execute() throws Exception;

	public boolean ok() {
		return rcode == 0;
	}

	public int getRcode() {
		return rcode;
	}

	public Bundle getBundle() {
		return reply;
	}

	public int getInt(String key) {
		return reply.getInt(key);
	}

	public static class Builder {
		private final JSONObject json = new JSONObject();

		void put(String key, String value) {
			try {
				json.put(key, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(key, e);
			}
		}

		public String buildJSON() {
			return json.toString();
		}
	}
}
