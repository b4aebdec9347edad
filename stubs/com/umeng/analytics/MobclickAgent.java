// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): logs, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import com.dalrira.android.moving.common.Logger;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    /**
     * Umeng's agent records and uploads sessions, pages and events; each call here only writes a
     * log line.
     */
    public static void onResume(Context context) {
        Logger.logDebug(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.logDebug(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Logger.logDebug(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Logger.logDebug(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Logger.logInfo(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Logger.logInfo(TAG, "event " + eventId + " " + attributes);
    }
}
