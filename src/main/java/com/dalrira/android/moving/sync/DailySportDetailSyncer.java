/*
 * Singleton backend that uploads and downloads per-day sport detail records. backup2 sends locally
 * unsynced records, those with sync type "0", in one request and records the last sync time on
 * success; recover requests the details from the server. Both are gated by the syncing flag and a
 * network check.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.List;

public class DailySportDetailSyncer
        implements SyncBackend {
    private static final String TAG = "DailySportDetailSync";
    /**
     * Volatile for double-checked locking. The lock is SyncAgent.class, shared with
     * DailySportSyncer.
     */
    private static volatile DailySportDetailSyncer instance;
    private Context context;
    /**
     * Set at the start of each request and cleared in finally, so a thrown error cannot leave the
     * backend marked as syncing.
     */
    private boolean syncing = false;

    private DailySportDetailSyncer(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the singleton's lifetime, and later arguments
     * are ignored.
     */
    public static SyncBackend getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncAgent.class) {
                if (instance == null) {
                    instance = new DailySportDetailSyncer(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void backup2(QtAccount qtEntity, SyncCallback syncListener) {
        List<SportDailyDetail> dailyDetails = MovingDatabase.getInstance(this.context).getDailySportDetailsBySyncType("0");
        // A null or empty list returns before the syncing and network checks, so the callback is
        // not invoked when there is nothing to send.
        if ((dailyDetails == null) || (dailyDetails.size() == 0)) {
            Logger.logInfo("DailySportDetailSync", " backup() no need backup daily sport detail");
            return;
        }

        // When already syncing or offline, the call only logs and does not invoke the callback.
        if (this.syncing) {
            Logger.logDebug("DailySportDetailSync", "daily sport detail is syncing");
        } else if (!SystemUtils2.isNetworkAvailable(this.context.getApplicationContext())) {
            Logger.logWarn("DailySportDetailSync", "network error");
        } else {
            try {
                this.syncing = true;
                BaseResponse response = HttpClient2.getInstance(this.context)
                        .putDailySportDetail(qtEntity.getPid(), qtEntity.getQ(), qtEntity.getT(), dailyDetails, null).await();
                // A non-zero code is a failure: the callback receives the server's code and
                // message, and the last sync time stays unchanged.
                if ((response == null) || (response.getCode() != 0)) {
                    if (syncListener != null) {
                        syncListener.onComplete(SyncType.DAILY_SPORT_DETAIL, response.getCode(), response.getMessage());
                    }
                    Logger.logWarn("DailySportDetailSync", "backup() daily sport detail error");
                    return;
                }
                // Updated only after a zero response code, just before the callback hears DONE.
                MovingConfig.getInstance(this.context.getApplicationContext()).setLastSyncTime(System.currentTimeMillis());
                if (syncListener != null) {
                    syncListener.onComplete(SyncType.DAILY_SPORT_DETAIL, SyncType.DONE, "");
                }
            } catch (Throwable e) {
                // The throwable is logged and swallowed without a callback, so a listener hears
                // nothing in this case.
                Logger.logWarn("DailySportDetailSync", "backup() daily sport detail (Throwable)" + e);
            } finally {
                this.syncing = false;
            }
        }
    }

    @Override
    public boolean isSyncing() {
        return this.syncing;
    }

    @Override
    public void recover(QtAccount qtEntity, SyncCallback syncListener) {
        if (this.syncing) {
            Logger.logDebug("DailySportDetailSync", "daily sport detail is syncing");
        } else if (!SystemUtils2.isNetworkAvailable(this.context.getApplicationContext())) {
            Logger.logWarn("DailySportDetailSync", "network error");
        } else {
            try {
                this.syncing = true;
                BaseResponse response = HttpClient2.getInstance(this.context)
                        .getDailySportDetail(qtEntity.getPid(), qtEntity.getQ(), qtEntity.getT(), null).await();
                // Unlike backup2, a failed download reports SyncType.FAILED with an empty message
                // rather than the server's code.
                if ((response == null) || (response.getCode() != 0)) {
                    if (syncListener != null) {
                        syncListener.onComplete(SyncType.DAILY_SPORT_DETAIL, SyncType.FAILED, "");
                    }
                    Logger.logInfo("DailySportDetailSync", " backup() daily sport detail error");
                } else if (syncListener != null) {
                    syncListener.onComplete(SyncType.DAILY_SPORT_DETAIL, SyncType.DONE, "");
                }
            } catch (Throwable e) {
                Logger.logWarn("DailySportDetailSync", " backup() daily sport detail (Throwable)" + e);
            } finally {
                this.syncing = false;
            }
        }
    }
}
