/*
 * Parses an activity list reply. The base envelope is parsed first, and only if that succeeds with
 * code 0 is each element of the "list" array copied into a new StepRecord. The resulting list is
 * exposed through getActivities. Returns true when parsing got through and false otherwise.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.StepRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListResponse extends BaseResponse {

	/**
	 * Stays null unless a successful parse finds a "list" key; an empty array gives an empty list.
	 */
	private List<StepRecord> activities;

	public List<StepRecord> getActivities() {
		return activities;
	}

	@Override
	public boolean parseJson(String jsonString) {

		boolean error = false;
		
		// Code 0 is the only accepted result; any other code, or a failed base parse, leaves
		// activities untouched and returns false.
		if (super.parseJson(jsonString) && this.getCode() == 0) {

			try {
				JSONObject objects = new JSONObject(jsonString);
				if (objects.has("list")) {
					activities = new ArrayList<StepRecord>();
					JSONArray items = objects.getJSONArray("list");
					int len = items.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = items.getJSONObject(i);
						StepRecord activity = new StepRecord();
						activity.setCode(item.optInt("actid"));
						activity.setName(item.optString("subject"));
						activity.setTitle(item.optString("author"));
						activity.setIconUrl(item.optString("logo"));
						activity.setDescription(item.optString("content"));
						activity.setPosition(item.optInt("type"));
						activity.setRefKey(item.optString("place"));

						activity.setCount(item.optInt("days"));
						activity.setStartTime(item.optInt("starttime"));
						activity.setEndTime(item.optInt("endtime"));

						activities.add(activity);
					}
				}
				
			    // Reached with or without a "list" key, so a true result does not promise that
			    // activities is non-null.
			    error = true;
			    
			} catch(JSONException ex) {
				Logger.logWarn("SportTaskResponse", "parseJson error," + ex);
			}
		}
		
		return error;
	}
	
}
