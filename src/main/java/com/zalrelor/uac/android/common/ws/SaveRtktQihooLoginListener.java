/*
 * Wraps an OnQihooLoginListener. On success it saves an RTKTEntity built from a fixed country
 * JSON, the account returned with the result, and the app name, input account, Q, T and qid given
 * at construction. The result is then passed on through a LocalExecutable with outer's handler.
 */
package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.dalrira.android.moving.common.Logger;

 class SaveRtktQihooLoginListener implements LocalBasicWsApi.OnQihooLoginListener {

	 SaveRtktQihooLoginListener(LocalWsApi outer, String tappname, String inputaccount,String Q,String T,String qid,LocalBasicWsApi.OnQihooLoginListener listener) {

			this.outer = outer;
			this.tappname = tappname;
			this.inputaccount = inputaccount;
			this.Q = Q;
			this.T = T;
			this.qid=qid;
			this.listener = listener;
		
	}


	 @Override
	 public void onDone(int code, final String uid, final String account,final String rtkt) {

		 int finalCode = code;

			if (code == 0) {
				// The password slot holds the account followed by a fixed suffix.
				boolean isOk = outer.provider.putRTKT(new RTKTEntity("{\"CountryAbb\":\"CN\",\"CountryName\":\"中国\",\"CountryCode\":\"86\",\"CountryDetail\":\"China\"}", account, account+"uacshadow", uid, rtkt,tappname,inputaccount,Q,T,qid));
				// A failed save turns success into 5003.
				finalCode = isOk ? 0 : 5003;
				if (finalCode != 0) {
					Logger.logWarn("LocalWsApi", "[account:" + account + "][password:" + "..." + "][uid:" + uid + "][rtkt:" + "..." + "] set rtkt failed");
				}
			}
			new LocalExecutable("LoginByQihoo", outer.handler, listener, finalCode, uid, account, rtkt) {
				@Override
				protected void defaultCallback() {
					// cb_result keeps the order uid, account, rtkt in which they were given to the
					// LocalExecutable above.
					listener.onDone(cb_code, (String) cb_result[0], (String) cb_result[1], (String) cb_result[2]);
				}
			}.exec();

		}
	 
		private final LocalWsApi outer;
	    private final String tappname;
		private final String  inputaccount;
		private final String  Q;
		private final String  T;
		private final String  qid;
		private final LocalBasicWsApi.OnQihooLoginListener listener;

}
