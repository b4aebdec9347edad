/*
 * Holds plain int constants in three separate groups whose values overlap, so a value has meaning
 * only next to the group it came from.
 */
package com.dalrira.android.moving.sync;

/**
 * What is synced, how a sync ended, and the sync_type flag of database rows.
 */
public class SyncType {
	// what is synced
	public static final int ALL = 0;
	public static final int SPORT_TASK = 1;
	public static final int DAILY_SPORT = 2;
	public static final int DAILY_SPORT_DETAIL = 3;
	public static final int SETTING = 4;
	public static final int USER_INFO = 5;
	/**
	 * SETTINGS and SPORT_DAILY are aliases that carry the same values as SETTING and DAILY_SPORT.
	 */
	public static final int SETTINGS = SETTING;
	public static final int SPORT_DAILY = DAILY_SPORT;

	// how a sync ended (SyncCallback result / error)
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_NO_NEED = 2;
	public static final int RESULT_SYNCING = 3;
	/**
	 * DONE and FAILED continue after the RESULT_ codes, so they never equal one of them.
	 */
	public static final int DONE = 4;
	public static final int FAILED = 5;

	// sync_type column: 0 = still to upload; rows taken from the server need no upload
	public static final int NOT_SYNCED = 0;
	public static final int UNSYNCED = 1;
}
