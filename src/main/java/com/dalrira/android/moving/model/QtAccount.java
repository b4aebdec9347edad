/*
 * Holds four account strings (q, t, pid and accountType) and converts them to and from JSON under
 * the keys "Q", "T", "pid" and "accountype". fromJson never returns null: empty input, "{}" or any
 * parse failure yields the createEmpty instance, whose fields are all "-1". isValid only requires
 * each field to be non-empty, so that placeholder passes it. isUnbound then reports the
 * placeholder as unbound because its pid is "-1". toString omits empty fields.
 */
package com.dalrira.android.moving.model;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QtAccount {
    private static final String TAG = "QTEntity";
    private String q = "";
    private String t = "";
    private String pid = "";
    private String accountType = "";

    public QtAccount(String q, String t, String pid, String accountType) {
        this.q = q;
        this.t = t;
        this.pid = pid;
        this.accountType = accountType;
    }

    public static QtAccount createEmpty(){
        // All four values are non-empty, so this instance passes isValid, and its pid of "-1"
        // makes isUnbound return true for it.
        return new QtAccount("-1", "-1", "-1", "-1");
    }

    public static boolean isValid(QtAccount qtAccount){
        // Checks for null first, then requires all four values to be non-empty; their content is
        // not examined, so "-1" values pass.
        return qtAccount != null && !StringUtils.isEmpty(qtAccount.getQ())
                && !StringUtils.isEmpty(qtAccount.getT()) && !StringUtils.isEmpty(qtAccount.getAccountType())
                && !StringUtils.isEmpty(qtAccount.getPid());
    }

    public static boolean isUnbound(QtAccount qtAccount){
        // An account is unbound only when it also passes isValid and its pid equals "-1", which is
        // true of the createEmpty result.
        return isValid(qtAccount) && StringUtils.isEqual(qtAccount.getPid(), "-1");
    }

    public static QtAccount fromJson(String jsonString){
        QtAccount qtAccount = null;
        try {
            // The literal "{}" is rejected before parsing, so an empty JSON object goes straight
            // to the createEmpty fallback.
            if(!StringUtils.isEmpty(jsonString) && !StringUtils.isEqual(jsonString, "{}")) {
                JSONObject object = new JSONObject(jsonString);

                String q = BundleUtil.getJsonString(object, "Q");
                String t = BundleUtil.getJsonString(object, "T");
                String pid = BundleUtil.getJsonString(object, "pid");
                // The key is spelled "accountype", the same spelling toString writes, so output
                // from toString reads back here.
                String accountType = BundleUtil.getJsonString(object, "accountype");

                qtAccount = new QtAccount(q, t, pid, accountType);
            }
        }catch (JSONException e){
            Logger.logWarn(TAG , "[json: " + jsonString + "] parse json failed(JSONException)", e);
        }catch (Throwable e){
            Logger.logWarn(TAG , "[json: " + jsonString + "] parse json failed(Throwable)", e);
        }

        // Null here means the input was empty, was "{}", or parsing threw; in each case the caller
        // gets the "-1" placeholder instead.
        return qtAccount != null ? qtAccount : createEmpty();
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        // Each field gets its own try block so one failed put is logged without losing the others;
        // empty fields are left out.
        JSONObject jsonObject = new JSONObject();

        try {
            if(!StringUtils.isEmpty(q)){
                jsonObject.put("Q", q);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put Q(" + q + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(t)){
                jsonObject.put("T", t);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put T(" + t + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(pid)){
                jsonObject.put("pid", pid);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put pid(" + pid + ") failed(JSONException)", e);
        }

        try {
            if(!StringUtils.isEmpty(accountType)){
                jsonObject.put("accountype", accountType);
            }
        } catch (JSONException e) {
            Logger.logWarn(TAG , "put accountype(" + accountType + ") failed(JSONException)", e);
        }

        return jsonObject.toString();
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }
}
