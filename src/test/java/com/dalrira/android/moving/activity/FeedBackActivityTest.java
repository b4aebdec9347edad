/*
 * Exercises FeedBackActivity against the feedback server held by ServerSession. sendWithLog logs
 * in, writes a log file into the app data directory on a mounted card and sends the text. It then
 * waits for the activity to finish and decodes the recorded request into JSON, whose content and
 * log fields the send tests inspect. A third test covers the 200-character limit, the empty-text
 * toast and the offline toast.
 */
package com.dalrira.android.moving.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrira.android.common.util.PathUtil;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.http.ServerSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback text and log files reach the feedback server; the 200-character, empty and offline rules. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private ServerSession session;

	@Before
	public void setUp() throws Exception {
		session = new ServerSession();
	}

	@After
	public void tearDown() {
		session.stop();
	}

	private FeedBackActivity open() {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void send(FeedBackActivity activity) {
		activity.findViewById(R.id.send_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the text with a log file on the mounted card, the log box as the user leaves it. */
	private JSONObject sendWithLog(boolean attachLog) throws Exception {
		session.login("writer");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file is named moving_log.txt and placed in the directory PathUtil gives for an empty
		// subpath. The zip check below shows the activity collects it from there.
		String dir = PathUtil.getAppDataDir(session.app, "");
		new File(dir).mkdirs();
		FileOutputStream out = new FileOutputStream(dir + "moving_log.txt");
		out.write("step log line".getBytes(StandardCharsets.UTF_8));
		out.close();
		FeedBackActivity activity = open();
		assertTrue(activity.logCheckBox.isChecked());
		activity.logCheckBox.setChecked(attachLog);
		((EditText) activity.findViewById(R.id.beedbackcontent)).setText("The counter stops at night");
		send(activity);

		// Sending is asynchronous. Up to 1000 rounds of 10 ms sleep and looper drain, about ten
		// seconds, wait for the success path to call finish, and the assertion after the loop
		// fails if it never did.
		for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.about_feedback_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, session.server.feedback().size());
		// Each recorded feedback is split once at the first newline and the remainder is taken as
		// the body. The body is a data= form field whose URL-decoded value is the JSON the
		// activity built.
		String body = session.server.feedback().get(0).split("\n", 2)[1];
		return new JSONObject(URLDecoder.decode(body.substring("data=".length()), "UTF-8"));
	}

	@Test
	public void feedbackReachesTheServerWithTextAndLogFiles() throws Exception {
		JSONObject data = sendWithLog(true);
		assertTrue(data.getString("content").startsWith("The counter stops at night"));
		// The log field is Base64 of a zip archive. Each entry is read whole and keyed by name, so
		// the written file must come back under moving_log.txt with its text unchanged.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(data.getString("log"), Base64.DEFAULT)));
		Map<String, String> files = new HashMap<String, String>();
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			files.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals("step log line", files.get("moving_log.txt"));
	}

	@Test
	public void untickedLogBoxSendsTheTextAlone() throws Exception {
		JSONObject data = sendWithLog(false);
		assertTrue(data.getString("content").startsWith("The counter stops at night"));
		// With the box unticked, the JSON has no log key at all, not an empty one.
		assertFalse(data.has("log"));
	}

	@Test
	public void textOver200CharactersIsCutAndEmptyOrOfflineSendsNothing() throws Exception {
		FeedBackActivity activity = open();
		EditText edit = (EditText) activity.findViewById(R.id.beedbackcontent);
		StringBuilder text = new StringBuilder();
		// Exactly 200 characters bring the counter to 200/200. Inserting a 201st at the end must
		// be rejected, leaving the text unchanged and showing the max-input toast.
		for (int i = 0; i < 200; i++) {
			text.append('a');
		}
		edit.setText(text);
		assertEquals("200/200", ((TextView) activity.findViewById(R.id.input_number)).getText().toString());
		edit.setSelection(200);
		edit.getText().insert(200, "b");
		assertEquals(text.toString(), edit.getText().toString());
		assertEquals(activity.getString(R.string.about_input_max), ShadowToast.getTextOfLatestToast());

		edit.setText("");
		send(activity);
		assertEquals(activity.getString(R.string.about_feedback_is_null), ShadowToast.getTextOfLatestToast());

		edit.setText("offline");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the send toast a network error and keep the screen open.
		// After a 200 ms grace, no feedback has reached the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		send(activity);
		assertEquals(activity.getString(R.string.move_network_exception), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		Thread.sleep(200);
		assertTrue(session.server.feedback().isEmpty());
	}
}
