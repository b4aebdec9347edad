/*
 * Sends user-info requests as JSON POSTs to fixed API paths on the passport hosts and reports each
 * result through a listener. The public entry points choose a path and pass the extras bundle to
 * doPostHttp. doPostHttp checks for openId, accessToken and appId, writes a generated eventId and
 * an access_token copy into that same bundle, and hands the request to Executor. The task builds a
 * PostAgent through buildDoPostHttp and reports to the listener with either the response bundle or
 * an ErrInfo. Several operations send no request and instead return 4011, null or nothing, without
 * touching the listener.
 */
package com.zalrelor.uac.android.api.qiku;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.OnResultListener;
import com.zalrelor.uac.android.api.ResultFuture;
import com.zalrelor.uac.android.api.support.UserInfo;
import com.zalrelor.uac.android.common.http.HTTPAgent;
import com.zalrelor.uac.android.common.http.Host;
import com.zalrelor.uac.android.common.http.PostAgent;
import com.zalrelor.uac.android.common.http.ProtocolBuilder;
import com.dalrira.android.moving.MoveApplication;
import com.zalrelor.uac.android.common.util.DESEncoder;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;


public class CoolUserInfo extends ProtocolBuilder implements UserInfo {
    private static final String TAG = "CoolUserInfo";


    public CoolUserInfo(Context context) {
        super(context);

    }

    @Override
    public int getBasicUserInfo(Bundle extras, OnUserInfoListener listener) {
        // The path is relative; the inherited getBuilder, called in buildDoPostHttp, turns it into
        // the request URI.
        String method = "uac/api/user/get_basic_user_info";
        // The return value is only the synchronous check: 0 once the request is handed off, or
        // 4017 when a required field is empty. The server's answer arrives only through the
        // listener.
        return doPostHttp(method, extras, listener);
    }

    @Override
    public int getDetailUserInfo(Bundle extras, OnUserInfoListener listener) {
        String method = "uac/api/user/get_detail_user_info";
        return doPostHttp(method, extras, listener);
    }

    /**
     * Returns null, so callers of this sync variant get no future and their callback is never run.
     */
    @Override
    public ResultFuture<Bundle> getBasicUserInfoSync(Bundle extras, Handler handler, OnResultListener callback) {
        // no implements
        return null;
    }

    /**
     * The body is empty, so the listener is never invoked.
     */
    @Override
    public void getFreeCall(Context context, String access_token, String appid, OnUserInfoListener listener) {

    }

    @Override
    public int getUserPhoto(Bundle extras, OnUserInfoListener listener) {
        // Returns 4011 without contacting the server or the listener, like the other operations
        // that have no request in this class.
        return 4011;
    }

    @Override
    public int getBindDevice(Bundle extras, OnGetBindListener listener) {
        return 4011;
    }

    @Override
    public int getQihooToken(Bundle extras, OnUserInfoListener listener) {
        return 4011;
    }

    @Override
    public int refreshQihooToken(Bundle extras, OnUserInfoListener listener) {
        return 4011;
    }

    @Override
    public int getUserInfoAnd360Bind(Context context, String ticket, OnUserInfoListener listener) {
        return 4011;
    }

    @Override
    public int getAccessToken(Bundle extras, OnUserInfoListener listener) {
        return 4011;
    }

