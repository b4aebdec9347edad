/*
 * Parses a medal reply. After the base envelope, an optional "version" string replaces the default
 * "0", and each "list" element becomes a MedalBean via MedalBean.fromJson. Non-zero codes are
 * accepted; only a failed base parse or a thrown error returns false.
 */
package com.dalrira.android.moving.common.http.a;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.MedalBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedalResponse extends BaseResponse {
    /**
     * Stays "0" when the reply has no "version" key.
     */
    private String version = "0";
	private List<MedalBean> medals = new ArrayList<MedalBean>();
	public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<MedalBean> getMedals() {
		return medals;
	}

	@Override
	public boolean parseJson(String jsonString) {
		boolean error = true;
		// A false base parse skips the body entirely, leaving version and medals unchanged.
		if(super.parseJson(jsonString)) {
			try {
				JSONObject object = new JSONObject(jsonString);
				if (object.has("version")) {
				    version = object.getString("version");
				}
				if (object.has("list")) {
				    JSONArray jsonArray = object.getJSONArray("list");
					int len = jsonArray.length();
					JSONObject jsonItem;
					for (int i = 0; i < len; i++) {
					    jsonItem = jsonArray.getJSONObject(i);
					    medals.add(MedalBean.fromJson(jsonItem));
					}
				}
			} catch (Throwable e) {
				// Any Throwable from reading either version or the list sets code 2003; medals
				// added before it stay.
				error = false;
				super.setCode(2003);
				Logger.logWarn("MedalResponse", "parseJson (JSONException)" + e);
			}
		}else{
			error = false;
		}
	    return error;
	}
	
}
