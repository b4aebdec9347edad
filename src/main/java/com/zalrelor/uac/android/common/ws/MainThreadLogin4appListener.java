package com.zalrelor.uac.android.common.ws;

class LocalWsApi$13 implements LocalBasicWsApi.OnLogin4appListener {
	LocalWsApi$13(LocalWsApi lw, LocalBasicWsApi.OnLogin4appListener l) {
		outer = lw;
		listener = l;
	}

	@Override
	public void onDone(int code, String sid) {
		new LocalExecutable("login4app", outer.handler, listener, code, sid)
		{
			protected void defaultCallback() {
				listener.onDone(cb_code, (String)cb_result[0]);
			}
		}
		.exec();
	}

	private final LocalWsApi outer;
	private final LocalBasicWsApi.OnLogin4appListener listener;
}
