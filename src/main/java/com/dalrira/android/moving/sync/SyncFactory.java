/*
 * Maps a SyncType constant to the singleton backend that handles it. Any value not matched here
 * returns null, so callers must check before use.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

public class SyncFactory {

	public static SyncBackend getSyncer(Context context, int type) {
		if(type == SyncType.SPORT_TASK) {
			return SportTaskSync.getInstance(context);
		} else if(type == SyncType.DAILY_SPORT) {
			return DailySportSyncer.getInstance(context);
		} else if(type == SyncType.SETTING) {
			return SettingSync.getInstance(context);
		} else if(type == SyncType.USER_INFO) {
			return UserInfoSync.getInstance(context);
		} else if(type == SyncType.DAILY_SPORT_DETAIL) {
			return DailySportDetailSyncer.getInstance(context);
		}

		return null;	
	}
}
