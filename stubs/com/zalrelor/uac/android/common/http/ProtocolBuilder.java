// Stand-in for the account SDK's ProtocolBuilder: builds the Passport URL and the request fields.
package com.zalrelor.uac.android.common.http;

import android.content.Context;
import android.net.Uri;

public class ProtocolBuilder {
	protected final Context context;

	public ProtocolBuilder(Context context) {
		this.context = context;
	}

	public Uri.Builder getBuilder(String method) {
		return new Uri.Builder().scheme("http").authority(Host.Passport.getHosts()[0]).appendEncodedPath(method);
	}

	public void append(HTTPAgent.Builder builder, String key, String value) {
		builder.put(key, value);
	}
}
