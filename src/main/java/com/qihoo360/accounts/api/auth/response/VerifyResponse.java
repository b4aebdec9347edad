/*
 * Verification response: adds the boolean data result, consume, safemobile and vt to the common
 * error fields. A missing data key reads as false and missing strings read as empty.
 */
package com.qihoo360.accounts.api.auth.response;

import org.json.JSONObject;

public class VerifyResponse extends BaseResponse {
    public boolean data;
    public int consume;
    public String safeMobile;
    public String vt;

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        if (json != null) {
            consume = json.optInt("consume");
            data = json.optBoolean("data");
            safeMobile = json.optString("safemobile");
            vt = json.optString("vt");
        }
    }
}