    @Override
    public int changeUserInfo(Bundle extras, OnUserInfoListener listener) {
        // Starts as the error code so that the early return below reports 4017.
        int ret = 4017;
        String openId = BundleUtil.getBundleString(extras, "openId");
        String accessToken = BundleUtil.getBundleString(extras, "accessToken");
        String appId = BundleUtil.getBundleString(extras, "appId");
        // The lowercase key changetype selects which endpoint handles the change.
        String changeType = BundleUtil.getBundleString(extras, "changetype");

        // The empty check also covers changetype, which doPostHttp itself does not require.
        if (StringUtils.isAnyEmpty(openId, accessToken, appId, changeType) && listener != null) {
            Logger.logWarn(TAG, "changeUserInfo failed(Throwable) illegal argument");
            listener.onError(new ErrInfo(4017));
            return ret;
        }
        /**the argument is OK*/
        ret = 0;
        // This eventId only labels the log line below. doPostHttp creates a fresh one from the
        // current time and overwrites the eventId entry.
        String eventId = createEventId(appId, openId);
        BundleUtil.putBundleString(extras, "eventId", eventId);
        String prefix = "[changeUserInfo][eventId:" + eventId +
                "][openId:" + openId +
                "][appId:" + appId +
                "][changeType:" + changeType + "]";
        Logger.logWarn(TAG, prefix + "do change user info");

        // The result reflects only whether a branch was taken. The helper's own return value is
        // discarded, and its errors reach the caller through the listener.
        if (StringUtils.isEqual(changeType, "nickname")) {
            doChangeNickName(extras, listener);
        } else if (StringUtils.isEqual(changeType, "headimage")) {
            doChangeHeadImage(extras, listener);
        } else if (StringUtils.isEqual(changeType, "basic")) {
            // The pair is flattened into the bundle. For example, change_key "gender" with
            // change_value "1" adds gender=1, which is then serialized as a top-level JSON field
            // next to change_key and change_value.
            String changeKey = BundleUtil.getBundleString(extras, "change_key");
            String changeValue = BundleUtil.getBundleString(extras, "change_value");
            BundleUtil.putBundleString(extras, changeKey, changeValue);
            doChangeBasicInfo(extras, listener);
        } else {
            // An unknown change type is rejected without sending any request.
            Logger.logWarn(TAG, prefix + " Change BasicInfo failed( illegal argument)");
            ret = 4017;
            if (listener != null) {
                listener.onError(new ErrInfo(4017));
            }
        }
        return ret;
    }

    private int doChangeNickName(Bundle extras, final OnUserInfoListener listener) {
        String method = "uac/api/user/change_nickname_by_token";
        return doPostHttp(method, extras, listener);

    }


    @Override
    public int updateDeviceId(Context context, Bundle extras, OnUserInfoListener listener) {
        return 4011;
    }

    @Override
    public int doPostHttp(final String method, final Bundle extras, final OnUserInfoListener listener) {
        int ret = 4017;
        String openId = BundleUtil.getBundleString(extras, "openId");
        String accessToken = BundleUtil.getBundleString(extras, "accessToken");
        String appId = BundleUtil.getBundleString(extras, "appId");

        if (StringUtils.isAnyEmpty(openId, accessToken, appId) && listener != null) {
            Logger.logWarn(TAG, method + "failed(Throwable) illegal argument");
            listener.onError(new ErrInfo(4017));
            return ret;
        }
        //the argument is OK
        ret = 0;
        // eventId and access_token are written into the caller's own bundle, so both go into the
        // JSON body and stay in extras after the call.
        String eventId = createEventId(appId, openId);
        BundleUtil.putBundleString(extras, "eventId", eventId);
        BundleUtil.putBundleString(extras, "access_token", accessToken);
        // The prefix is final because the anonymous task below captures it for its logs.
        final String prefix = "[" + method + "][eventId:" + eventId + "][openId:" + openId + "][appId:" + appId + "] ";

        // The request runs as an Executor task. ret is returned without depending on that task,
        // whose outcome goes only to the listener.
        Executor.execute(new Executor.RunNoThrowable(prefix) {
            @Override
            public void rundo() {
                HTTPAgent agent = null;
                // rcode starts at 1, so an exception thrown before any status is read leads the
                // finally block to report ErrInfo(1).
                int rcode = 1;
                long start = System.currentTimeMillis();
                Bundle reader = null;
                try {
                    Logger.logDebug(TAG, prefix + "do post start ...");
                    agent = buildDoPostHttp(method, extras);
                    agent.execute();
                    long millis = System.currentTimeMillis() - start;
                    // On success the response bundle is tagged with rcode 0 before it is passed to
                    // onResult.
                    if (agent.ok()) {
                        reader = agent.getBundle();
                        rcode = 0;
                        BundleUtil.putBundleInt(reader, "rcode", 0);
                        Logger.logInfo(TAG, prefix + "[millis:" + millis + "]  info ok(" + reader + ")do post end...");
                    } else {
                        // A reply that is not ok forwards the agent's own code to onError.
                        rcode = agent.getRcode();
                        Logger.logWarn(TAG, prefix + "[millis:" + millis + "]  info failed(" + rcode + ")do post end...");
                    }
                } catch (Exception e) {
                    long millis = System.currentTimeMillis() - start;
                    Logger.logWarn(TAG, prefix + "[millis:" + millis + "]  failed(Exception)", e);
                } finally {
                    // Putting the call in finally means the listener is called once whether the
                    // post succeeded, failed or threw.
                    if (listener != null) {
                        if (rcode == 0) {
                            listener.onResult(reader);
                        } else {
                            listener.onError(new ErrInfo(rcode));
                        }
                    }
                }
            }
        });
        return ret;
    }

