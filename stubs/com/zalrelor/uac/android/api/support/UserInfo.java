// Stand-in for the account SDK's UserInfo interface (the calls CoolUserInfo implements).
package com.zalrelor.uac.android.api.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFuture;

public interface UserInfo {
	interface OnUserInfoListener {
		void onResult(Bundle data);

		void onError(ErrInfo error);
	}

	interface OnGetBindListener {
	}

	int getBasicUserInfo(Bundle extras, OnUserInfoListener listener);

	int getDetailUserInfo(Bundle extras, OnUserInfoListener listener);

	ResultFuture<Bundle> getBasicUserInfoSync(Bundle extras, Handler handler, OnResultListener callback);

	void getFreeCall(Context context, String accessToken, String appId, OnUserInfoListener listener);

	int getUserPhoto(Bundle extras, OnUserInfoListener listener);

	int getBindDevice(Bundle extras, OnGetBindListener listener);

	int getQihooToken(Bundle extras, OnUserInfoListener listener);

	int refreshQihooToken(Bundle extras, OnUserInfoListener listener);

	int getUserInfoAnd360Bind(Context context, String ticket, OnUserInfoListener listener);

	int getAccessToken(Bundle extras, OnUserInfoListener listener);

	int changeUserInfo(Bundle extras, OnUserInfoListener listener);

	int updateDeviceId(Context context, Bundle extras, OnUserInfoListener listener);

	int doPostHttp(String method, Bundle extras, OnUserInfoListener listener);

	int doThirdPostHttp(String method, Bundle extras, OnUserInfoListener listener);
}
