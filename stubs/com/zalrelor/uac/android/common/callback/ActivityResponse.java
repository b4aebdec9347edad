// Stand-in for the account SDK's ActivityResponse: carries an IActivityResponse in an Intent extra.
package com.zalrelor.uac.android.common.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ActivityResponse implements Parcelable {
	private final IActivityResponse response;

	public ActivityResponse(IActivityResponse response) {
		this.response = response;
	}

	public void onResult(Bundle data) {
		if (response != null) {
			response.onResult(data);
		}
	}

	public void onError(int code, String error) {
		if (response != null) {
			response.onError(code, error);
		}
	}

	public void onCancel() {
		if (response != null) {
			response.onCancel();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(response == null ? null : response.asBinder());
	}

	public static final Creator<ActivityResponse> CREATOR = new Creator<ActivityResponse>() {
		@Override
		public ActivityResponse createFromParcel(Parcel in) {
			return new ActivityResponse(IActivityResponse.Stub.asInterface(in.readStrongBinder()));
		}

		@Override
		public ActivityResponse[] newArray(int size) {
			return new ActivityResponse[size];
		}
	};
}
