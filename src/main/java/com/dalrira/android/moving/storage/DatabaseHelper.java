/*
 * Builds the app's SQLite schema on first open. It creates five tables: daily totals keyed by
 * date, sport tasks with autoincrement ids, trail points that point to a task by task_id,
 * per-minute daily detail keyed by date and minute, and medals keyed by id. The create-time,
 * last-update and, for sport_task, status column names come from DbNames. onUpgrade is empty, so
 * raising the version number changes no existing schema.
 */
package com.dalrira.android.moving.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrira.android.moving.controller.DbNames;

public class DatabaseHelper extends SQLiteOpenHelper {

	
	/**
	 * Under SQLite's type rules, text(8) gets TEXT affinity and the 8 is not enforced. "long" gets
	 * NUMERIC affinity and "double" gets REAL. Because date is the primary key, a second row for
	 * the same date fails on a plain insert.
	 */
	private final static String SPORT_DAILY_TABLE_SQL = "create table sport_daily" 
			+ "(date text(8),sum_time long,sum_step long,sum_distance double,kalorie integer, " 
			+ DbNames.createTimeColumn + " long," 
			+ DbNames.lastUpdateColumn + " long,"
			+ "status text(1),primary key(date))";
	
	/**
	 * Only this table takes its status column name from DbNames.statusColumn. The other tables
	 * spell "status" literally, so changing that constant affects sport_task alone.
	 */
	private final static String SPORT_TASK_TABLE_SQL = "create table sport_task" 
			+ "(id integer primary key autoincrement,type integer,state integer," 
			+ "sum_time long," 
			+ "sum_step long," 
			+ "sum_distance double," 
			+ "start_time long," 
			+ "end_time long," 
			+ "start_address text(64)," 
			+ "end_address text(64)," 
			+ "calorie integer,max_speed double,max_altitude double,min_altitude double," 
			+ DbNames.createTimeColumn + " long," 
			+ DbNames.lastUpdateColumn + " long," 
			+ "sync_type integer," 
			+ DbNames.statusColumn + " text(1)," 
			+ "loc_source integer)";

	/**
	 * task_id has no foreign-key constraint, so trail rows are not checked against sport_task or
	 * removed with their task.
	 */
	private final static String SPORT_TASK_TRAIL_TABLE_SQL = "create table sport_task_trail" 
			+ "(id integer primary key autoincrement," 
			+ "task_id long," 
			+ "longitude double," 
			+ "latitude double," 
			+ "altitude double,cur_sum_step long,cur_sum_distance double,"
			+ "cur_speed double," 
			+ DbNames.createTimeColumn + " long," 
			+ DbNames.lastUpdateColumn + " long," 
			+ "sync_type integer," 
			+ "status text(1)" 
			+ ")";

	/**
	 * The composite key allows one row per minute value for each date.
	 */
	private final static String SPORT_DAILY_DETAIL_TABLE_SQL = "create table sport_daily_detail" 
			+ "(date text(8),minute integer,sum_time long,sum_step long,sum_distance double,kalorie integer, " 
			+ DbNames.createTimeColumn + " long," 
			+ DbNames.lastUpdateColumn + " long,"
			+ "sync_type integer,"
			+ "status text(1),primary key(date,minute))";
	
	private final static String MEDAL_TABLE_SQL = "create table medal" 
			+ "(id text(8),position integer,value text," 
			+ DbNames.createTimeColumn + " long," 
			+ DbNames.lastUpdateColumn + " long,"
			+ "primary key(id))";
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super (context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SPORT_DAILY_TABLE_SQL);
		db.execSQL(SPORT_TASK_TABLE_SQL);
		db.execSQL(SPORT_TASK_TRAIL_TABLE_SQL);
		db.execSQL(SPORT_DAILY_DETAIL_TABLE_SQL);
		db.execSQL(MEDAL_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
