/*
 * Checks that the sport_daily table made by DatabaseHelper refuses a second row for the same date.
 * The refused insert must leave the first row's sum_step of 1200 unchanged when it is read back by
 * date through a raw query.
 */
package com.dalrira.android.moving.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void sportDailyHoldsOneRowPerDate() {
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "test.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("date", "20261215");
		values.put("sum_step", 1200);
		db.insertOrThrow("sport_daily", null, values);
		try {
			// insertOrThrow raises the constraint conflict as SQLiteConstraintException. Plain
			// insert would only return -1, and fail() would then never be reached.
			db.insertOrThrow("sport_daily", null, values);
			fail("a second row for the same date must be refused");
		} catch (SQLiteConstraintException expected) {
		}
		Cursor c = db.rawQuery("select sum_step from sport_daily where date=?", new String[] {"20261215"});
		c.moveToFirst();
		assertEquals(1200, c.getLong(0));
		c.close();
		helper.close();
	}
}
