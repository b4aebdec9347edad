/*
 * Parses a sport task list reply. After the base envelope parses with code 0, the required "count"
 * is read, and each "list" element becomes a SportTask. Each entry of that element's "trails"
 * becomes a TaskTrail tagged with the task's id. Tasks and trails land in two separate flat lists
 * linked only by taskId, and toString appends count to the base JSON.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportTaskListResponse extends BaseResponse {
	private int count;
	/**
	 * Both lists stay null until a successful parse sees "list", and they are created together.
	 */
	private List<SportTask> tasks;
	private List<TaskTrail> trails;
		
	public int getCount() {
		return count;
	}

	public List<SportTask> getTasks() {
		return tasks;
	}

	public List<TaskTrail> getTrails() {
		return trails;
	}
	@Override
	public boolean parseJson(String jsonString) {
		boolean error = false;
		if (super.parseJson(jsonString) && this.getCode() == 0) {
			try {
				JSONObject objects = new JSONObject(jsonString);
				// getInt throws when "count" is missing, so unlike every other key its absence
				// fails the parse and returns false.
				count = objects.getInt("count");				
				if (objects.has("list")) {
					tasks = new ArrayList<SportTask>();
					trails = new ArrayList<TaskTrail>();
					JSONArray items = objects.getJSONArray("list");
					int len = items.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = items.getJSONObject(i);
						SportTask task = new SportTask();
						task.setTaskId(item.optLong("taskid"));
						task.setType(item.optInt("type"));
						task.setState(item.optInt("state"));
						task.setSumTime(item.optLong("duration"));
						task.setSumStep(item.optLong("steps"));
						task.setSumDistance(item.optDouble("distance"));						
						task.setCalorie(item.optDouble("calories"));
						task.setStartTime(item.optLong("startime"));
						task.setEndTime(item.optLong("endtime"));
						task.setStartAddress(item.optString("startaddress"));
						task.setEndAddress(item.optString("endaddress"));
						task.setMaxAltitude(item.optDouble("maxaltitude"));
						task.setMinAltitude(item.optDouble("minaltitude"));
						task.setStatus(item.optInt("maptype"));
						tasks.add(task);
						if (item.has("trails")) {
							JSONArray titems = item.getJSONArray("trails");
							int len2 = titems.length();
							for (int j = 0; j < len2; j++) {
								JSONObject titem = titems.getJSONObject(j);
								TaskTrail trail = new TaskTrail();
								// The id comes from the task just built rather than from the trail
								// entry, which ties each trail to its parent.
								trail.setTaskId(task.getTaskId());
								trail.setAltitude(titem.optDouble("altitude"));
								trail.setLatitude(titem.optDouble("latitude"));
								trail.setLongitude(titem.optDouble("longitude"));
								trail.setSumTime(titem.optLong("tracktime"));								
								trails.add(trail);
							}
						}
					}
				}
			    // If a JSONException hits mid-list, tasks and trails keep what was added so far
			    // while the method returns false.
			    error = true;
			} catch(JSONException ex) {
				Logger.logWarn("SportTaskResponse", "parseJson error," + ex);
			}
		}
		return error;
	}
	@Override
	public String toString() {
		return super.toString() + "[count=" + count + "]";
	}
	
}
