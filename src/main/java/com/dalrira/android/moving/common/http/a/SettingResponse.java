/*
 * Builds a SportSettings from a settings reply when the base envelope parses with code 0, copying
 * reply keys onto the setting's setters. Each of the three numeric-string keys is parsed inside
 * its own try, so one bad value falls back to a fixed default without stopping the rest. The
 * finished object is marked enabled and exposed through getSetting.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.SportSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingResponse extends BaseResponse {

	/**
	 * Remains null until a parse with code 0 gets past building the JSONObject.
	 */
	private SportSettings setting;
	
	public SportSettings getSetting() {
		return setting;
	}

	@Override
	public boolean parseJson(String jsonString) {
		boolean error = false;
		
		// A non-zero code returns false without creating a setting.
		if (super.parseJson(jsonString) && this.getCode() == 0) {

			try {
				JSONObject objects = new JSONObject(jsonString);
			    //set setting
			    setting = new SportSettings();
			    setting.setMode(objects.optInt("dailywalktarget"));
			    // Flags become true only for the exact value 1; a missing key reads as 0 and so
			    // gives false.
			    setting.setKeepScreenOn(objects.optInt("nightmode")==1);
			    try {
			    	// A missing key gives an empty string and takes the default. A non-numeric
			    	// value makes parseInt throw, and the catch sets the same default.
			    	if(StringUtils.isEmpty(objects.optString("nightstarttime"))){
				        setting.setGoal(1830);
			    	}else{
			    		setting.setGoal(Integer.parseInt(objects.optString("nightstarttime")));
			    	}
			    } catch (Exception e) {
			    	setting.setGoal(1830);
			    }
			    try {
			    	if(StringUtils.isEmpty(objects.optString("nightendtime"))){
				        setting.setFrequency(630);
			    	}else{
			    		setting.setFrequency(Integer.parseInt(objects.optString("nightendtime")));
			    	}
                } catch (Exception e) {
                	setting.setFrequency(630);
                }
			    try {
                    if (StringUtils.isEmpty(objects.optString("alarmtime"))) {
                        setting.setInterval(1930);
                    } else {
                        setting.setInterval(Integer.parseInt(objects.optString("alarmtime")));
                    }
                } catch (Exception e) {
                    // Second attempt for alarmtime. A value with a colon such as "07:45" splits
                    // into 7*100+45 = 745; a value without a colon, or parts that fail to parse,
                    // fall back to 1930.
                    try {
                        String alarmTime = objects.optString("alarmtime");
                        if(!StringUtils.isEmpty(alarmTime)&&alarmTime.contains(":")){
                            String[] time = alarmTime.split(":");
                            setting.setInterval(Integer.valueOf(time[0]) * 100
                                    + Integer.valueOf(time[1]));
                        }else{
                            setting.setInterval(1930);
                        }
                    } catch (Exception ex) {
                        
                        setting.setInterval(1930);
                    }
                }
			    setting.setVibrate(objects.optInt("onlywlansync")==1);
			    setting.setLocationEnabled(objects.optInt("countdown")==1);
			    setting.setLevel(objects.optInt("countdownnum"));
			    setting.setAutoPause(objects.optInt("alarm")==1);
			    // optDouble gives NaN for a missing or non-numeric key, and that NaN is stored as
			    // a float.
			    setting.setSensitivity((float)objects.optDouble("steplength"));
			    setting.setEnabled(true);
			    
			    error = true;
			    
			} catch(JSONException ex) {
				// Only the JSONObject constructor can throw here, because every field read uses
				// opt methods.
				error = false;
				Logger.logWarn("SettingResponse", "parseJson error," + ex);
			}
		}
		return error;
	}
	
}
