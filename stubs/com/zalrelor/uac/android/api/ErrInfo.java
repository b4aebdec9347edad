// Stand-in for the account SDK's ErrInfo: an error code with an optional text.
package com.zalrelor.uac.android.api;

public class ErrInfo {
	private final int error;
	private final String message;

	public ErrInfo(int error) {
		this(error, null);
	}

	public ErrInfo(int error, String message) {
		this.error = error;
		this.message = message;
	}

	public int getError() {
		return error;
	}

	@Override
	public String toString() {
		return "ErrInfo[" + error + (message == null ? "" : ":" + message) + "]";
	}
}
