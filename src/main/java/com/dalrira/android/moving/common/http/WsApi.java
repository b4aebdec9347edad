package com.dalrira.android.moving.common.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.model.PersonInfo;

import java.util.List;

/**
 * 封装后台接口
 */
public class WsApi extends com.dalrira.android.moving.common.http.BasicWsApi {

    private static final String TAG = "WsApi";

    com.dalrira.android.common.account.AccountStore dataCache;

    /**
     * Keeps the application context, so the instance never holds the caller's Activity. create()
     * converts the context as well.
     */
    public WsApi(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.dataCache = AccountDbHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 创建WsApi
     * 
     * @param context
     * @param handler 回调接口所在线程的handler，如为null则在http线程同步执行回调
     * @return
     */
    public static WsApi create(Context context, Handler handler) {
        Context app = context.getApplicationContext();

        return new WsApi(app, handler);
    }

    /**
     * These extend Listener so each can be handed to CallbackHandler as both the typed owner and
     * the listener.
     */
    public interface BundleCallback extends Listener {
        public void onBundle(int code, Bundle bundle);
    }

    public interface HttpListCallback extends Listener {
        public void onList(int code, String msg, List<Bundle> resultList);
    }

    public interface ResultListener extends Listener {
        void onString(int code, String msg);
    }

   
    /**
     * 获取运动总数据
     */
    public boolean getTotalSportsInfo(String pid, String q, String t, final BundleCallback listener) {

        // threadName names the posted task and includes the token t as given.
        final String threadName = "[getTotalSportsInfo][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                // code and bundle come from the shared fields at the moment this runs: whatever
                // parseResponse last stored, or 1 and null before any parse. A null listener means
                // nothing is delivered.
                new TotalSportsCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.resultBundle).dispatch();
            }
        });
        return true;

    }

    public boolean getAccounts(String pid, String q, String t, final HttpListCallback hlistener) {

        // Delivers resultList, which stays null until a response with a "list" key has been
        // parsed.
        final String threadName = "[getAccounts][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 

        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new GetAccountsCallback(hlistener, threadName, WsApi.this.handler, hlistener, WsApi.this.resultCode,
                        WsApi.this.message, WsApi.this.resultList).dispatch();
            }
        });
        return true;

    }

    /**
     * 获取用户信息
     * 
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean getUserInfo(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[getUserInfo][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                // message is read from the shared field. It is "" until a parsed response sets
                // "msg".
                new GetUserInfoCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 更改用户信息
     * 
     * @param person PersonInfo对象
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean changeUserInfo(String pid,String q, String t, final PersonInfo person, final ResultListener listener) {

        final String threadName = "[changeUserInfo][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new ChangeUserInfoCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 解绑定
     * 
     * @param accounttype 账号类型
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean unBind(String pid,String q, String t, final String accounttype, final ResultListener listener) {

        final String threadName = "[unBind][pid:" + pid + "][Q:" + q + "][T:" + t + "][accountype:" + accounttype + "][accountype:" + accounttype + "]"; 
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new UnBindCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean getTaskList(final BundleCallback listener) {

        // No thread name is given, and the callback below is also created with a null name.
        Executor.a(new Executor.RunNoThrowable() {

            @Override
            public void rundo() {
                // Reads resultBundle, the same shared field used by login and getTotalSportsInfo.
                new SplashPageCallback(listener, null, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.resultBundle).dispatch();
            }
        });
        return true;
    }

    /**
     * 获取活动信息
     * 
     * @param activityName 活动名称
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean getActivityInfo(String pid,String q, String t, final String activityName, final BundleCallback listener) {

        final String threadName = "[getActivityInfo][pid:" + pid + "][Q:" + q + "][T:" + t + "][activityName:" + activityName + "]"; 
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new ActivityInfoCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.resultBundle).dispatch();
            }
        });
        return true;
    }

    /**
     * 分享
     * 
     * @param shareway 分享方式
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean share(String pid,String q, String t, final String shareway, final ResultListener listener) {

        final String threadName = "[share][pid:" + pid + "][Q:" + q + "][T:" + t + "][shareway:" + shareway + "]";
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new ShareCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 签到
     * 
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean signIn(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[signIn][pid:" + pid + "][Q:" + q + "][T:" + t + "]";

        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new SignInCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 校验QT
     */
    public boolean checkQT(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[checkQT][pid:" + pid + "][Q:" + q + "][T:" + t + "]";

        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new CheckQtCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 绑定
     * 
     * @param accounttype 账户类型
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean bind(String pid,String q, String t, final String accounttype, final String userid, final String username,
                        final ResultListener listener) {

        // username is included in the task name; userid is not.
        final String threadName = "[bind][pid:" + pid + "][Q:" + q + "][T:" + t + "][accountype:" + accounttype + "][accountype:" + accounttype + "][other:" + username + "]";
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {
                new BindCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.message).dispatch();
            }
        });
        return true;
    }

    /**
     * 登录
     * 
     * @param accounttype 账号类型
     * @param authcode 账号验证码
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean login(final String accounttype, final String authcode, final String other, final BundleCallback listener) {

        // This name has no pid, q or t. It carries authcode, accounttype and other.
        final String threadName = "[login][Authcode:" + authcode + "][accountype:" + accounttype + "][other:" + other + "]";
       
        Executor.a(new Executor.RunNoThrowable(threadName) {

            @Override
            public void rundo() {  
                new LoginCallback(listener, threadName, WsApi.this.handler, listener, WsApi.this.resultCode,
                        WsApi.this.resultBundle).dispatch();
            }
        });
        return true;
    }
}
