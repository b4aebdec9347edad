// Stand-in for the account SDK's LocalExecutable: runs a web-service callback on the caller's handler (main thread when none).
package com.zalrelor.uac.android.common.ws;

import android.os.Handler;
import android.os.Looper;

public abstract class LocalExecutable implements Runnable {
	private final Handler target;
	private final Object callback;
	protected int cb_code;
	protected Object[] cb_result;

	public LocalExecutable(String name, Handler handler, Object callback) {
		this(name, handler, callback, 0);
	}

	public LocalExecutable(String name, Handler handler, Object callback, int code, Object... results) {
		this.target = handler != null ? handler : new Handler(Looper.getMainLooper());
		this.callback = callback;
		this.cb_code = code;
		this.cb_result = results;
	}

	/** Posts the callback; nothing is posted when there is no listener. */
	public void exec() {
		if (callback != null) {
			target.post(this);
		}
	}

	@Override
	public void run() {
		defaultCallback();
	}

	protected abstract void defaultCallback();
}
