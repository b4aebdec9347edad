// Stand-in for the account SDK's OnResultListener: the outcome of a sign-in call.
package com.zalrelor.uac.android.api;

import android.os.Bundle;

public interface OnResultListener {
	void onResult(Bundle data);

	void onError(ErrInfo error);

	void onCancel();
}
