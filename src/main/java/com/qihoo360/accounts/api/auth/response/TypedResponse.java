/*
 * Response whose payload type is chosen up front: the constructor picks which of the int, boolean,
 * string or JSONObject slots fromJson fills. setDataKey names the key it reads from, "data" by
 * default. Both must be set before parse, because fromJson reads them when it runs. For example,
 * with RESPONSE_INT and {"errno":0,"data":5}, parse sets intValue to 5 and leaves the other slots
 * at false or null. The two extras maps are set only through their setters, never from JSON.
 */
package com.qihoo360.accounts.api.auth.response;

import com.qihoo360.accounts.api.AccountConstants;

import java.util.Map;

import org.json.JSONObject;

public class TypedResponse extends BaseResponse {
    private String dataKey = "data";
    private AccountConstants.ResponseType responseType = AccountConstants.ResponseType.RESPONSE_JSONOBJECT;

    private int intValue;
    private boolean booleanValue;
    private String stringValue;
    private JSONObject jsonValue;

    private String extraText;
    private String extraTextB;
    int consume;
    private Map<String, String> extras;
    private Map<String, String> extraParams;

    public TypedResponse() {
    }

    public TypedResponse(AccountConstants.ResponseType returnType) {
        responseType = returnType;
    }

    public void setDataKey(String key) {
        // A null key is ignored, so dataKey is never null when fromJson reads it.
        if (key != null) dataKey = key;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setExtraParams(Map<String, String> params) {
        this.extraParams = params;
    }

    public AccountConstants.ResponseType getResponseType() {
        return responseType;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public JSONObject getJsonValue() {
        return jsonValue;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        if (json == null) return;
        // consume is read for every response type, before the type switch.
        consume = json.optInt("consume");
        switch (responseType) {
            case RESPONSE_INT:
                intValue = json.optInt(dataKey);
                break;
            case RESPONSE_BOOL:
                booleanValue = json.optBoolean(dataKey);
                break;
            case RESPONSE_STRING:
                stringValue = json.optString(dataKey);
                break;
            case RESPONSE_JSONOBJECT:
                jsonValue = json.optJSONObject(dataKey);
                break;
            // Any other response type leaves all four value slots unset.
            default:
                break;
        }
    }
}
