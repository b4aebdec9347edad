/*
 * Holds the common reply envelope (code, msg, syn). Each response subclass parses it first through
 * super.parseJson before reading its own fields, and toString writes the same three keys back out
 * as JSON.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse{

	/**
	 * Starts at 1, so a reply that was never parsed does not read as code 0.
	 */
	private int code = 1;
	private String message;
	private String sync;
	
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code){
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSync() {
		return sync;
	}
	public void setSync(String sync) {
		this.sync = sync;
	}
	
	/**
	 * True only for non-empty, valid JSON; a missing key gives optInt's 0 or optString's empty
	 * string, so an absent "code" reads as 0.
	 */
	public boolean parseJson(String jsonString) {
		boolean error = false;
		
		if(StringUtils.isEmpty(jsonString)) {
			Logger.logWarn("BaseResponse", "jsonString is null");
		} else {
			try {
			    JSONObject objects = new JSONObject(jsonString);
			    code = objects.optInt("code");
			    message = objects.optString("msg");
			    sync = objects.optString("syn");	
			    error = true;
			} catch(JSONException ex) {
				// Unparseable text is marked with code 2003, the same code subclasses set when
				// their own parsing throws.
				code = 2003;
				Logger.logWarn("BaseResponse", "parseJson (JSONException)" + ex);
			}
		}
				
	    return error;
	}
	
	@Override
	public String toString() {
		JSONObject joRet = new JSONObject();
		try{
			joRet.put("syn", sync);
			joRet.put("code", code);
			joRet.put("msg", message);
		}catch(Throwable t){
			Logger.logWarn("BaseResponse", "toString (Throwable)" + t);
		}
		return joRet.toString();
	}
}
