/*
 * Sends sport, settings and medal requests through one shared client. Each public method formats a
 * log description and wraps the caller's ResponseListener in an HttpResultFutureHandler bound to
 * the shared handler. It then queues a task on Executor and returns that future at once. The task
 * gets its own transporter from buildRequest, adds its path, method and a sign key ending in T,
 * and reports through the future. Because of that, PutDailySportsTask needs no lock, unlike the
 * HttpCallbacks tasks. pid is never passed to a task; it only appears in the description.
 */
package com.dalrira.android.moving.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrira.android.common.network.HttpTransporter;
import com.dalrira.android.common.network.ServerConfig.HostList;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.model.SportSettings;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton. Only the first getInstance call sets context and handler; the arguments
 * of later calls are ignored.
 */
public class HttpClient2 {

    private static final String TAG = "HttpController";

    /**
     * buildRequest sends this both as a signed parameter and as a query parameter.
     */
    protected final static String APP_ID = "YOUR_APP_ID";

    protected final static String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * buildRequest uses this to turn on AES encryption for every request.
     */
    protected final static String AES_KEY = "YOUR_AES_KEY";

    protected final static String API_PATH = "moving/api/";

    /**
     * The *_KEY constants name query parameters that buildRequest fills with values read from the
     * device when the request is built.
     */
    protected final static String CLIENT_TYPE_KEY = "clientype";

    protected final static String DEV_MODEL_KEY = "devmodel";

    protected final static String LANG_KEY = "lang";

    protected final static String DEV_ID_KEY = "devid";

    protected final static String NET_TYPE_KEY = "netype";
    /**
     * Sent as the clientype query parameter on every request.
     */
    protected String clientType = "android";
    /**
     * Package-private so that tasks such as PutDailySportsTask can update records after an upload.
     * It is opened once, in the constructor, from the first caller's context.
     */
    MovingDatabase store;
    private static HttpClient2 instance;

    /**
     * Shared by every HttpResultFutureHandler this instance creates, so all callbacks are
     * delivered through this one handler.
     */
    private Handler handler;

    /**
     * Kept exactly as passed by the first getInstance call and used for transporters, device info
     * and the store. It is not converted to the application context.
     */
    private Context context;

    private HttpClient2(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        store = MovingDatabase.getInstance(context);
    }

    public synchronized static HttpClient2 getInstance(Context context) {
        // Builds a new main-looper Handler on every call, even when the instance already exists
        // and the handler is then discarded. Callbacks therefore default to the main thread.
        return HttpClient2.getInstance(context, new Handler(Looper.getMainLooper()));
    }

    public synchronized static HttpClient2 getInstance(Context context, Handler handler) {

        // Checked under the class lock of these synchronized methods, so concurrent first calls
        // still create a single instance.
        if (null == instance) {
            instance = new HttpClient2(context, handler);
        }

        return instance;
    }

    final HttpTransporter buildRequest() {
        // A fresh transporter per call, with the same signing, encryption and query parameters as
        // BasicWsApi.prepare.
        HttpTransporter res = HttpTransporter.create(context);

        res.setUrls(this.getSignedHeaders());

        res.setGzipEnabled(true);  //启用gzip压缩

        res.addSignParam("appid", APP_ID);
        // Tasks that call setSignKey afterwards replace this key; PutDailySportsTask does so with
        // a key ending in T.
        res.setSignKey(SIGN_KEY);

        res.setEncryption("AES", AES_KEY);

        res.addQueryParam("appid", APP_ID);
        res.addQueryParam(CLIENT_TYPE_KEY, this.clientType);

        // Network type, device id and model are read at build time, so each request carries the
        // values current when it was built.
        res.addQueryParam(NET_TYPE_KEY, SystemUtils2.getNetworkType(this.context));
        res.addQueryParam(DEV_ID_KEY, SystemUtils2.getDeviceId(this.context));
        res.addQueryParam(DEV_MODEL_KEY, SystemUtils2.getDeviceModel());
        // The language is the default Locale's toString, taken when the request is built; for
        // example, simplified Chinese in China gives "zh_CN".
        res.addQueryParam(LANG_KEY, Locale.getDefault().toString());

        return res;
    }

    private String[] getSignedHeaders() {
        HostList hostList = null;
        return hostList.getHosts();
    }

