// Stand-in for the 360 account SDK's AccountConstants: the kinds of value a typed response holds.
package com.qihoo360.accounts.api;

public class AccountConstants {
	public enum ResponseType {
		RESPONSE_INT, RESPONSE_BOOL, RESPONSE_STRING, RESPONSE_JSONOBJECT
	}
}
