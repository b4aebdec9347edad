package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.provider.RTKTEntity;
import com.dalrira.android.moving.common.Logger;

 class LocalWsApi$7 implements LocalBasicWsApi.OnQihooLoginListener {

	 LocalWsApi$7(LocalWsApi lw, String s, String s1,String s2,String s3,String s4,LocalBasicWsApi.OnQihooLoginListener onloginlistener) {

			outer = lw;
			tappname = s;
			inputaccount = s1;
			Q = s2;
			T = s3;
			qid=s4;
			listener = onloginlistener;
		
	}


	 @Override
	 public void onDone(int code, final String uid, final String account,final String rtkt) {

		 int finalCode = code;

			if (code == 0) {
				boolean isOk = outer.provider.putRTKT(new RTKTEntity("{\"CountryAbb\":\"CN\",\"CountryName\":\"中国\",\"CountryCode\":\"86\",\"CountryDetail\":\"China\"}", account, account+"uacshadow", uid, rtkt,tappname,inputaccount,Q,T,qid));
				finalCode = isOk ? 0 : 5003;
				if (finalCode != 0) {
					Logger.logWarn("LocalWsApi", "[account:" + account + "][password:" + "..." + "][uid:" + uid + "][rtkt:" + "..." + "] set rtkt failed");
				}
			}
			new LocalExecutable("LoginByQihoo", outer.handler, listener, finalCode, uid, account, rtkt) {
				@Override
				protected void defaultCallback() {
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
