/*
 * Uploads the sport tasks that MovingDatabase still marks NOT_SYNCED, together with each task's
 * trail, and downloads recent tasks and trails from the server to replace the local copies. Both
 * directions block on HttpClient2's await() and report to the optional callback tagged
 * SyncType.SPORT_TASK. The syncing flag, shared by backup2 and recover on the single instance,
 * makes an overlapping call return RESULT_SYNCING, and finally clears it on every exit.
 */
package com.dalrira.android.moving.sync;

import android.content.Context;

import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.http.HttpResultFutureHandler;
import com.dalrira.android.moving.common.http.a.BaseResponse;
import com.dalrira.android.moving.common.http.a.SportTaskListResponse;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportTaskSync implements SyncBackend {

	private static final String TAG = "SportTaskSync";

	private static volatile SportTaskSync instance;

	private Context context;

	private boolean syncing = false;

	private SportTaskSync(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked lock on SyncAgent.class; only the context of the first call is kept.
	 */
	public static SyncBackend getInstance(Context context) {
		if(instance == null) {
			synchronized(SyncAgent.class) {
				if(instance == null) {
					instance = new SportTaskSync(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void backup2(QtAccount account, SyncCallback callback) {
		// Queried before the syncing check, so an empty list returns RESULT_NO_NEED even while
		// another sync is running.
		List<SportTask> tasks = MovingDatabase.getInstance(context).getSportTasksBySyncType(SyncType.NOT_SYNCED);
		if(tasks == null || tasks.size() == 0) {
			Logger.logInfo(TAG, " backup() no need backup sportTask");
			if(callback != null) {
				callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_NO_NEED, "");
			}

			return;
		}

		if(syncing) {
			Logger.logDebug(TAG, "sport task is syncing");
			if(callback != null) {
				callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_SYNCING, "");//local is syncing
			}

			return;
		}

		boolean connectNet = SystemUtils2.isNetworkAvailable(context.getApplicationContext());
		// When offline it returns with no callback.
		if(!connectNet){
			Logger.logWarn(TAG, "network error");
			return;
		}

		try {
			syncing = true;
			// Keys are the task objects themselves, and each trail list is read by its task id
			// with one query per task, so three pending tasks mean three trail reads for one
			// upload.
			Map<SportTask, List<TaskTrail>> map = new HashMap<SportTask, List<TaskTrail>>();
			for(SportTask task : tasks) {
				List<TaskTrail> trails = MovingDatabase.getInstance(context).getSportTrail(task.getTaskId());

				map.put(task, trails);
			}

			HttpResultFutureHandler handler = HttpClient2.getInstance(context)
				.putSportTasks(account.getPid(), account.getQ(), account.getT(), map, null);
			BaseResponse resp = handler.await();
			if(resp == null ||  resp.getCode() != 0) {
				if(callback != null) {
					callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_FAIL, "");
				}
				Logger.logInfo(TAG, " backup() putSportTasks error");
			} else {
				if(callback != null) {
					callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_SUCCESS, "");
				}

				//Just record the last sync time. If sync fail, skip it.
				MovingConfig.getInstance(context.getApplicationContext()).setLastSyncTime(System.currentTimeMillis());
				// Passes the same list that was uploaded, so only the tasks sent in this request
				// have their sync type changed; the callback has already been told of success
				// before this update runs.
				MovingDatabase.getInstance(context).updateSportTasksSyncType(tasks, 1);
			}
		} catch(Exception t){
			// Exceptions, including one from the database update after success was reported, are
			// only logged and no callback follows.
			Logger.logInfo(TAG, "backup (Exception)" + t);
		} finally {
			syncing = false;
		}
	}

	@Override
	public void recover(QtAccount account, SyncCallback callback) {
		if(syncing) {
			Logger.logDebug(TAG, "sport task is syncing");
			if(callback != null) {
				callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_SYNCING, "");
			}

			return;
		}

		boolean connectNet = SystemUtils2.isNetworkAvailable(context.getApplicationContext());
		if(!connectNet){
			Logger.logWarn(TAG, "network error");
			return;
		}

		try {
			syncing = true;

			//Step1: get task & trail info from server.
			Calendar c = Calendar.getInstance();
			// Moves today's date to midnight local time (hour, minute and second), the base for
			// the download window.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// The start time sent is 31 days before that midnight: 31 * 86400000 = 2,678,400,000
			// ms, which is beyond int range, hence the long literal.
			HttpResultFutureHandler handler = HttpClient2.getInstance(context)
				.getSportTasks(account.getPid(), account.getQ(), account.getT(), 0, 100, c.getTimeInMillis() - 31*86400000L, null);
			if(handler != null
					&& handler.await() != null
					&& handler.await().getCode() == 0) {
				// The cast throws if the response is another type, and the catch below turns that
				// into RESULT_FAIL.
				SportTaskListResponse rsp = (SportTaskListResponse) handler.await();
				List<SportTask> tasks = rsp.getTasks();
				List<TaskTrail> trails = rsp.getTrails();
				// An empty task list leaves the local data as it is and reports RESULT_NO_NEED,
				// even if trails came back.
				if(tasks == null || tasks.size() == 0) {
					if(callback != null) {
						callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_NO_NEED, "");
					}
					return;
				}

				//Step2:replace the old task & trail.
				MovingDatabase.getInstance(context).replaceSportTasksAndTrails(tasks, trails);

				if(callback != null) {
					callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_SUCCESS, "");
				}

				return;
			} else {
				Logger.logWarn(TAG, "from server fail");
				if(callback != null) {
					callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_FAIL, "from server fail");
				}

				return;
			}
		} catch(Exception t) {
			Logger.logInfo(TAG, "error e=" + t);
			if(callback != null) {
				callback.onComplete(SyncType.SPORT_TASK, SyncType.RESULT_FAIL, "");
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
