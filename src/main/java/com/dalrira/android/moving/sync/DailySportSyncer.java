/*
 * Singleton backend for daily sport summaries that only downloads. backup2 does nothing, while
 * recover fetches the account's daily sport data and reports the outcome to the optional callback.
 * Each request is gated by a syncing flag and a network check, and any throwable is logged without
 * a callback.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.model.QtAccount;

public class DailySportSyncer
        implements SyncBackend {
    private static final String TAG = "DailySportSync";
    /**
     * Created with double-checked locking on SyncAgent.class, the same lock DailySportDetailSyncer
     * uses, so the two initialisations never overlap.
     */
    private static volatile DailySportSyncer instance;
    private Context context;
    private boolean syncing = false;

    private DailySportSyncer(Context context) {
        this.context = context;
    }

    public static SyncBackend getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncAgent.class) {
                if (instance == null) {
                    instance = new DailySportSyncer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Empty, so asking this backend to back up produces no upload and no callback.
     */
    @Override
    public void backup2(QtAccount qtEntity, SyncCallback syncListener) {
    }

    @Override
    public boolean isSyncing() {
        return this.syncing;
    }

    @Override
    public void recover(QtAccount qtEntity, SyncCallback syncListener) {
        if (this.syncing) {
            Logger.logInfo("DailySportSync", "daily sport is syncing");
        } else if (!SystemUtils2.isNetworkAvailable(this.context.getApplicationContext())) {
            Logger.logInfo("DailySportSync", "network error");
        } else {
            try {
                this.syncing = true;
                BaseResponse response = HttpClient2.getInstance(this.context)
                        .getDailySport(qtEntity.getPid(), qtEntity.getQ(), qtEntity.getT(), null).await();
                if ((response == null) || (response.getCode() != 0)) {
                    if (syncListener != null) {
                        // A non-zero code passes the server's code and message through, unlike
                        // DailySportDetailSyncer.recover, which sends FAILED.
                        syncListener.onComplete(SyncType.DAILY_SPORT, response.getCode(), response.getMessage());
                    }
                    Logger.logInfo("DailySportSync", " backup() daily sport detail error");
                } else if (syncListener != null) {
                    syncListener.onComplete(SyncType.DAILY_SPORT, SyncType.DONE, "");
                }
            } catch (Throwable e) {
                Logger.logWarn("DailySportSync", " backup() daily sport detail (Throwable)" + e);
            } finally {
                // Cleared in finally so that later calls are not blocked after an error.
                this.syncing = false;
            }
        }
    }
}
