/*
 * Logs out after a full backup. Confirming starts backupAll2, and the callback shows progress text
 * for start and completion. Once the backup reports its end for ALL, it resets MovingConfig and
 * clears the stored account, user info and database. If all of these succeed, it broadcasts a
 * logout, shows a toast and finishes with result 100001.
 */
package com.dalrira.android.moving.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncCallback;
import com.dalrira.android.moving.sync.SyncType;

final class SettingLogoutConfirmListener
        implements DialogInterface.OnClickListener{

    SettingLogoutConfirmListener(SettingActivity activity){
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The callback runs on whatever thread SyncAgent uses and reaches the activity's UI
        // helpers from there.
        SyncAgent.getInstance(activity).backupAll2(true, new SyncCallback() {
            @Override
            public void onStart(int i) {
                // Shows the loading indicator with the backup-start message as soon as any sync
                // type begins.
                activity.setLoadingVisibleWithResId(true, R.string.setting_back_start);
            }

            // Local logout happens only in onError, after the backup has ended: the end is the
            // one report for ALL, so the wipe runs once.
            @Override
            public void onError(int i, int i1, String s) {
                if (i != SyncType.ALL) {
                    return;
                }
                // The config is reset before any clearing is tried, so it stays reset even when a
                // later clearing step fails.
                MovingConfig.getInstance(activity).reset();
                activity.setLoadingVisibleWithResId(true, R.string.setting_back_end);
                // The && chain stops at the first step that returns false. If clearAccountInfo
                // fails, user info and the database are left untouched.
                if (activity.getShareHelper().clearAccountInfo() && activity.getShareHelper().clearUserInfo()
                        && MovingDatabase.getInstance(activity).deleteAll()) {
                    activity.sendBroadcast(new Intent("com.dalrira.android.moving.logout"));
                    Logger.logInfo("SettingActivity", "logout succeed");
                    activity.setLoadingVisible(false);
                    {
                        activity.showToastResId(R.string.setting_logout_succeed);
                        // The caller receives 100001 as the result code for a successful logout.
                        activity.setResult(100001);
                        activity.finish();
                    }
                } else {
                    // On failure, the loading indicator is hidden and the activity stays open,
                    // with only a warning logged.
                    activity.setLoadingVisible(false);
                    Logger.logWarn("SettingActivity", "logout failed");
                }
            }

            @Override
            public void onComplete(int i, int i1, String s) {
                // Each completed sync step replaces the loading text with the backing-up message.
                activity.setLoadingVisibleWithResId(true, R.string.setting_backing);
            }
        });
    }

}
