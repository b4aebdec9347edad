// Stand-in for the account SDK's RTKTEntity: the stored ticket of the account signed in on this device.
package com.zalrelor.uac.android.common.provider;

public class RTKTEntity {
	public final String country;
	public final String account;
	public final String uid;
	public final String rtkt;
	public final String loginsource;
	public final String inputaccount;

	/** The password is not kept. */
	public RTKTEntity(String country, String account, String password, String uid, String rtkt,
			String loginsource, String inputaccount, String Q, String T, String qid) {
		this.country = country;
		this.account = account;
		this.uid = uid;
		this.rtkt = rtkt;
		this.loginsource = loginsource;
		this.inputaccount = inputaccount;
	}
}