    @Override
    public int doThirdPostHttp(final String method, final Bundle extras, final OnUserInfoListener listener) {
        return 4011;
    }


    /*
     * 修改用户的基础信息
     */
    private int doChangeBasicInfo(Bundle extras, final OnUserInfoListener nickNameListener) {
        // The bundle passed in already carries the flattened change_key/change_value pair added by
        // changeUserInfo.
        String method = "uac/api/user/change_userinfo_by_token";
        return doPostHttp(method, extras, nickNameListener);

    }

    private int doChangeHeadImage(Bundle extras, final OnUserInfoListener listener) {
        String method = "uac/api/user/change_headimg_by_token";
        return doPostHttp(method, extras, listener);
    }
    /*
     * 产生EventId
     */
    private String createEventId(String appId, String uid) {
        // VERSION appears only in the log prefix.
        String VERSION = "3.1.0";
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String systemTime = sdf.format(date);
        // This single millis reading is used both inside the source text and as the DES key.
        // deviceId falls back to a separate millis reading when there is no app context.
        long currentTimeMillis = System.currentTimeMillis();
        String deviceId = System.currentTimeMillis() + "";
        Context context = MoveApplication.getAppContext();
        if (context != null) {
            deviceId = SystemUtils2.getDeviceId(context);
        }
        String prefix = "[" + VERSION + "]" + "[createEventId]" + "[appId:" + appId + "][uid:" + uid + "][deviceId:" + deviceId + "][systemTime:" + systemTime + "]";
        Logger.logDebug(TAG, prefix + "do createEventId");

        // The source text combines appId, uid, deviceId and the millis value, and the eventId is
        // DESEncoder's Base64 output for it.
        StringBuilder source = new StringBuilder();
        source.append("appId : ").append(appId);
        source.append("][uid:").append(uid);
        source.append("deviceId : ").append(deviceId);
        source.append("systemTime :").append(currentTimeMillis);
        String key = currentTimeMillis + "";
        try {
            return DESEncoder.encB64(source.toString(), key);
        } catch (Exception e) {
            Logger.logWarn(TAG, prefix + "[createEventId failed(Throwable)", e);
        }
        // If encoding throws, the millis string itself is returned, so the eventId is still
        // non-empty.
        return key;
    }

    /**
     * 构造doPostHttp
     *
     * @param method 请求的接口路径
     * @param extras 转为JSON后通过post方式带入的参数
     * @return HTTPAgent
     */
    final HTTPAgent buildDoPostHttp(String method, Bundle extras) {

        // The body is the whole extras bundle as JSON, including the eventId and access_token
        // added by doPostHttp.
        Uri.Builder uri = getBuilder(method);
        String params = "";
        try {
            // If conversion throws, params stays "" and a post with an empty body is still built.
            params = BundleUtil.bundleToJson(extras);
        } catch (Throwable e1) {
            Logger.logWarn(TAG, "buildDoGetHttp [method : " + method + "][input" + extras + "]" + " Throwable ", e1);
        }
        // The post targets the Passport host list, with params as its body.
        return new PostAgent(uri.build(), Host.Passport.getHosts(), params);
    }
}
