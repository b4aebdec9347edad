/*
 * Wraps an OnLogin4appListener. Each result goes into a LocalExecutable named login4app with
 * outer's handler, whose default callback hands the code and sid back to the wrapped listener.
 */
package com.zalrelor.uac.android.common.ws;

class MainThreadLogin4appListener implements LocalBasicWsApi.OnLogin4appListener {
	MainThreadLogin4appListener(LocalWsApi outer, LocalBasicWsApi.OnLogin4appListener listener) {
		this.outer = outer;
		this.listener = listener;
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
