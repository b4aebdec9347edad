/*
 * Turns each account, sign-in and activity call into a background task. Every public method builds
 * a description string, hands this object and its arguments to a task on Executor, and returns
 * true at once. The tasks shown all lock HttpCallbacks.class and write the inherited transporter
 * and result fields of this one object. They therefore run one after another, and each must build,
 * send and parse its request inside that lock. Results come back only through the listener, which
 * each task's callback object dispatches with the handler stored as callTag.
 */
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
public class HttpCallbacks extends com.dalrira.android.moving.common.http.BasicWsApi {

    private static final String TAG = "WsApi";

    /**
     * Set here from AccountDbHelper, and fetched again by LoginTask right before it saves a
     * logged-in account.
     */
    com.dalrira.android.common.account.AccountStore accountStore;

    /**
     * Keeps the application context, so the instance never holds the caller's Activity. create()
     * converts the context as well.
     */
    public HttpCallbacks(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        // Stored as callTag; tasks give it to their callback objects, which use it to deliver the
        // result.
        this.callTag = handler;
        this.accountStore = AccountDbHelper.getInstance(context.getApplicationContext());
    }

    /**
     * 创建HttpCallbacks
     * 
     * @param context
     * @param handler 回调接口所在线程的handler，如为null则在http线程同步执行回调
     * @return
     */
    public static HttpCallbacks create(Context context, Handler handler) {
        Context app = context.getApplicationContext();

        return new HttpCallbacks(app, handler);
    }

    /**
     * These extend Listener so each can be handed to CallbackHandler as both the typed owner and
     * the listener.
     */
    public interface BundleCallback extends Listener {
        /**
         * In LoginTask, code 0 means success, 2001 an exception and 2002 a failed local save; any
         * other value is the HTTP failure code or the server's code. bundle stays null unless the
         * server returned 0.
         */
        public void onResult(int code, Bundle bundle);
    }

    public interface HttpListCallback extends Listener {
        /**
         * Delivers a list of bundles together with the code and message, for list queries such as
         * getAccounts.
         */
        public void onResult(int code, String msg, List<Bundle> resultList);
    }

    public interface ResultListener extends Listener {
        /**
         * In PutDailySignInTask, 0 means success and 2001 an exception, and msg is the server's
         * message, empty when no reply was parsed.
         */
        void onResult(int code, String msg);
    }

   
    /**
     * 获取运动总数据
     */
    public boolean getTotalSportsInfo(String pid, String q, String t, final BundleCallback listener) {

        // threadName names the posted task and includes the token t as given.
        final String threadName = "[getTotalSportsInfo][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 
       
        // Executor.execute only queues the task, so the true returned below says nothing about the
        // request; the outcome reaches listener later.
        Executor.execute(new GetTotalSportsInfoTask(this, q, t, threadName, listener));
        return true;

    }

    public boolean getAccounts(String pid, String q, String t, final HttpListCallback hlistener) {

        final String threadName = "[getAccounts][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 

        // Unlike getTotalSportsInfo, pid is passed to the task as well as written into the name.
        Executor.execute(new GetAccountsTask(this, q, t, threadName, pid, hlistener));
        return true;

    }

    /**
     * 获取用户信息
     * 
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean getUserInfo(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[getUserInfo][Q:" + q + "][T:" + t + "][pid:" + pid + "]"; 
       
        Executor.execute(new GetProfilesTask(this, q, t, threadName, pid, listener));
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
       
        Executor.execute(new PutProfilesTask(this, q, t, person, threadName, pid, listener));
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
       
        Executor.execute(new UnbindAccountsTask(this, q, t, accounttype, threadName, pid, listener));
        return true;
    }

    /**
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean getTaskList(final BundleCallback listener) {

        // Takes no pid, Q or T, and the task gets only this object and the listener, with no name.
        Executor.execute(new GetStartPageTask(this, listener));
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
       
        // Only q and activityName go to the task; t and pid appear in the name alone.
        Executor.execute(new GetActivityStatusTask(this, q, activityName, threadName, listener));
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
       
        // q, t and shareway reach the task; pid is used only in the name.
        Executor.execute(new PutShareInfoTask(this, q, t, shareway, threadName, listener));
        return true;
    }

    /**
     * 签到
     * 
     * @return 该调用是非阻塞的，总是返回true
     */
    public boolean signIn(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[signIn][pid:" + pid + "][Q:" + q + "][T:" + t + "]";

        // Runs PutDailySignInTask, which posts the sign-in with the device time and reports
        // through a SignInCallback; pid is used only in the name.
        Executor.execute(new PutDailySignInTask(this, q, t, threadName, listener));
        return true;
    }

    /**
     * 校验QT
     */
    public boolean checkQT(String pid,String q, String t, final ResultListener listener) {

        final String threadName = "[checkQT][pid:" + pid + "][Q:" + q + "][T:" + t + "]";

        // q and t are passed to the account status request; pid is used only in the name.
        Executor.execute(new GetAccountStatusTask(this, q, t, threadName, listener));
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
       
        // BindAccountsTask takes username before userid, the reverse of this method's parameters,
        // so keep that order when either side changes.
        Executor.execute(new BindAccountsTask(this, q, t, username, userid, accounttype, threadName, listener));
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
       
        // LoginTask takes other first, then authcode and accounttype, which differs from this
        // method's parameter order.
        Executor.execute(new LoginTask(this, other, authcode, accounttype, threadName, listener));
        return true;
    }
}
