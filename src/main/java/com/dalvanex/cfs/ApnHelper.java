/*
 * Reports which data connection the device is using: getNetWorkInfoInUse names the active network
 * through ConnectivityManager, and getCurrentApnInUse reads the preferred APN row from the
 * telephony carriers provider into an ApnInfo that can render itself as JSON.
 */
package com.dalvanex.cfs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnHelper {
	private static final String APN = "apn";
	private static final String ID = "_id";
	private static final String TYPE = "type";

	static final Uri CONTENT_URI = Uri.parse("content://telephony/carriers");
	static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	private Context context;
	private ContentResolver contentResolver;

	static final class ApnInfo 
	{
		final long id;
		final String apn;
		final String type;

		public ApnInfo(long id, String apn, String type) 
		{
			this.id = id;
			this.apn = apn;
			this.type = type;
		}

		/**
		 * Gives an empty string when JSONObject.put throws, so callers get "" rather than an
		 * exception.
		 */
		public String toJsonString() {
			String r = "";
			try {
				JSONObject json = new JSONObject();
				json.put("id", id);
				json.put("apn", apn);
				json.put("type", type);
				r = json.toString();
			} catch (JSONException e) {
			}
			return r;
		}
	}

	public ApnHelper(Context context) 
	{
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}

	/**
	 * A mobile connection is named by its extra info, any other by its type name; either is
	 * lowercased, and no active network or a null name gives "".
	 */
	public String getNetWorkInfoInUse() 
	{
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null)
			return "";

		String strNetWorkType = "";
		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
		{
			strNetWorkType = networkInfo.getExtraInfo();
		} 
		else 
		{
			strNetWorkType = networkInfo.getTypeName();
		}

		return strNetWorkType == null ? "" : strNetWorkType.toLowerCase();
	}

	public ApnInfo getCurrentApnInUse() 
	{
		// The columns are requested as ID, APN, TYPE, which fixes the indexes 0, 1 and 2 read
		// below.
		final Cursor c = contentResolver.query(PREFERRED_APN_URI, new String[] {
				ID, APN, TYPE }, null, null, null);
		if (c == null)
			return null;
		// On an empty result isAfterLast is true, so null is returned, just as when the query
		// yields no cursor.
		c.moveToFirst();
		final ApnInfo ret = c.isAfterLast() ? null : new ApnInfo(c.getLong(0),
				c.getString(1), c.getString(2));
		c.close();
		return ret;
	}
}
