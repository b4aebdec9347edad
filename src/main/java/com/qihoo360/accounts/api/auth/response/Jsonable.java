/*
 * Base for responses that fill themselves from JSON text: parse builds a JSONObject and hands it
 * to the subclass's fromJson. If the text is malformed, the exception is swallowed, fromJson is
 * not called and parse returns false.
 */
package com.qihoo360.accounts.api.auth.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Jsonable {
    private final static String TAG = "ACCOUNT.Jsonable";

    public abstract void fromJson(JSONObject json);

    public final boolean parse(String jsonText) {
        boolean ret = false;
        JSONObject json = null;
        try {
            json = new JSONObject(jsonText);
        } catch (JSONException e) {
            // ignore
        }
        if (json != null) {
            fromJson(json);
            ret = true;
        }
        return ret;
    }
}
