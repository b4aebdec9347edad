// Stand-in for the account SDK's PostAgent and the Passport server behind it: answers a JSON post in this process.
package com.zalrelor.uac.android.common.http;

import android.net.Uri;

import com.zalrelor.uac.android.common.ws.LocalBasicWsApi;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The token must be the one issued to openId for appId. User-info calls answer with the fields
 * posted; this stand-in keeps no scores, so score calls answer 0.
 */
public class PostAgent extends HTTPAgent {
	private final Uri uri;
	private final String body;

	public PostAgent(Uri uri, String[] hosts, String body) {
		this.uri = uri;
		this.body = body;
	}

	@Override
	public void execute() throws Exception {
		JSONObject in = new JSONObject(body == null || body.isEmpty() ? "{}" : body);
		for (Iterator<String> it = in.keys(); it.hasNext();) {
			String key = it.next();
			reply.putString(key, in.optString(key));
		}
		new LocalBasicWsApi(null, null).checkToken(in.optString("openId"), in.optString("accessToken"),
				in.optString("appId"), code -> rcode = code);
		String path = uri.getPath();
		if (rcode == 0 && path != null && path.contains("/score/")) {
			reply.putInt("total_score", 0);
			reply.putInt("exchanged_score", 0);
			reply.putInt("exchangable_score", 0);
			reply.putInt("exchange_rate", 0);
		}
	}
}
