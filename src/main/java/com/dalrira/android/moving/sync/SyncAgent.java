package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.account.AccountStore;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.QtAccount;

/**
 *	SyncAgent is a manager to record the all sportinfo data.
 */
public class SyncAgent {

	private static final String TAG = "SyncAgent";
	private static volatile SyncAgent instance;
	private AccountStore accountProvider;
	Context context;

	private SyncAgent(Context context) {
		this.context = context;
	}

	/**
	 * Lazy singleton. Only the context from the first call is kept.
	 */
	public static SyncAgent getInstance(Context context) {
		if(instance == null) {
			synchronized(SyncAgent.class) {
				if(instance == null) {
					instance = new SyncAgent(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Created on first use, from the application context.
	 */
	private void ensureAccountProvider(Context context) {
		if(accountProvider == null) {
			accountProvider = AccountDbHelper.getInstance(context.getApplicationContext());
		}
	}

	private QtAccount getAccount() {
		ensureAccountProvider(context);
		QtAccount account = accountProvider.getAccountInfo();

		return account;
	}

	/**
	 * A pid of "-1" counts as logged out. getPid() is expected to be non-null.
	 */
	private boolean isLoggedIn(QtAccount account) {
		if(account == null || account.getPid().equals("-1")) {
			Logger.logInfo(TAG, " backup() no account login");
			return false;
		}

		return true;
	}

	/**
	 * Runs one syncer's backup on the Executor. When no one is logged in, or the network or the
	 * WLAN-only rule refuses, it returns without calling the callback.
	 */
	public void backup3(final int syncType, final SyncCallback callback) {
		final QtAccount account = getAccount();
		if(!isLoggedIn(account)) {
			return;
		}

		Executor.execute(new BackupTask(this, syncType, callback, account));
	}

	public void restore(final int syncType,final SyncCallback callback) {
		final QtAccount account = getAccount();
		if(!isLoggedIn(account)) {
			return;
		}

		Executor.execute(new RestoreTask(this, syncType, account, callback));
	}

	/**
	 * Every type that SyncFactory can build.
	 */
	final int[] getSyncTypes() {
		return new int[] {
			SyncType.SPORT_TASK,
			SyncType.DAILY_SPORT_DETAIL,
			SyncType.DAILY_SPORT,
			SyncType.SETTING,
			SyncType.USER_INFO
		};
	}

	/**
	 * Backs up every type of getSyncTypes() one after another in the same background job; force
	 * skips the WLAN-only rule. A single callback gets every result, told apart by syncType, and the
	 * end as onError(ALL, DONE|FAILED). Being logged out is reported through onError with ALL.
	 */
	public void backupAll2(boolean force, final SyncCallback callback) {
		Logger.logInfo(TAG, " backupAll() start backAll");
		final QtAccount account = getAccount();
		if(!isLoggedIn(account)) {
			if(callback != null) {
				callback.onError(SyncType.ALL, SyncType.RESULT_FAIL, "");
			}

			return;
		}
		Executor.execute(new BackupAllTask(this, callback, force, account));
	}

	/**
	 * Same order and shared callback as backupAll2, but using recover.
	 */
	public void restoreAll(boolean force, final SyncCallback callback) {
		final QtAccount account = getAccount();
		if(!isLoggedIn(account)) {
			if(callback != null) {
				callback.onError(SyncType.ALL, SyncType.RESULT_FAIL, "");
			}

			return;
		}

		Executor.execute(new RestoreAllTask(this, callback, force, account));
		
	}

}
