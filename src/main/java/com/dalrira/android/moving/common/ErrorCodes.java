/*
 * Holds two account-status codes with predicates that test a result code against each by exact
 * equality; any other value, 0 included, matches neither.
 */
package com.dalrira.android.moving.common;

/**
 * Account-status codes (getaccountstatus, set here for the replacement server) that end the
 * local login.
 */
public class ErrorCodes {
	public static final int LOGIN_EXPIRED = 1001;
	public static final int KICKED_OUT = 1002;

	public static boolean isLoginExpired(int code) {
		return code == LOGIN_EXPIRED;
	}

	public static boolean isKickedOut(int code) {
		return code == KICKED_OUT;
	}
}