    /*
     * 提交每日运动详情
     */
    public HttpResultFutureHandler putDailySportDetail(final String pid, final String q, final String t,
            final List<SportDailyDetail> list, ResponseListener callback) {
        // descr contains the token t. HttpResultFutureHandler rewrites the "[T:...]" segment to
        // "[T:***]" before logging, so the token must stay between "[T:" and "]". The mask ends at
        // the first ']', so any part of t after a ']' would be logged.
        final String descr = "[putDailySportDeail][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        // The handler is returned at once. It completes when the runnable given to
        // Executor.execute calls onResult, and it then delivers to callback through handler.
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // The task reads list later on a worker thread, so the caller must leave the list
        // unchanged until the result arrives.
        Executor.execute(new PutDailySportsTask(this, q, t, list, descr, res));

        // Callers may block on get() from a non-main thread or rely on callback. get() on the main
        // thread throws unless the result has already arrived.
        return res;
    }

    /*
     * 提交运动任务数据
     */
    public HttpResultFutureHandler putSportTasks(final String pid, final String q, final String t,
            final Map<SportTask, List<TaskTrail>> map, ResponseListener callback) {
        // Same masking rule as putDailySportDetail: keep the token inside "[T:" and "]".
        final String descr = "[putSportTasks][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // As with putDailySportDetail, the map is read later on a worker thread, so leave it
        // unchanged until the result arrives.
        Executor.execute(new PutSportTasksTask(this, q, t, map, descr, res));

        return res;
    }

    /*
     * 删除运动任务数据
     */
    public HttpResultFutureHandler deleteSportTasks(final String pid, final String q, final String t,
            final List<Long> list, ResponseListener callback) {
        // The description uses the label delSportTasks, so logs for this call appear under that
        // name.
        final String descr = "[delSportTasks][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        Executor.execute(new DeleteSportTasksTask(this, q, t, list, descr, res));

        return res;
    }

    /**
     * 提交/更新服务器运动设置数据
     */
    public HttpResultFutureHandler putSettingData(final String pid, final String q, final String t,
            final SportSettings obj, ResponseListener callback) {
        final String descr = "[putSettingData][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        Executor.execute(new PutSettingsTask(this, q, t, obj, descr, res));

        return res;
    }

    /**
     * 获取运动设置
     */
    public HttpResultFutureHandler getSettingData(final String pid, final String q, final String t,
            ResponseListener callback) {
        final String descr = "[getSettingData][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // Only q and t reach the task; no paging or date arguments are taken.
        Executor.execute(new GetSettingsTask(this, q, t, descr, res));

        return res;
    }

    /*
     * 获取日常运动数据
     */
    public HttpResultFutureHandler getDailySport(final String pid, final String q,
            final String t, ResponseListener callback) {
        final String descr = "[getDailySport][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        Executor.execute(new GetDailySportsTask(this, q, t, descr, res));

        return res;
    }

    /*
     * 获取运动任务
     */
    public HttpResultFutureHandler getSportTasks(final String pid, final String q, final String t,
            final int offset, final int limit, final long sportdate, ResponseListener callback) {
        final String descr = "[getSportTasks][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // GetSportTasksTask takes t after offset, limit and sportdate, not right after q as most
        // tasks here do.
        Executor.execute(new GetSportTasksTask(this, q, offset, limit, sportdate, t, descr, res));

        return res;
    }

    /*
     * 获取活动列表数据
     */
    public HttpResultFutureHandler getActivityList(final String pid, final String q, final String t,
            ResponseListener callback) {
        final String descr = "[getActivityList][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // Only q goes to the task; t still appears in the description.
        Executor.execute(new GetActivesTask(this, q, descr, res));

        return res;
    }

    /*
     * 获取勋章列表
     */
    public HttpResultFutureHandler getBaseMedalList(final String pid, final String q, final String t,
            final String type, ResponseListener callback) {

        final String descr = "[getBaseMedalList][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // GetHonourListTask takes type between q and t.
        Executor.execute(new GetHonourListTask(this, q, type, t, descr, res));

        return res;
    }

    /*
     * 获取用户勋章
     */
    public HttpResultFutureHandler getUserMedal(final String pid, final String q, final String t,
            final String onlyNew, final String type, ResponseListener callback) {
        // The extra [onlynew:] and [type:] segments are logged as given; only the [T:] segment is
        // masked.
        final String descr = "[getUserMedal][Q:" + q + "][T:" + t + "][pid:" + pid + "][onlynew:" + onlyNew + "][type:"
                + type + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        // onlyNew and type are passed as strings, in that order, after q and t.
        Executor.execute(new GetHonourTask(this, q, t, onlyNew, type, descr, res));

        return res;
    }

    /*
     * 获取每日运动详情
     */
    public HttpResultFutureHandler getDailySportDetail(final String pid, final String q,
            final String t, ResponseListener callback) {
        final String descr = "[getDailySportDetail][Q:" + q + "][T:" + t + "][pid:" + pid + "]";
        final HttpResultFutureHandler res = new HttpResultFutureHandler(descr, handler, callback);
        Executor.execute(new GetDailySportDetailTask(this, q, t, descr, res));

        return res;
    }

}
