/*
 * Wraps an OnLoginListener. A successful login is first saved as an RTKTEntity through outer's
 * provider, and the result is then passed on through a LocalExecutable with outer's handler.
 */
package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.dalrira.android.moving.common.Logger;

 class SaveRtktLoginListener implements LocalBasicWsApi.OnLoginListener {

	 SaveRtktLoginListener(LocalWsApi outer, String country, String account, String password, LocalBasicWsApi.OnLoginListener listener) {

		 this.outer = outer;
		 this.country = country;
		 this.account = account;
		 this.password = password;
		this.listener = listener;
	}

	 @Override
	 public void onDone(int code, final String uid, final String rtkt) {

		int finalCode = code;

			// Only a successful login is stored; any other code passes through unchanged.
			if (code == 0)
			{
					// A failed save turns success into 5003, but uid and rtkt are still passed on.
					if (outer.provider.putRTKT(new RTKTEntity(country, account, password,
							uid, rtkt, "qiku", account, "", "", "")))
						finalCode = 0;
					else
						finalCode = 5003;

				if (finalCode != 0) {
					// The password and rtkt are left out of the log.
					Logger.logWarn("LocalWsApi", "[account:" + account + "][password:...][uid:" + uid
							+ "][rtkt:...] set rtkt failed");
				}
			}

			new LocalExecutable("login",
					outer.handler, listener, finalCode, uid, rtkt) {

				 protected void defaultCallback() {

					listener.onDone(cb_code, (String) cb_result[0],
							(String) cb_result[1]);
				}

			}.exec();
	}

	private final LocalWsApi outer;
	private final String country;
	private final String account;
	private final String password;
	private final LocalBasicWsApi.OnLoginListener listener;
}
