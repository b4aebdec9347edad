/*
 * Registration response: after the common error fields, fromJson copies the registration keys into
 * string fields. It maps short keys such as isregsucc, randcode, q and t to longer names. Missing
 * keys give empty strings, and registerSucceeded stays a string rather than being turned into a
 * boolean.
 */
package com.qihoo360.accounts.api.auth.response;

import org.json.JSONObject;

public class RegisterResponse extends BaseResponse {
    public String registerSucceeded;
    public String randCode;
    public String bizParams;
    public String mobile;
    public String qid;
    public String randPwd;
    public String queryField;
    public String tField;

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        // super.fromJson already returns on null; this check stops the key reads here as well.
        if (json == null) return;
        registerSucceeded = json.optString("isregsucc");
        randCode = json.optString("randcode");
        bizParams = json.optString("bizparams");
        mobile = json.optString("mobile");
        qid = json.optString("qid");
        randPwd = json.optString("randpwd");
        queryField = json.optString("q");
        tField = json.optString("t");
    }
}
