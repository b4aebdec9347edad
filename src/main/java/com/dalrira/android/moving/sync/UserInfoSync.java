/*
 * Fills the USER_INFO slot of SyncBackend with operations that do nothing: backup2 and recover
 * return at once without calling the callback, and syncing is never set, so isSyncing always
 * returns false.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.moving.model.QtAccount;

public class UserInfoSync implements SyncBackend {

	private static final String TAG = "UserInfoSync";
	private static volatile UserInfoSync instance;

	private boolean syncing = false;

	/**
	 * The context is not stored.
	 */
	private UserInfoSync(Context context) {
	}

	public static SyncBackend getInstance(Context context) {
		if(instance == null) {
			synchronized(SyncAgent.class) {
				if(instance == null) {
					instance = new UserInfoSync(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void backup2(QtAccount account, SyncCallback callback) {

	}

	@Override
	public void recover(QtAccount account, SyncCallback callback) {

	}

	@Override
	public boolean isSyncing() {
		return syncing;
	}

}
