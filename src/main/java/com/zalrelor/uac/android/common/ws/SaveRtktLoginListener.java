package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.dalrira.android.moving.common.Logger;

 class LocalWsApi$6 implements LocalBasicWsApi.OnLoginListener {

	 LocalWsApi$6(LocalWsApi lw, String s, String s1, String s2, LocalBasicWsApi.OnLoginListener onloginlistener) {

		 outer = lw;
		 country = s;
		 account = s1;
		 password = s2;
		listener = onloginlistener;
	}

	 @Override
	 public void onDone(int code, final String uid, final String rtkt) {

		int i = code;

			if (code == 0)
			{
					if (outer.provider.putRTKT(new RTKTEntity(country, account, password,
							uid, rtkt, "qiku", account, "", "", "")))
						i = 0;
					else
						i = 5003;

				if (i != 0) {
					Logger.logWarn("LocalWsApi", (new StringBuilder()).append("[account:")
							.append(account).append("][password:...][uid:").append(uid)
							.append("][rtkt:...] set rtkt failed").toString());
				}
			}

			LocalExecutable localexecutable = new LocalExecutable("login",
					outer.handler, listener, i, uid, rtkt) {

				 protected void defaultCallback() {

					listener.onDone(cb_code, (String) cb_result[0],
							(String) cb_result[1]);
				}

			};
			localexecutable.exec();
	}

	private final LocalWsApi outer;
	private final String country;
	private final String account;
	private final String password;
	private final LocalBasicWsApi.OnLoginListener listener;
}
