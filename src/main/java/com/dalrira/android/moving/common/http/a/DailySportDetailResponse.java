/*
 * Parses the daily sport detail reply. Once the base envelope parses, each element of "list" goes
 * through SportDailyDetail.fromJson and is appended to details. A non-zero code is not rejected
 * here.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportDailyDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailySportDetailResponse extends BaseResponse {
	/**
	 * Created once and only appended to, so parsing twice on one object adds to the earlier
	 * entries.
	 */
	private List<SportDailyDetail> details = new ArrayList<SportDailyDetail>(); 
	public List<SportDailyDetail> getDetails() {
		return details;
	}
	@Override
	public boolean parseJson(String jsonString) {
		boolean error = true;

		// Any Throwable while reading the list sets code 2003 and returns false, and entries
		// appended before the failure remain.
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
						details.add(SportDailyDetail.fromJson(jo));
					}
				}
			} catch (Throwable e) {
				error = false;
				super.setCode(2003);
				Logger.logWarn("DailySportDetailResponse", "parseJson (JSONException)" + e);
			}
		}else{
			error = false;
		}
	    return error;
	}
}
