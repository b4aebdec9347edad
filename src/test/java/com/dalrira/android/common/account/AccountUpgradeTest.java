/*
 * Builds a version 1 account database by hand, with one preferred account row and an empty
 * qk_userinfo table. It then opens the database through AccountDbHelper and checks that the
 * account's pid and Q are read back.
 */
package com.dalrira.android.common.account;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalrira.android.moving.algorithm.Singletons;
import com.dalrira.android.moving.model.QtAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An account database from version 1 opens after the update, with the signed-in account kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpgradeTest {

	@Test
	public void versionOneAccountWithoutUserInfoSurvivesTheUpgrade() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("move_account.db"), null);
		db.execSQL("CREATE TABLE qk_account (_id INTEGER PRIMARY KEY, preferred INTEGER, accountype TEXT, account_info TEXT)");
		db.execSQL("CREATE TABLE qk_userinfo (_id INTEGER PRIMARY KEY, account_pid TEXT, userinfo_info TEXT)");
		ContentValues row = new ContentValues();
		row.put("preferred", 1);
		row.put("accountype", "qiku");
		// The row holds QtAccount's string form, and the asserts expect pid 10007 and Q q1 to be
		// read back from it.
		row.put("account_info", new QtAccount("q1", "t1", "10007", "qiku").toString());
		db.insert("qk_account", null, row);
		db.setVersion(1);
		db.close();

		// Resets AccountDbHelper's entry in Singletons, so getInstance does not return one made
		// before the file was prepared.
		Singletons.reset(AccountDbHelper.class);
		AccountStore store = AccountDbHelper.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("10007", store.getAccountInfo().getPid());
		assertEquals("q1", store.getAccountInfo().getQ());
	}
}
