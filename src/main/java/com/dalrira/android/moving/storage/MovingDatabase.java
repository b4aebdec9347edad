/*
 * Stores activity records in one SQLite database: day totals, per-minute detail rows, recorded
 * sport tasks with their location trails, and a medal list. One shared instance from getInstance
 * owns the helper and a single writable connection, which each data method reopens through the
 * helper if it is null or closed. Writers stamp create and last-update times and set status N on
 * insert or U on update, and detail and task rows carry a sync_type that sync code reads and
 * changes through the *BySyncType and update*SyncType methods. Tasks are found by start_time, and
 * deleteSportTask removes trail rows whose task_id holds that same value. Query methods catch any
 * Throwable while reading rows, log it, and mostly return whatever they had collected.
 */
package com.dalrira.android.moving.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.controller.DbNames;
import com.dalrira.android.moving.model.MedalBean;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportDailyDetail;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.sync.SyncType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MovingDatabase {

    private static final String TAG = "MovingDB";
    public static final String DB_NAME = "moving.db";
    public static final int DB_VERSION = 2;

    /**
     * Set by the first getInstance call and then shared by every caller for the life of the
     * process; no code here resets it.
     */
    private static MovingDatabase instance;

    /**
     * Kept so the connection can be fetched again: each data method calls
     * helper.getWritableDatabase() when database is null or no longer open.
     */
    private DatabaseHelper helper;
    /**
     * The one connection all methods share. It is opened eagerly in the constructor and reopened
     * lazily by the guard at the top of each data method, so callers need not open it first.
     */
    private SQLiteDatabase database;

    private MovingDatabase(Context context) {
        // Uses the application context so the long-lived singleton does not keep a reference to
        // the Activity or Service that first asked for it.
        helper = new DatabaseHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        // Opening here means the first getInstance call pays for creating or opening the database
        // file, and any error from that reaches that caller.
        database = helper.getWritableDatabase();
    }

    /**
     * Only the first call's context is used; once instance exists, later contexts are ignored.
     * Because the method is synchronized on the class, two threads cannot both see null and build
     * two instances.
     */
    public synchronized static MovingDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MovingDatabase.class) {
                instance = new MovingDatabase(context);
            }
        }
        return instance;
    }

    /**
     * Deletes the rows of all tables.
     */
    public synchronized boolean deleteAll() {
        // Stays false if any delete throws, so a false result can still mean some tables were
        // already emptied.
        boolean result = false;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        try {
            // Each delete returns a row count, which is never negative, so the result is true
            // unless a delete throws. The single & rather than && lets all five deletes run in
            // turn; a Throwable stops at the failing table and leaves the tables before it empty.
            result = (database.delete(DbNames.sportDailyTable, null, null) >= 0)
                    & (database.delete(DbNames.sportDailyDetailTable, null, null) >= 0)
                    & (database.delete(DbNames.sportTaskTable, null, null) >= 0)
                    & (database.delete(DbNames.sportTaskTrailTable, null, null) >= 0)
                    & (database.delete(DbNames.medalTable, null, null) >= 0);
        } catch (Throwable e) {
            Logger.logWarn(TAG, "deleteAll (Throwable)" + e);
        }
        return result;
    }

    /**
     * Empties only the per-minute detail table and leaves day totals, tasks, trails and medals
     * alone. Returns true unless the delete throws, in which case the error is logged and false is
     * returned.
     */
    public synchronized boolean deleteDetails() {
        boolean result = false;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        try {
            result = database.delete(DbNames.sportDailyDetailTable, null, null) >= 0;
        } catch (Throwable e) {
            Logger.logWarn(TAG, "deleteAll (Throwable)" + e);
        }
        return result;
    }

    /**
     * Writes a new day-totals row and returns its row id, or -1 for a null input or a failed
     * insert. It does not skip zero-step days, sets no sync_type and does not look for an existing
     * row with the same date; saveDailySport makes that check before calling here.
     */
    public synchronized long insertDailySport(SportDaily sportDaily) {
        if (sportDaily == null) {
            return -1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("date", sportDaily.getDate());
        values.put("sum_time", sportDaily.getDuration());
        values.put("sum_step", sportDaily.getSteps());
        values.put("sum_distance", sportDaily.getDistance());
        values.put("kalorie", sportDaily.getCalories());
        values.put("create_time", System.currentTimeMillis());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        // N marks a freshly inserted row; the update paths write U instead.
        values.put("status", "N");
        return database.insert(DbNames.sportDailyTable, null, values);
    }

    /**
     * Inserts a detail row for today and the current minute.
     */
    public synchronized long insertDailySportMinute(SportDaily sportDaily) {
        if (sportDaily == null) {
            return -1;
        }
        // A sample with no steps writes nothing and returns 1, so callers see it as success rather
        // than the -1 error value.
        if(sportDaily.getSteps() <= 0){
            return 1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        // The date is always today's from DateUtil, not sportDaily.getDate(), so a SportDaily
        // carrying another day still lands under today.
        values.put("date", DateUtil.getToday());
        // getDailySportDetail, updateDetail and updateDetailSyncType all find rows by this date
        // and minute-of-day pair.
        values.put("minute", DateUtil.getMinuteOfDay(System.currentTimeMillis()));
        values.put("sum_time", sportDaily.getDuration());
        values.put("sum_step", sportDaily.getSteps());
        values.put("sum_distance", sportDaily.getDistance());
        values.put("kalorie", sportDaily.getCalories());
        values.put("create_time", System.currentTimeMillis());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        // Rows recorded here start with sync_type 0, while insertDetail writes 1;
        // getDailySportDetailsBySyncType selects rows by this value.
        values.put("sync_type", 0);
        values.put("status", "N");

        return database.insert(DbNames.sportDailyDetailTable, null, values);
    }

    /**
     * Stores a detail row under the date and minute carried by details, unlike
     * insertDailySportMinute, which stamps today and now. Returns the row id, -1 for null or a
     * failed insert, and 1 without writing when steps are zero or less.
     */
    public synchronized long insertDetail(SportDailyDetail details) {
        if (details == null) {
            return -1;
        }
        if(details.getSteps() <= 0){
            return 1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        
        ContentValues values = new ContentValues();
        values.put("date", details.getDate());
        values.put("minute", details.getTime());
        values.put("sum_time", details.getDuration());
        values.put("sum_step", details.getSteps());
        values.put("sum_distance", details.getDistance());
        values.put("kalorie", details.getCalories());
        values.put("create_time", System.currentTimeMillis());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        // Rows entered through this path get sync_type 1, not the 0 used by
        // insertDailySportMinute, so getDailySportDetailsBySyncType can tell the two sources
        // apart.
        values.put("sync_type", 1);
        values.put("status", "N");

        return database.insert(DbNames.sportDailyDetailTable, null, values);
    }
    
    // Updates the day's row, or inserts it if there is none yet.
    public synchronized long saveDailySport(SportDaily sportDaily) {
        if (sportDaily == null) {
            return -1;
        }
        // Zero-step totals are neither inserted nor updated; the caller gets 1 as if they had been
        // saved.
        if(sportDaily.getSteps() <= 0){
            return 1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        // These values are used only by the update branch. When no row exists for the date,
        // insertDailySport builds its own values, including the date and status N.
        ContentValues values = new ContentValues();
        values.put("sum_time", sportDaily.getDuration());
        values.put("sum_step", sportDaily.getSteps());
        values.put("sum_distance", sportDaily.getDistance());
        values.put("kalorie", sportDaily.getCalories());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "U");

        String date = sportDaily.getDate();
        // The lookup picks the branch: a null result, including one caused by a read error caught
        // inside getDailySport, leads to an insert.
        SportDaily daily = getDailySport(date);
        if (daily == null) {
            return insertDailySport(sportDaily);
        } else {
            // The result is a row count from update but a row id from the insert branch; both are
            // positive when a row was written.
            return database.update(DbNames.sportDailyTable, values, "date = ?", new String[]{String.valueOf(date)});
        }
    }

    /**
     * Updates the day's row and, if it existed, the detail row of the current minute.
     */
    public synchronized long updateDailySport(SportDaily sportDaily) {
        if (sportDaily == null) {
            return -1;
        }
        if(sportDaily.getSteps() <= 0){
            return 1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("sum_time", sportDaily.getDuration());
        values.put("sum_step", sportDaily.getSteps());
        values.put("sum_distance", sportDaily.getDistance());
        values.put("kalorie", sportDaily.getCalories());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "U");

        String date = sportDaily.getDate();
        // Only an existing day row is updated and none is inserted here, so for a date never saved
        // before result is 0 and the detail step is skipped.
        long result = database.update(DbNames.sportDailyTable, values, "date = ?", new String[]{String.valueOf(date)});
        if (result > 0) {
            // The detail row is looked up under the given date but at the current minute of the
            // day, so the detail write always targets the present minute.
            SportDailyDetail dailyDetail = getDailySportDetail(date, DateUtil.getMinuteOfDay(System.currentTimeMillis()));
            if (dailyDetail == null) {
                sportDaily.setDate(date);
                // insertDailySportMinute files the new row under today's date from DateUtil,
                // whatever date was passed in.
                insertDailySportMinute(sportDaily);
            } else {
                // The minute row receives the same running totals just written to the day row.
                // They replace what it held; they are not added to it.
                dailyDetail.setSteps(sportDaily.getSteps());
                dailyDetail.setCalories(sportDaily.getCalories());
                dailyDetail.setDistance(sportDaily.getDistance());
                dailyDetail.setDuration(sportDaily.getDuration());
                // updateDetail also resets sync_type to 0 and sets status U, so the refreshed
                // minute matches a later query for sync type 0 again.
                updateDetail(dailyDetail);
            }
        }
        // Only the day-row count is returned; the outcome of the detail insert or update is not
        // reported.
        return result;
    }
    
    /**
     * Overwrites the totals of the row matching the detail's date and minute and returns the
     * number of rows changed: 0 if none matched, -1 for null, and 1 without writing when steps are
     * zero or less.
     */
    public synchronized int updateDetail(SportDailyDetail dal){
        if (dal == null) {
            return -1;
        }
        if(dal.getSteps() <= 0){
            return 1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("sum_time", dal.getDuration());
        values.put("sum_step", dal.getSteps());
        values.put("sum_distance", dal.getDistance());
        values.put("kalorie", dal.getCalories());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "U");
        // Resetting sync_type to 0 marks the changed minute as not yet synced, whatever type it
        // had before.
        values.put("sync_type", 0);
        
        return database.update(DbNames.sportDailyDetailTable, values, "date = ? and minute = ?", new String[]{dal.getDate(),""+dal.getTime()});
    }

    /**
     * 获取所有DailySport
     *
     * @return key date
     */
    public synchronized Map<String, SportDaily> getAllDailySports() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        // A LinkedHashMap keeps the order from the query's ORDER BY date. If two rows share a
        // date, the later one replaces the value but the key keeps its first position.
        Map<String, SportDaily> dailySports = new LinkedHashMap<String, SportDaily>();
        // The query runs outside the try, so an error here reaches the caller; only errors while
        // reading rows are logged, and the rows read so far are returned.
        Cursor cursor = database.query(DbNames.sportDailyTable,
                new String[]{"sum_time", "sum_step", "sum_distance", "kalorie", "date"},
                null,
                null,
                null,
                null,
                "date");
        SportDaily sportDaily = null;
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sportDaily = new SportDaily();
                    sportDaily.setDuration(cursor.getLong(0));
                    sportDaily.setSteps(cursor.getLong(1));
                    sportDaily.setDistance(cursor.getDouble(2));
                    sportDaily.setCalories(cursor.getDouble(3));
                    sportDaily.setDate(cursor.getString(4));
                    dailySports.put(cursor.getString(4), sportDaily);
                }
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "getAllDailySport (Throwable)" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dailySports;
    }

    /**
     * Returns the totals of the row whose date matches, or null when there is none, when the
     * cursor is null, or when reading fails. The date text must match the stored value exactly.
     */
    public synchronized SportDaily getDailySport(String date) {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        SportDaily sportDaily = null;
        Cursor cursor = database.query(DbNames.sportDailyTable,
                new String[]{"sum_time", "sum_step", "sum_distance", "kalorie"},
                "date = ?",
                new String[]{date},
                null,
                null,
                null);
        try {
            if (cursor != null) {
                // moveToFirst reads just one row, even if several share the date.
                if (cursor.moveToFirst()) {
                    sportDaily = new SportDaily();
                    sportDaily.setDate(date);
                    sportDaily.setDuration(cursor.getLong(0));
                    sportDaily.setSteps(cursor.getLong(1));
                    sportDaily.setDistance(cursor.getDouble(2));
                    sportDaily.setCalories(cursor.getDouble(3));
                }
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[date : " + date + "]getDailySport (Throwable)" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sportDaily;
    }

    /**
     * Works like getDailySport but on the detail table, keyed by date and minute. The returned
     * object takes its date and minute from the arguments, not from the row.
     */
    public synchronized SportDailyDetail getDailySportDetail(String date, int minute) {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        SportDailyDetail dailyDetail = null;
        Cursor cursor = database.query(DbNames.sportDailyDetailTable,
                new String[]{"sum_time", "sum_step", "sum_distance", "kalorie"},
                "date = ? and minute = ?",
                new String[]{date,minute+""},
                null,
                null,
                null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dailyDetail = new SportDailyDetail();
                    dailyDetail.setDate(date);
                    dailyDetail.setTime(minute);
                    dailyDetail.setDuration(cursor.getLong(0));
                    dailyDetail.setSteps(cursor.getLong(1));
                    dailyDetail.setDistance(cursor.getDouble(2));
                    dailyDetail.setCalories(cursor.getDouble(3));
                }
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[date : " + date + "][minute : " + minute + "] getDailySportDetail (Throwable)" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dailyDetail;
    }
    
    /**
     * Collects day rows in a date range, keyed by date. Values are compared as SQLite stores them,
     * so the bounds must use the same format as the date column.
     */
    public synchronized Map<String, SportDaily> getDailySportsBetween(String dateStart, String dateEnd){
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        Cursor cursor = database.query(DbNames.sportDailyTable,
                new String[]{"sum_time", "sum_step", "sum_distance", "kalorie", "date"},
                "(date > ? or date = ?) and (date < ? or date = ?)",
                new String[]{dateStart,dateStart,dateEnd,dateEnd},
                null,
                null,
                null);
        SportDaily sportDaily = null;
        // A HashMap, and the query has no ORDER BY, so iteration order is not by date; callers
        // that need date order must sort the keys.
        Map<String, SportDaily> dailySports = new HashMap<String, SportDaily>(); 
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sportDaily = new SportDaily();
                    sportDaily.setDuration(cursor.getLong(0));
                    sportDaily.setSteps(cursor.getLong(1));
                    sportDaily.setDistance(cursor.getDouble(2));
                    sportDaily.setCalories(cursor.getDouble(3));
                    sportDaily.setDate(cursor.getString(4));
                    dailySports.put(sportDaily.getDate(), sportDaily);
                }
            }
        } catch (Throwable e) {
            Logger.logWarn(TAG, "[startDate : " + dateStart + "][endDate : " + dateEnd + "] getDailySport (Throwable)" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dailySports;
    }

    /**
     * Inserts a new task row and returns its row id, or -1 for null or a failed insert. The other
     * task methods here find the row again by start_time, and loc_source is filled from
     * getStatus().
     */
    public synchronized long insertSportTask(SportTask sportTask) {
        if (sportTask == null) {
            return -1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("type", sportTask.getType());
        values.put("state", sportTask.getState());
        values.put("sum_time", sportTask.getSumTime());
        values.put("sum_step", sportTask.getSumStep());
        values.put("sum_distance", sportTask.getSumDistance());
        values.put("start_time", sportTask.getStartTime());
        values.put("end_time", sportTask.getEndTime());
        values.put("start_address", sportTask.getStartAddress());
        values.put("end_address", sportTask.getEndAddress());
        values.put("calorie", sportTask.getCalorie());
        values.put("max_speed", sportTask.getMaxSpeed());
        values.put("max_altitude", sportTask.getMaxAltitude());
        values.put("min_altitude", sportTask.getMinAltitude());
        values.put("create_time", System.currentTimeMillis());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "N");
        // New tasks start with sync_type 0 and status N.
        values.put("sync_type", 0);
        values.put("loc_source", sportTask.getStatus());
        return database.insert(DbNames.sportTaskTable, null, values);
    }

    /**
     * Rewrites every field except start_time and create_time for the task whose start_time equals
     * the given one. Returns the number of rows changed, which is 0 if no task started at that
     * time.
     */
    public synchronized long updateSportTask(SportTask sportTask) {
        if (sportTask == null) {
            return -1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("type", sportTask.getType());
        values.put("state", sportTask.getState());
        values.put("sum_time", sportTask.getSumTime());
        values.put("sum_step", sportTask.getSumStep());
        values.put("sum_distance", sportTask.getSumDistance());
        values.put("end_time", sportTask.getEndTime());
        values.put("start_address", sportTask.getStartAddress());
        values.put("end_address", sportTask.getEndAddress());
        values.put("calorie", sportTask.getCalorie());
        values.put("max_speed", sportTask.getMaxSpeed());
        values.put("max_altitude", sportTask.getMaxAltitude());
        values.put("min_altitude", sportTask.getMinAltitude());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "U");
        // Any edit sets the task back to sync_type 0, so sync code picks it up again.
        values.put("sync_type", 0);
        values.put("loc_source", sportTask.getStatus());
        return database.update(DbNames.sportTaskTable, values, "start_time = ?",
                new String[]{String.valueOf(sportTask.getStartTime())});
    }

    /**
     * Removes the task that started at sportTaskID and every trail row whose task_id holds the
     * same number. Negative values are rejected with -1 and nothing is deleted.
     */
    public long deleteSportTask(long sportTaskID) {
        if (sportTaskID < 0) {
            return -1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        long num = database.delete(DbNames.sportTaskTable, "start_time = ?",
                new String[]{String.valueOf(sportTaskID)});
        database.delete(DbNames.sportTaskTrailTable, "task_id = ?",
                new String[]{String.valueOf(sportTaskID)});
        // Only the count of task rows is returned; the number of trail rows removed is not
        // reported.
        return num;
    }

    /**
     * Removes every medal row and returns the count removed; saveMedals calls this before writing
     * a new list.
     */
    public long clearMedals() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database.delete(DbNames.medalTable, null, null);
    }

    /**
     * Replaces the stored tasks with the same start time, and their trails, by the given ones.
     * @param data
     * @param trails
     */
    public void replaceSportTasksAndTrails(List<SportTask> data, List<TaskTrail> trails) {
        // Both data and trails must be non-null, because their sizes are read directly.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        // Builds a literal IN list from the task ids; for ids 1001 and 1002 it yields " (1001,1002
        // ) ". The ids are written into the SQL text, not bound as arguments.
        StringBuilder sb = new StringBuilder();
        sb.append(" (");
        for (int i = 0, len = data.size(); i < len; i++) {
            if (i != 0) {
                sb.append(",");
            }
            // The deletes only hit rows whose start_time or task_id equals one of these ids. That
            // matches tasks read by this class, since its readers set taskId from start_time.
            sb.append(data.get(i).getTaskId());
        }
        sb.append(" ) ");
        // 1. delete old task and trails;
        database.delete(DbNames.sportTaskTable, "start_time in " + sb.toString(), null);
		database.delete(DbNames.sportTaskTrailTable, "task_id in " + sb.toString(), null);

        // 2. insert the given tasks and trails.
        SportTask sportTask = null;
        // Each task is inserted with fresh create and update times, so the create_time of a
        // replaced row is not kept.
        for (int i = 0, len = data.size(); i < len; i++) {
            sportTask = data.get(i);
            ContentValues values = new ContentValues();
            values.put("type", sportTask.getType());
            values.put("state", sportTask.getState());
            values.put("sum_time", sportTask.getSumTime());
            values.put("sum_step", sportTask.getSumStep());
            values.put("sum_distance", sportTask.getSumDistance());
            values.put("start_time", sportTask.getStartTime());
            values.put("end_time", sportTask.getEndTime());
            values.put("start_address", sportTask.getStartAddress());
            values.put("end_address", sportTask.getEndAddress());
            values.put("calorie", sportTask.getCalorie());
            values.put("max_speed", sportTask.getMaxSpeed());
            values.put("max_altitude", sportTask.getMaxAltitude());
            values.put("min_altitude", sportTask.getMinAltitude());
            values.put("create_time", System.currentTimeMillis());
            values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
            values.put("status", "N");
            values.put("loc_source", sportTask.getStatus());
            // Here the value comes from SyncType.UNSYNCED, where insertSportTask writes the
            // literal 0.
            values.put("sync_type", SyncType.UNSYNCED);
            database.insert(DbNames.sportTaskTable, null, values);
        }

		TaskTrail trail = null;
		// Trail points are inserted one at a time with no enclosing transaction, unlike
		// insertTrailPoints, which puts its batch in one transaction.
		for (int i = 0, len = trails.size(); i < len; i++) {
			ContentValues values = new ContentValues();
			trail = trails.get(i);
			values.put("task_id", trail.getTaskId());
			values.put("longitude", trail.getLongitude());
			values.put("latitude", trail.getLatitude());
			values.put("altitude", trail.getAltitude());
			// A trail point's create_time holds its getSumTime(), and getSportTrail reads that
			// column back into setSumTime, so the two stay paired.
			values.put("create_time", trail.getSumTime());
			values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
			values.put("status", "N");
			values.put("sync_type", SyncType.UNSYNCED);
			database.insert(DbNames.sportTaskTrailTable, null, values);
		}
    }

    /**
     * Inserts a single trail point and returns its row id, or -1 for null or a failed insert. The
     * cumulative step, distance and speed columns that insertTrailPoints fills are left unset
     * here.
     */
    public synchronized long insertTrailPoint(TaskTrail trail) {
        if (trail == null) {
            return -1;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put("task_id", trail.getTaskId());
        values.put("longitude", trail.getLongitude());
        values.put("latitude", trail.getLatitude());
        values.put("altitude", trail.getAltitude());
        values.put("create_time", trail.getSumTime());
        values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
        values.put("status", "N");
        values.put("sync_type", 0);
        return database.insert(DbNames.sportTaskTrailTable, null, values);
    }

    /**
     * insert the task trail into db
     * 
     * @param taskTrails
     */
    public synchronized void insertTrailPoints(List<TaskTrail> taskTrails) {
        // A null or empty list is logged and ignored, so no transaction is opened.
        if (taskTrails == null || taskTrails.size() == 0) {
            Logger.logWarn(TAG, "insertSportTrail() taskTrails == null");
            return;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        // The eleven placeholders follow the column order in this statement, and the bind indexes
        // 1 to 11 below must stay in step with it.
        String sql = "INSERT INTO " + DbNames.sportTaskTrailTable + " (task_id , longitude , latitude , altitude , cur_sum_step , "
                + "cur_sum_distance , cur_speed ,create_time , last_update , status , sync_type) VALUES "
                + "(?,?,?,?,?,?,?,?,?,?,?)";
        // Running all inserts inside one transaction lets SQLite commit once for the whole batch
        // instead of once per point. Calling setTransactionSuccessful before endTransaction is
        // what makes the batch commit rather than roll back.
        database.beginTransaction();
        // The statement is compiled once and reused for every point; clearBindings resets the
        // parameters after each execute, before the next point binds its own.
        SQLiteStatement sqLiteStatement = database.compileStatement(sql);
        for (int i = 0, len = taskTrails.size(); i < len; i++) {
            TaskTrail trail = taskTrails.get(i);
            sqLiteStatement.bindLong(1, trail.getTaskId());
            sqLiteStatement.bindDouble(2, trail.getLongitude());
            sqLiteStatement.bindDouble(3, trail.getLatitude());
            sqLiteStatement.bindDouble(4, trail.getAltitude());
            sqLiteStatement.bindLong(5, trail.getCumSteps());
            sqLiteStatement.bindDouble(6, trail.getCumDistance());
            sqLiteStatement.bindDouble(7, trail.getCumSpeed());
            sqLiteStatement.bindLong(8, trail.getSumTime());
            sqLiteStatement.bindLong(9, System.currentTimeMillis());
            sqLiteStatement.bindString(10, "N");
            // sync_type is bound as the text "0" here, while the other writers put the number 0.
            sqLiteStatement.bindString(11, "0");
            sqLiteStatement.execute();
            sqLiteStatement.clearBindings();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * get the ids of the sport tasks started today.
     */
    public synchronized Set<Long> getTodayTaskIds() {
        Cursor cursor = null;
        Set<Long> taskIds = new HashSet<Long>();
        Date date = new Date(System.currentTimeMillis());
        // Today runs from local midnight, made by zeroing the hours, minutes and seconds of now,
        // up to the present moment, with both ends inclusive.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        String dataStart = date.getTime() + "";
        String dateEnd = System.currentTimeMillis() + "";

        String tag = "[dataStart" + date + "]" + "get cur daily taskIds";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // Reads the id column, while the other task readers here use start_time as the task
            // id.
            cursor = database.query(DbNames.sportTaskTable,
                    new String[] {
                            "id"
                    },
                    "(start_time > ? or start_time = ?) and (start_time < ? or start_time = ?)",
                    new String[] {
                            dataStart, dataStart, dateEnd, dateEnd
                    },
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                taskIds.add(cursor.getLong(0));
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + taskIds.size() + " end...");
        return taskIds;
    }

    /**
     * get the daily sport details with the given sync type.
     */
    public synchronized List<SportDailyDetail> getDailySportDetailsBySyncType(String syncType) {
        Cursor cursor = null;
        List<SportDailyDetail> dailyDetails = new ArrayList<SportDailyDetail>();
        // curDay only labels the log lines. The query filters on sync_type alone, so rows of every
        // date are returned.
        String curDay = DateUtil.getToday();
        
        String tag = "[curDay : " + curDay + " ][syncType : " + syncType + "]" + " daily sport detail sync ";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // No ORDER BY is given, so the rows come back in no stated order.
            cursor = database.query(DbNames.sportDailyDetailTable,
                    new String[] {
                            "date", "minute", "sum_time", "sum_step", "sum_distance", "kalorie" },
                            "sync_type = ?",
                            new String[] {
                            syncType
                    },
                    null,
                    null,
                    null);
            SportDailyDetail detail = null;
            dailyDetails.clear();
            while (cursor.moveToNext()) {
                detail = new SportDailyDetail();
                detail.setDate(cursor.getString(0));
                detail.setTime(cursor.getInt(1));
                detail.setDuration(cursor.getLong(2));
                detail.setSteps(cursor.getLong(3));
                detail.setDistance(cursor.getDouble(4));
                detail.setCalories(cursor.getDouble(5));
                dailyDetails.add(detail);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + dailyDetails.size() + " end...");
        return dailyDetails;
    }

    /**
     * Sets sync_type and status U on the row with the detail's date and minute, leaving its totals
     * as they are. Returns the number of rows changed, or -1 if the update throws.
     */
    public int updateDetailSyncType(SportDailyDetail detail, int syncType) {

        String tag = "[SportDailyDetail" + detail + "][syncType : " + syncType + "]" + "update daily sport detail";
        int row = -1;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("sync_type", syncType);
            values.put("status", "U");
            row = database.update(DbNames.sportDailyDetailTable, values, "date = ? and minute = ?",
                    new String[] { detail.getDate(), "" + detail.getTime()});
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        return row;
    }
    
    /**
     * get today's daily sport details ordered by minute.
     */
    public synchronized List<SportDailyDetail> getTodayDailyDetails() {
        Cursor cursor = null;
        List<SportDailyDetail> dailyDetails = new ArrayList<SportDailyDetail>();
        String curDay = DateUtil.getToday();
        
        String tag = "[curDay " + curDay + " ]" + "getDailySporDetail";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // Selects rows for today's date in ascending minute order and builds each detail the
            // same way as getDailySportDetailsBySyncType; an error is logged and the rows read so
            // far are returned.
            cursor = database.query(DbNames.sportDailyDetailTable,
                    new String[] {
                            "date", "minute", "sum_time", "sum_step", "sum_distance", "kalorie" },
                            "date = ?",
                            new String[] {
                            curDay
                    },
                    null,
                    null,
                    "minute asc");
            SportDailyDetail detail = null;
            dailyDetails.clear();
            while (cursor.moveToNext()) {
                detail = new SportDailyDetail();
                detail.setDate(cursor.getString(0));
                detail.setTime(cursor.getInt(1));
                detail.setDuration(cursor.getLong(2));
                detail.setSteps(cursor.getLong(3));
                detail.setDistance(cursor.getDouble(4));
                detail.setCalories(cursor.getDouble(5));
                dailyDetails.add(detail);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + dailyDetails.size() + " end...");
        return dailyDetails;
    }
    
    /**
     * get the sport tasks of the given day (yyyyMMdd).
     */
    public synchronized List<SportTask> getDailyTasksByDate(String taskStartDate) {
        Cursor cursor = null;
        List<SportTask> sportTasks = new ArrayList<SportTask>();
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            // If the text does not parse, date keeps the current time from new Date(), so the day
            // used becomes today.
            date = df.parse(taskStartDate);
        } catch (ParseException e) {
            Logger.logWarn(TAG, "(ParseException)" + e);
        }
        // For a parsed date these fields are already zero. They matter on the fallback path, where
        // they move now back to local midnight.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        String dataStart = date.getTime() + "";
        // The window is 86,400,000 ms (24 × 60 × 60 × 1000), and the long cast keeps the product
        // in long arithmetic. Both bounds are inclusive, so a task ending exactly at the next
        // midnight still counts for this day.
        String dateEnd = (date.getTime() + (long)24 * 60 * 60 * 1000) + "";

        String tag = "[date" + taskStartDate + "]" + "get cur daily tasks";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            // A task is returned only if start_time is at or after the start and end_time is at or
            // before the end, so a task running across midnight appears on neither day.
            cursor = database.query(DbNames.sportTaskTable,
                    new String[] {
                            "type", "state", "sum_time", "sum_step", "sum_distance", "start_time", "end_time",
                            "start_address", "end_address", "calorie", "max_speed", "max_altitude",
                            "min_altitude", "loc_source" },
                            "(start_time > ? or start_time = ?) and (end_time < ? or end_time = ?)",
                            new String[] {
                            dataStart, dataStart, dateEnd, dateEnd
                    },
                    null,
                    null,
                    null);
            SportTask sportTask = null;
            sportTasks.clear();
            while (cursor.moveToNext()) {
                sportTask = new SportTask();
                // The task id is set from start_time, column 5, which is how the other task
                // methods here find the row.
                sportTask.setTaskId(cursor.getLong(5));
                sportTask.setType(cursor.getInt(0));
                sportTask.setState(cursor.getShort(1));
                sportTask.setSumTime(cursor.getLong(2));
                sportTask.setSumStep(cursor.getLong(3));
                sportTask.setSumDistance(cursor.getDouble(4));
                sportTask.setStartTime(cursor.getLong(5));
                sportTask.setEndTime(cursor.getLong(6));
                sportTask.setStartAddress(cursor.getString(7));
                sportTask.setEndAddress(cursor.getString(8));
                sportTask.setCalorie(cursor.getDouble(9));
                sportTask.setMaxSpeed(cursor.getDouble(10));
                sportTask.setMaxAltitude(cursor.getDouble(11));
                sportTask.setMinAltitude(cursor.getDouble(12));
                // loc_source goes back into status, the reverse of how insertSportTask stores
                // getStatus() in loc_source.
                sportTask.setStatus(cursor.getInt(13));
                sportTasks.add(sportTask);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + sportTasks.size() + " end...");
        return sportTasks;
    }
    
    /**
     * get today's sport tasks, latest first.
     */
    public synchronized List<SportTask> getTodaySportTasks() {
        Cursor cursor = null;
        List<SportTask> sportTasks = new ArrayList<SportTask>();
        Date date = new Date(System.currentTimeMillis());
        // Builds the window from local midnight to now in the same way as getTodayTaskIds.
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        String dataStart = date.getTime() + "";
        // The upper bound is now and is applied to end_time, so a task is listed only once its
        // end_time is no later than the present.
        String dateEnd = System.currentTimeMillis() + "";
        
        String tag = "[dataStart" + date + "]" + "get cur daily tasks ";
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            cursor = database.query(DbNames.sportTaskTable,
                    new String[] {
                            "type", "state", "sum_time", "sum_step", "sum_distance", "start_time", "end_time",
                            "start_address", "end_address", "calorie", "max_speed", "max_altitude",
                            "min_altitude", "loc_source" },
                            "(start_time > ? or start_time = ?) and (end_time < ? or end_time = ?)",
                            new String[] {
                            dataStart, dataStart, dateEnd, dateEnd
                    },
                    null,
                    null,
                    "start_time desc");
            SportTask sportTask = null;
            sportTasks.clear();
            while (cursor.moveToNext()) {
                sportTask = new SportTask();
                sportTask.setTaskId(cursor.getLong(5));
                sportTask.setType(cursor.getInt(0));
                sportTask.setState(cursor.getShort(1));
                sportTask.setSumTime(cursor.getLong(2));
                sportTask.setSumStep(cursor.getLong(3));
                sportTask.setSumDistance(cursor.getDouble(4));
                sportTask.setStartTime(cursor.getLong(5));
                sportTask.setEndTime(cursor.getLong(6));
                sportTask.setStartAddress(cursor.getString(7));
                sportTask.setEndAddress(cursor.getString(8));
                sportTask.setCalorie(cursor.getDouble(9));
                sportTask.setMaxSpeed(cursor.getDouble(10));
                sportTask.setMaxAltitude(cursor.getDouble(11));
                sportTask.setMinAltitude(cursor.getDouble(12));
                sportTask.setStatus(cursor.getInt(13));
                sportTasks.add(sportTask);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + sportTasks.size() + " end...");
        return sportTasks;
    }

    /**
     * get the task whose start time is the given id, or null.
     */
    public synchronized SportTask getSportTaskById(long taskId) {
        Cursor cursor = null;
        SportTask sportTask = null;
        String tag = "[task_id" + taskId + "]get sport task by id";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            cursor = database.query(DbNames.sportTaskTable,
                    new String[] {
                            "type", "state", "sum_time", "sum_step", "sum_distance", "start_time", "end_time",
                            "start_address", "end_address", "calorie", "max_speed", "max_altitude",
                            "min_altitude", "loc_source" },
                            "start_time = ?",
                            new String[] {
                            ""+taskId
                    },
                    null,
                    null,
                    null);
            // The loop reads every match, so if several tasks share the start time, the last row
            // read is the one returned.
            while (cursor.moveToNext()) {
                sportTask = new SportTask();
                // taskId comes from the argument, which equals the start_time that matched.
                sportTask.setTaskId(taskId);
                sportTask.setType(cursor.getInt(0));
                sportTask.setState(cursor.getShort(1));
                sportTask.setSumTime(cursor.getLong(2));
                sportTask.setSumStep(cursor.getLong(3));
                sportTask.setSumDistance(cursor.getDouble(4));
                sportTask.setStartTime(cursor.getLong(5));
                sportTask.setEndTime(cursor.getLong(6));
                sportTask.setStartAddress(cursor.getString(7));
                sportTask.setEndAddress(cursor.getString(8));
                sportTask.setCalorie(cursor.getDouble(9));
                sportTask.setMaxSpeed(cursor.getDouble(10));
                sportTask.setMaxAltitude(cursor.getDouble(11));
                sportTask.setMinAltitude(cursor.getDouble(12));
                sportTask.setStatus(cursor.getInt(13));
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "SportTask : " + (sportTask != null ? sportTask.toString() : "") + " end...");
        return sportTask;
    }

    /**
     * get the tasks with the given sync type; null if the query fails.
     */
    public List<SportTask> getSportTasksBySyncType(int syncType) {
        Cursor cursor = null;
        // When the list exists, an error while reading rows still returns the partial list, and no
        // matching rows gives an empty list.
        List<SportTask> sportTasks = null;
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            cursor = database.query(DbNames.sportTaskTable,
                    new String[] {
                            "type", "state", "sum_time", "sum_step", "sum_distance", "start_time", "end_time",
                            "start_address", "end_address", "calorie", "max_speed", "max_altitude",
                            "min_altitude", "loc_source" },
                            "sync_type = ?",
                            new String[] {
                            ""+syncType
                    },
                    null,
                    null,
                    null);
            SportTask sportTask = null;
            sportTasks = new ArrayList<SportTask>();
            while (cursor.moveToNext()) {
                sportTask = new SportTask();
                sportTask.setTaskId(cursor.getLong(5));
                sportTask.setType(cursor.getInt(0));
                sportTask.setState(cursor.getShort(1));
                sportTask.setSumTime(cursor.getLong(2));
                sportTask.setSumStep(cursor.getLong(3));
                sportTask.setSumDistance(cursor.getDouble(4));
                sportTask.setStartTime(cursor.getLong(5));
                sportTask.setEndTime(cursor.getLong(6));
                sportTask.setStartAddress(cursor.getString(7));
                sportTask.setEndAddress(cursor.getString(8));
                sportTask.setCalorie(cursor.getDouble(9));
                sportTask.setMaxSpeed(cursor.getDouble(10));
                sportTask.setMaxAltitude(cursor.getDouble(11));
                sportTask.setMinAltitude(cursor.getDouble(12));
                sportTask.setStatus(cursor.getInt(13));
                sportTasks.add(sportTask);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sportTasks;
    }

    /**
     * set the sync type of the tasks and mark them as modified.
     * 
     * @param sportTasks
     *            the tasks
     * @param syncType
     *            the new sync type
     */
    public void updateSportTasksSyncType(List<SportTask> sportTasks, int syncType) {
        // sportTasks must be non-null. Each task is updated separately, outside any transaction,
        // and the per-row counts are discarded.
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        for (SportTask task : sportTasks) {
            ContentValues values = new ContentValues();
            values.put("sync_type", syncType);
            values.put("status", "U");
            // Matches start_time against getTaskId(), which the readers here set from start_time;
            // a task whose id was set some other way will not match.
            database.update(DbNames.sportTaskTable, values, "start_time = ?", new String[] {
                    String.valueOf(task.getTaskId())});
        }
    }

    /**
     * Reads every trail point of a task in whatever order SQLite returns, since no ORDER BY is
     * given. The list is empty when the task has no points or when reading fails before any row.
     */
    public synchronized List<TaskTrail> getSportTrail(long taskId) {
        Cursor cursor = null;
        List<TaskTrail> trails = new ArrayList<TaskTrail>();
        String tag = "[task_id" + taskId + "]get sport task trail";
        Logger.logVerbose(TAG, tag + "start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            cursor = database.query(DbNames.sportTaskTrailTable,
                    new String[] {
                            "longitude", "latitude", "altitude", "create_time" },
                            "task_id = ?",
                            new String[] {
                            ""+taskId
                    },
                    null,
                    null,
                    null);
            TaskTrail trail = null;
            trails.clear();
            while (cursor.moveToNext()) {
                trail = new TaskTrail();
                // task_id is not read from the row; the argument is copied into each point.
                trail.setTaskId(taskId);
                trail.setLongitude(cursor.getDouble(0));
                trail.setLatitude(cursor.getDouble(1));
                trail.setAltitude(cursor.getDouble(2));
                // create_time goes back into sumTime, the reverse of how the trail writers store
                // getSumTime() in create_time.
                trail.setSumTime(cursor.getLong(3));
                trails.add(trail);
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + "(Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + "length : " + trails.size() + " end...");
        return trails;
    }

    public synchronized boolean saveMedals(List<MedalBean> medals ){
        boolean result = false;
        // The whole list is replaced: the table is cleared first, so passing null or an empty list
        // leaves it empty and returns false. A negative count from clearMedals is treated as a
        // failed delete.
        long num = clearMedals();
        if (num < 0) {
            Logger.logWarn(TAG, "put medal list" + "delete error");
            return result;
        } else if (medals == null || medals.size() == 0) {
            Logger.logWarn(TAG, "put medal list" + "null or null");
            return false;
        }
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        try {
            for (MedalBean bean : medals) {
                ContentValues values = new ContentValues();
                // The medal id is written as given. If an insert reports 0 or -1, the method
                // returns false at once and leaves the medals inserted so far in place.
                values.put("id", bean.getMedalId());
                values.put("position", bean.getPosition());
                // The whole bean is stored as its toString() text and rebuilt by
                // MedalBean.fromJsonString in getMedals, so toString must keep producing text that
                // fromJsonString accepts.
                values.put("value", bean.toString());
                values.put("create_time", System.currentTimeMillis());
                values.put(DbNames.lastUpdateColumn, System.currentTimeMillis());
                num = database.insert(DbNames.medalTable, null, values);
                if (num <= 0) {
                    return result;
                }
            }
            result = true;
        } catch (Throwable e) {
            Logger.logWarn(TAG, "put medal list" + "(Throwable)" + e);
        }
        return result;
    }

    /**
     * Rebuilds the saved medals from their stored text, in ascending position order; an error is
     * logged and the medals read so far are returned.
     */
    public synchronized List<MedalBean> getMedals(){
        Cursor cursor = null;
        List<MedalBean> data = new ArrayList<MedalBean>();
        String tag = "get base medal list";
        Logger.logVerbose(TAG, tag + " start...");
        try {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            cursor = database.query(DbNames.medalTable,
                    new String[] { "value" },
                    null,
                    null,
                    null,
                    null,
                    "position asc");
            data.clear();
            while (cursor.moveToNext()) {
                // Any Throwable from fromJsonString stops the loop, so medals after the failing
                // one are not returned.
                data.add(MedalBean.fromJsonString(cursor.getString(0)));
            }
        }
        catch (Throwable e) {
            Logger.logWarn(TAG, tag + " (Throwable)" + e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.logVerbose(TAG, tag + " length : " + data.size() + " end...");
        return data;
    }

}
