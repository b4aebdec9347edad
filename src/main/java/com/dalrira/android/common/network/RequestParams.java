package com.dalrira.android.common.network;

/**
 * The request parameters
 */
public class RequestParams {

    /**
     * These values are the parameter names sent in requests. Constants may be renamed, but the
     * string values must stay as they are.
     */
    public static final String KEY_TIME = "t";          // timestamp
    public static final String KEY_UID = "uid";         // user id
    public static final String KEY_METHOD = "method";   // the request method
    public static final String KEY_SIGN = "sign";       // the sign
    public static final String KEY_GZIP = "gz";         // GZIP flag
    public static final String KEY_SYNC = "syn";        // sync flag

    public static final String KEY_APP_ID = "appid";            // app id
    public static final String KEY_DEVICE_ID = "devid";         // device id
    public static final String KEY_DEVICE_MODEL = "devmodel";   // device model
    public static final String KEY_CLIENT_TYPE = "clientype";   // client type
    public static final String KEY_NET_TYPE = "netype";         // network type
    public static final String KEY_PROVINCE = "prov";           // province
    public static final String KEY_PACKAGE_NAME = "pgn";        // package name
    public static final String KEY_PACKAGE_VERSION = "pgv";     // package version

    public static final String KEY_PAYLOAD = "p";       // payload
    public static final String KEY_BODY_MD5 = "bmd5";   // body MD5
    /**
     * The value is "pmb5" exactly as written. It is a wire name and must be kept character for
     * character.
     */
    public static final String KEY_PARAM_MD5 = "pmb5";  // parameters MD5

}
