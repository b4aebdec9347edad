// Stand-in for the account SDK's ResultFutureHandler: hands a call's outcome to a listener, on a handler if one is given.
package com.zalrelor.uac.android.api;

import android.os.Bundle;
import android.os.Handler;

public class ResultFutureHandler implements OnResultListener, ResultFuture<Bundle> {
	private final Handler handler;
	private final OnResultListener listener;

	public ResultFutureHandler(Handler handler, OnResultListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	private void deliver(Runnable r) {
		if (listener == null) {
			return;
		}
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}

	@Override
	public void onResult(final Bundle data) {
		deliver(() -> listener.onResult(data));
	}

	@Override
	public void onError(final ErrInfo error) {
		deliver(() -> listener.onError(error));
	}

	@Override
	public void onCancel() {
		deliver(() -> listener.onCancel());
	}
}
