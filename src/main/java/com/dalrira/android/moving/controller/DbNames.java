/*
 * Collects the local database's table names and shared column names as public static strings; the
 * fields are not final, so assigning one changes it for every later reader.
 */
package com.dalrira.android.moving.controller;

public class DbNames {
	public static String sportTaskTable = "sport_task";
	public static String medalTable = "medal";

	public static String sportDailyTable = "sport_daily";
	public static String sportDailyDetailTable = "sport_daily_detail";

	public static String sportTaskTrailTable = "sport_task_trail";

	public static String idColumn = "id";
	public static String taskIdColumn = "task_id";
	public static String createTimeColumn = "create_time";
	public static String lastUpdateColumn = "last_update";
	public static String statusColumn = "status";
}
