/*
 * Logs a profile user in and opens PersonalInfoActivity with the account's pid, Q and T as extras.
 * enterNickname types text into the nickname dialog and confirms it. serverNickname empties the
 * local user info, fetches the profile through HttpCallbacks and reads it back, so the name it
 * returns came from the server. One test expects a padded name to be saved trimmed. The other
 * expects refusal toasts for a blank name and a 17-letter name, with the server value left
 * unchanged.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.HttpCallbacks;
import com.dalrira.android.moving.common.http.ServerSession;
import com.dalrira.android.moving.model.QtAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen edits the nickname on the server, and refuses an illegal one. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
	private ServerSession session;
	private QtAccount account;
	private PersonalInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
		account = session.login("profile-user");
		Intent intent = new Intent(session.app, PersonalInfoActivity.class).putExtra("pid", account.getPid())
				.putExtra("Q", account.getQ()).putExtra("T", account.getT());
		screen = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	private void enterNickname(String text) {
		screen.findViewById(R.id.personal_info_nickname).performClick();
		// The latest alert dialog is the one the nickname click has just opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.uac_dialog_edit)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The nickname the server holds, fetched afresh into an emptied local store. */
	private String serverNickname() throws Exception {
		// Clearing first means the nickname read afterwards can only come from this fetch.
		AccountDbHelper.getInstance(session.app).clearUserInfo();
		// A one-element array lets the anonymous listener write the code. -1 means no answer yet,
		// and the wait below ends only on 0.
		final int[] code = {-1};
		HttpCallbacks.create(session.app, null).getUserInfo(account.getPid(), account.getQ(), account.getT(),
				new HttpCallbacks.ResultListener() {
					@Override
					public void onResult(int c, String msg) {
						code[0] = c;
					}
				});
		Async.until("profile", () -> code[0] == 0);
		return AccountDbHelper.getInstance(session.app).getUserInfo(account.getPid()).getNickname();
	}

	@Test
	public void nicknameEditIsOnTheServer() throws Exception {
		// The leading and trailing spaces must be trimmed, so the server ends up with "Evening
		// Runner".
		enterNickname("  Evening Runner ");
		Async.until("save", () -> screen.getString(R.string.personinfo_save_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Evening Runner", serverNickname());
	}

	@Test
	public void emptyOrOverlongNicknameIsRefusedAndNotSent() throws Exception {
		String before = serverNickname();
		// One value is blank once trimmed, the other is 17 letters long, and both must be refused.
		for (String illegal : new String[] {"   ", "abcdefghijklmnopq"}) {
			// Resetting the toasts on each pass keeps the first refusal's toast from satisfying
			// the second wait.
			ShadowToast.reset();
			enterNickname(illegal);
			Async.until("refusal", () -> screen.getString(R.string.personinfo_legal_nickname).equals(ShadowToast.getTextOfLatestToast()));
		}
		// The server nickname must equal the one read before either attempt.
		assertEquals(before, serverNickname());
	}
}
