// Stand-in for the account SDK's Rcode: which result codes of the sign-in stand-in ask for a new login.
package com.zalrelor.uac.android.common;

public class Rcode {
	/** The ticket is not (or no longer) valid. */
	public static final int TICKET_INVALID = 4010;
	/** The account is not bound to the device. */
	public static final int UNBIND = 4012;

	public static boolean isNeedRelogin(int code) {
		return code == TICKET_INVALID;
	}

	public static boolean isUnbind(int code) {
		return code == UNBIND;
	}
}
