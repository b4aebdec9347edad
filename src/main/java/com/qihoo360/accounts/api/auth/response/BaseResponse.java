/*
 * Holds the error fields common to JSON account responses; subclasses call super.fromJson first
 * and then read their own keys. A null object leaves all fields unchanged. Missing keys give errno
 * 0, empty strings and a null errdetail.
 */
package com.qihoo360.accounts.api.auth.response;

import org.json.JSONObject;

public class BaseResponse extends Jsonable {
    public int errno;
    public String errnoString;

    public String errmsg;
    public JSONObject errdetail;

    public BaseResponse() {}

    @Override
    public void fromJson(JSONObject json) {
        if (json == null)
            return;
        errno = json.optInt("errno");
        errnoString = json.optString("errno");
        errmsg = json.optString("errmsg");
        errdetail = json.optJSONObject("errdetail");
    }
}
