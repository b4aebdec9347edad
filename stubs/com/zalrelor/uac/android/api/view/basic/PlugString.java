// Stand-in for the account SDK's PlugString text table, which is absent: a key stands for its own text, and no status has a text of its own.
package com.zalrelor.uac.android.api.view.basic;

public class PlugString {
	public static String getString(String key) {
		return key;
	}

	public static String getErrorString(int status) {
		return "";
	}
}
