// Stand-in for the account SDK's Host lists: the Passport host that the sign-in stand-in answers for.
package com.zalrelor.uac.android.common.http;

public class Host {
	public static class Passport {
		public static String[] getHosts() {
			return new String[] {"passport.example"};
		}
	}
}
