/*
 * Holds the latest activity list from the server as home-screen notices. refreshNotices asks
 * HttpClient2 for the list with the stored account's pid, Q and T, passing itself as listener.
 * onResult stores the list, and getFirstNotice wraps its first entry in a NoticeItem whose click
 * comes back to openWebViewPage.
 */
package com.dalrira.android.moving.notice;

import android.content.Context;
import android.content.Intent;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.moving.activity.WebViewActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.ResponseListener;
import com.dalrira.android.moving.common.http.a.ActivityListResponse;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.StepRecord;

import java.util.List;

/**
 * The notices shown over the home screen: the server's activity list. refreshNotices() fetches it
 * in the background; getFirstNotice() returns the first one of the last answer.
 */
public class NoticeManager implements ResponseListener {

    private static final String TAG = "NoticeManager";

    private static NoticeManager instance;

    private final Context context;

    /**
     * volatile so that a list stored by onResult is seen by readers on other threads.
     */
    private volatile List<StepRecord> notices;

    private NoticeManager(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NoticeManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeManager(context);
        }
        return instance;
    }

    public void refreshNotices() {
        QtAccount user = AccountDbHelper.getInstance(context).getAccountInfo();
        HttpClient2.getInstance(context).getActivityList(user.getPid(), user.getQ(), user.getT(), this);
    }

    @Override
    public void onResult(BaseResponse response) {
        // The response must be an ActivityListResponse. A null list keeps the previous notices
        // rather than clearing them.
        List<StepRecord> list = ((ActivityListResponse) response).getActivities();
        if (list != null) {
            notices = list;
        }
        Logger.logInfo(TAG, "[code : " + response.getCode() + "] notices " + (list == null ? 0 : list.size()));
    }

    public NoticeItem getFirstNotice() {
        // Read once into a local so that the empty check and get(0) see the same list.
        List<StepRecord> list = notices;
        return list == null || list.isEmpty() ? null : new NoticeItem(this, list.get(0));
    }

    /**
     * Opens the page that explains the permission settings the notices need.
     */
    public void openWebViewPage() {
        Intent intent = new Intent(context, WebViewActivity.class);
        BundleUtil.putIntentString(intent, "url", String.format(AppConstants.BOOT_SET_HELP_URL, "0", "0", "0", "data", "notice"));
        // NEW_TASK is needed because the stored context is the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
