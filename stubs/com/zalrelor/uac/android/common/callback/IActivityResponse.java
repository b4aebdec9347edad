// Stand-in for the account SDK's IActivityResponse binder interface: how a sign-in screen answers its caller (in this process).
package com.zalrelor.uac.android.common.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IActivityResponse extends IInterface {
	void onResult(Bundle data);

	void onError(int code, String error);

	void onCancel();

	abstract class Stub extends Binder implements IActivityResponse {
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.callback.IActivityResponse";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IActivityResponse asInterface(IBinder binder) {
			return binder == null ? null : (IActivityResponse) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}
