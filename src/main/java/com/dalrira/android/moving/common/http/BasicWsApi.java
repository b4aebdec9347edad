/*
 * Builds and configures the HTTP transport for the web-service calls, then turns JSON responses
 * into Android Bundles that subclasses read back from shared fields. prepare must run before a
 * request is sent, since it creates the transporter and fills in its signing, encryption and query
 * values from the context. parseResponse resets resultCode, resultMessage, syncToken, resultBundle
 * and resultList, then refills them from one response; parseBundleList and parseBundle handle the
 * "list" array. CallbackHandler carries those captured values to a listener, either directly or
 * posted to a Handler.
 */
package com.dalrira.android.moving.common.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrira.android.common.network.ServerConfig.HostList;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicWsApi{

    protected final static String APP_ID = "YOUR_APP_ID";

    protected final static String SIGN_KEY = "YOUR_SIGN_KEY";

    protected final static String AES_KEY = "YOUR_AES_KEY";

    protected final static String API_PATH = "moving/api/";

    protected final static String CLIENT_TYPE_KEY = "clientype";

    protected final static String DEV_MODEL_KEY = "devmodel";

    protected final static String LANG_KEY = "lang";

    protected final static String DEV_ID_KEY = "devid";

    protected final static String NET_TYPE_KEY = "netype";

    protected Handler callTag = null;

    protected Context context = null;

    protected Bundle resultBundle = null;  //解析结果为Bundle

    protected List<Bundle> resultList = null;  //解析结果为列表

    /**
     * Stays 1 when a parsed response has no "code" key, because parseResponse resets it to 1
     * before reading.
     */
    protected int resultCode = 1;  //返回的错误码
    protected String resultMessage = "";  //返回的错误信息
    /**
     * Filled from the "syn" key of the last parsed response, and reset to empty on each parse.
     */
    protected String syncToken = "";
    protected String clientType = "android";

    protected com.dalrira.android.common.network.HttpTransporter transporter;  //http请求

    /**
     * 初始化http请求设置
     */
    protected void prepare() {
        // Each call replaces the previous transporter. Device and network values are read here,
        // not when the request is sent.
        this.transporter = com.dalrira.android.common.network.HttpTransporter.create(this.context);

        this.transporter.setUrls(this.getSignedHeaders());
        this.transporter.setGzipEnabled(true);  //启用gzip压缩

        // appid is added both as a signed parameter and, below, as a plain query parameter.
        this.transporter.addSignParam("appid", APP_ID);
        this.transporter.setSignKey(SIGN_KEY);

        this.transporter.setEncryption("AES", AES_KEY);

        this.transporter.addQueryParam("appid", APP_ID);
        this.transporter.addQueryParam(CLIENT_TYPE_KEY, this.clientType);

        // Without a context, the network type and device id are sent as empty strings rather than
        // omitted.
        this.transporter.addQueryParam(NET_TYPE_KEY, this.getNetworkType());
        this.transporter.addQueryParam(DEV_ID_KEY, this.getDevid());
        this.transporter.addQueryParam(DEV_MODEL_KEY, this.getDevmodel());
        // Locale.toString gives values such as en_US, so the country is included when the default
        // locale has one.
        this.transporter.addQueryParam(LANG_KEY, Locale.getDefault().toString());

    }

    protected String getDevmodel() {

        return SystemUtils2.getDeviceModel();
    }

    /**
     * 获取设备ID
     * 
     * @return devid
     */
    protected String getDevid() {
        String devid = "";
        if (null != this.context) {
            devid = SystemUtils2.getDeviceId(this.context);
        }
        return devid;
    }

    private String getNetworkType() {
        String netype = "";
        if (null != this.context) {
            netype = SystemUtils2.getNetworkType(this.context);
        }

        return netype;
    }

    /**
     * 解析http响应
     * 
     * @param content 网络响应内容
     * @return true
     * @throws JSONException
     */
    protected synchronized boolean parseResponse(String content) throws JSONException {
        this.resultBundle = new Bundle();
        this.resultList = null;
        this.resultCode = 1;
        this.syncToken = "";
        this.resultMessage = "";

        // A body that is not a JSON object throws JSONException here, after the fields were
        // already reset, so the previous results are lost.
        JSONObject obj = new JSONObject(content);
        JSONArray names = obj.names();

        // names() is null for {}
        for (int i = 0; null != names && i < names.length(); i++) {
            // Example: {"code":"0","msg":"ok","uid":"5","list":[{"a":"1"}]} gives resultCode 0,
            // resultMessage "ok", a resultBundle holding uid=5 and a one-element resultList. Keys
            // match case-insensitively, so "CODE" counts too.
            String name = names.getString(i);

            if ("code".equalsIgnoreCase(name)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric code such as
                // "ok", and that exception is not the declared JSONException.
                this.resultCode = Integer.parseInt(obj.getString(name));
            } else if ("msg".equalsIgnoreCase(name)) {
                this.resultMessage = obj.getString(name);
            } else if ("syn".equalsIgnoreCase(name)) {
                this.syncToken = obj.getString(name);
            } else if ("list".equalsIgnoreCase(name)) {
                // resultList is reset above, so a response without "list" leaves it null.
                this.resultList = this.parseBundleList(obj.getJSONArray(name));
            } else {
                // Every key other than code, msg, syn and list is stored as a string under its
                // name as sent.
                BundleUtil.putBundleString(this.resultBundle, name, obj.getString(name));
            }
        }

        // The method returns true whenever it returns; failures surface only as exceptions.
        return true;
    }

    /**
     * 解析<br/>
     * [{...}{...}...]
     * 
     * @param objArray
     * @return 解析结果列表
     * @throws JSONException
     */
    protected List<Bundle> parseBundleList(JSONArray objArray) throws JSONException {
        List<Bundle> resList = null;

        // A null array yields null, while an empty array yields an empty list.
        if (null == objArray) {

        } else {
            resList = new ArrayList<Bundle>();

            for (int i = 0; i < objArray.length(); i++) {
                // A non-object element makes getJSONObject throw, which aborts the whole list
                // rather than skipping that element.
                Bundle tmp = this.parseBundle(objArray.getJSONObject(i));

                if (null != tmp) {
                    resList.add(tmp);
                }
            }
        }

        return resList;
    }

    /**
     * 解析<br/>
     * {"key1" : "value1", "key2" : "value2", ..}
     * 
     * @param obj
     * @return 解析结果Bundle
     * @throws JSONException
     */
    protected Bundle parseBundle(JSONObject obj) throws JSONException {
        Bundle resBundle = null;

        if (null == obj) {

        } else {        
            JSONArray names = obj.names();
            // An object with no keys still produces a non-null, empty Bundle.
            resBundle = new Bundle();

            for (int i = 0; null != names && i < names.length(); i++) {
                String name = names.getString(i);
                String value = obj.getString(name);

                // 跳过空键或空值
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    continue;
                }

                BundleUtil.putBundleString(resBundle, name, obj.getString(name));
            }
        }

        return resBundle;
    }

    private String[] getSignedHeaders() {
        HostList hostList = null;
        return hostList.getHosts();
    }

    /**
     * 回调类模板
     */
    public static abstract class CallbackHandler {
        private String threadName = null;

        private Handler handler = null;

        Listener listener = null;

        public CallbackHandler(String name, Handler handler, Listener listener) {
            this.handler = handler;
            this.threadName = name;
            this.listener = listener;
        }

        /**
         * With no handler, onResult runs at once on the calling thread, and only if a listener was
         * given. With a handler, the listener is checked when the posted task runs, so clearing
         * listener before then suppresses delivery.
         */
        public void dispatch() {
            if (null == this.handler) {

                if (null == this.listener) {

                } else {
                    onResult();
                }

            } else {
                this.handler.post(new Executor.RunNoThrowable(this.threadName) {

                    @Override
                    public void rundo() {

                        if (null != listener) {
                            onResult();
                        }
                    }
                });
            }
        }

        /**
         * Subclasses forward the values they captured at construction to their owner here.
         */
        protected abstract void onResult();
    }

    /**
     * Has no methods; CallbackHandler only checks a Listener against null.
     */
    public interface Listener{
    }
}
