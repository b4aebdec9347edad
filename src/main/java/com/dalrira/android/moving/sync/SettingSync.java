/*
 * Backs up and restores the sport settings held by MovingConfig against the server through
 * HttpClient2, blocking the calling thread on each request with await(). backup2 uploads the
 * settings and then records the sync flag and time; recover downloads them and applies them back
 * to MovingConfig. One syncing flag, shared by both methods on the single instance, turns away an
 * overlapping call with RESULT_SYNCING until the running one finishes. Every result goes to the
 * optional callback tagged SyncType.SETTING.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.HttpResultFutureHandler;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.SettingResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportSettings;

/**
 * this class use to backup sport settings.
 */
public class SettingSync implements SyncBackend {

	private static final String TAG = "SettingSync";

	private Context context;

	/**
	 * Lazily created singleton; volatile so that the double-checked lock in getInstance publishes
	 * a fully built object.
	 */
	private static volatile SettingSync instance;

	/**
	 * Set at the start of a request and cleared in finally, so an exception still releases it.
	 */
	private boolean syncing = false;

	private SettingSync(Context context) {
		this.context = context;
	}

	/**
	 * Locks on SyncAgent.class, the same monitor the other syncers use; only the first caller's
	 * context is kept and later contexts are ignored.
	 */
	public static SyncBackend getInstance(Context context) {
		if(instance == null) {
			synchronized(SyncAgent.class) {
				if(instance == null) {
					instance = new SettingSync(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void backup2(QtAccount account, SyncCallback callback) {
		SportSettings sportInfo = MovingConfig.getInstance(context).toSportInfo();
		if(sportInfo == null) {
			Logger.logInfo(TAG, " backup() no need backup settingData.");
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_NO_NEED, "");
			}
			
			return;
		}

		// A true isEnabled() on the local settings is treated as nothing to upload, so it reports
		// RESULT_NO_NEED before the syncing and network checks run.
		if(sportInfo.isEnabled()) {
			Logger.logInfo(TAG, "settingData is always sync, no need sync");
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_NO_NEED, "");
			}

			return;
		}

		if(syncing) {
			Logger.logDebug(TAG, "settingData is syncing");
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_SYNCING, "");
			}
			return;
		}

		boolean connectNet = SystemUtils2.isNetworkAvailable(context.getApplicationContext());
		// Without a network the method returns without calling the callback, so a caller waiting
		// on it gets no result.
		if(!connectNet){
			Logger.logWarn(TAG, "network error");
			return;
		}
		
		try {
			syncing = true;
			HttpResultFutureHandler handler = HttpClient2.getInstance(context)
				.putSettingData(account.getPid(), account.getQ(), account.getT(), sportInfo, null);
			BaseResponse resp = handler.await();
			// A null response or any nonzero code counts as failure, and the sync flag and time
			// are then left unchanged.
			if(resp == null ||  resp.getCode() != 0) {
				Logger.logWarn(TAG, " backup() putSportTasks error");
				if(callback != null) {
					callback.onComplete(SyncType.SETTING, SyncType.RESULT_FAIL, "");
				}

			 	return;
			}
			
			// Written only after a code-0 response, so a failed upload never moves the last sync
			// time.
			MovingConfig.getInstance(context.getApplicationContext()).setSyncSetting(true);
			MovingConfig.getInstance(context.getApplicationContext()).setLastSyncTime(System.currentTimeMillis());
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_SUCCESS, "");
			}

		} catch(Throwable t) {
			// Exceptions here are only logged; the callback gets no result for them.
			Logger.logWarn(TAG, "error=" + t);
		} finally {
			syncing = false;
		}
	}

	@Override
	public void recover(QtAccount account, SyncCallback callback) {
		if(syncing) {
			Logger.logDebug(TAG, "settingData is syncing");
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_SYNCING, "");
			}

			return;
		}

		boolean connectNet = SystemUtils2.isNetworkAvailable(context.getApplicationContext());
		// Same network rule as backup2: when offline there is no callback.
		if(!connectNet){
			Logger.logWarn(TAG, "network error");
			return;
		}
		
		try {
			syncing = true;

			//Step1: get setting info from server.
			HttpResultFutureHandler handler = HttpClient2.getInstance(context)
				.getSettingData(account.getPid(), account.getQ(), account.getT(), null);

			// await() is called once per check and again for the cast. If the response is not a
			// SettingResponse, the ClassCastException is caught below and reported as a failure.
			if(handler != null
					&& handler.await() != null
					&& handler.await().getCode() == 0) {
				SettingResponse rsp = (SettingResponse) handler.await();
				SportSettings sportInfo = rsp.getSetting();
				// A successful response without settings is reported as RESULT_NO_NEED, and the
				// local settings stay untouched.
				if(sportInfo == null) {
					if(callback != null) {
						callback.onComplete(SyncType.SETTING, SyncType.RESULT_NO_NEED, "");
					}
					return;
				}

				//Step2:apply these setting params.
				MovingConfig.getInstance(context).applySportInfo(sportInfo);

				if(callback != null) {
					callback.onComplete(SyncType.SETTING, SyncType.RESULT_SUCCESS, "");
				}

				return;
			} else {
				Logger.logWarn(TAG, "from server fail");
				if(callback != null) {
					callback.onComplete(SyncType.SETTING, SyncType.RESULT_FAIL, "from server fail");
				}

				return;
			}
		} catch(Throwable t) {
			Logger.logWarn(TAG, "error=" + t);
			// Unlike backup2, recover reports thrown errors, including a failed cast, to the
			// callback as RESULT_FAIL.
			if(callback != null) {
				callback.onComplete(SyncType.SETTING, SyncType.RESULT_FAIL, "");
			}
		} finally {
			syncing = false;
		}
	}

	@Override
	public boolean isSyncing() {
		return syncing;
	}

}
