/*
 * Immutable result value. The no-argument constructor means success with the message "OK", and the
 * one-int constructor leaves the message empty. getCode and getErrorCode return the same value,
 * and isFailed and isError both mean any nonzero code.
 */
package com.dalrira.android.common.network;

/**
 * Outcome of one HttpTransporter call: code 0 is success. Transport failures: 101 exception,
 * 102 unsupported method, 105 protocol, 106 I/O, 107 unknown host, 108 connection reset,
 * 109 connect, 110 timeout, 116 client callback; an HTTP error status comes as 1000 + status.
 */
public class HttpResponse2 {
	private final int code;
	private final String message;

	public HttpResponse2() {
		this(0, "OK");
	}

	public HttpResponse2(int code) {
		this(code, "");
	}

	public HttpResponse2(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public int getErrorCode() {
		return code;
	}

	public boolean isFailed() {
		return code != 0;
	}

	public boolean isError() {
		return code != 0;
	}

	@Override
	public String toString() {
		return "[code:" + code + "][msg:" + message + "]";
	}
}
