/*
 * Parses the daily sport summary reply. After the base envelope parses, each "list" element is
 * built by SportDaily.fromJson and appended to dailySports. A non-zero code still returns true.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportDaily;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySportResponse extends BaseResponse {
	/**
	 * Never null and only grows, so repeated parses on one object accumulate entries.
	 */
	private List<SportDaily> dailySports = new ArrayList<SportDaily>();
	public List<SportDaily> getDailySports() {
		return dailySports;
	}
	@Override
	public boolean parseJson(String jsonString) {
		boolean error = true;

		if(super.parseJson(jsonString)) {
			try {
				JSONObject jRet = new JSONObject(jsonString);									
				JSONObject jo = null;
				JSONArray ja = null;
				
				if (jRet.has("list")) {
					ja = jRet.getJSONArray("list");
					int len = ja.length();
					for (int i = 0; i < len; i++) {
						jo = ja.getJSONObject(i);
						dailySports.add(SportDaily.fromJson(jo));
					}
				}
			} catch (Throwable e) {
				// Any Throwable while reading the list sets code 2003 and returns false; entries
				// already added remain in the list.
				error = false;
				super.setCode(2003);
				Logger.logWarn("DailySportResponse", "parseJson (JSONException)" + e);
			}
		}else{
			error = false;
		}
	    return error;
	}
	
}
