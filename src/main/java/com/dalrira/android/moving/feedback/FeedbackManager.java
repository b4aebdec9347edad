/*
 * Posts feedback text, an optional account pid and an optional zip of log files to the feedback
 * URL, and reports whether the server accepted it. A single eager FeedbackManager instance hands
 * out Scheduler objects, each holding the context and account used for its sendFeedback calls.
 */
package com.dalrira.android.moving.feedback;

import android.content.Context;
import android.util.Base64;

import com.dalrira.android.common.codec.UrlHelper;
import com.dalrira.android.common.network.HttpTransport;
import com.dalrira.android.common.util.ZipCompressor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.model.QtAccount;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user's feedback text, with the given log files zipped, to the feedback address.
 */
public class FeedbackManager {

	private static final String TAG = "FeedbackManager";

	private static final FeedbackManager instance = new FeedbackManager();

	public static FeedbackManager getInstance() {
		return instance;
	}

	public Scheduler getScheduler(Context context, QtAccount account) {
		return new Scheduler(context, account);
	}

	public static class Scheduler {
		private final Context context;
		private final QtAccount account;

		Scheduler(Context context, QtAccount account) {
			this.context = context;
			this.account = account;
		}

		/**
		 * Posts {content, pid, log: Base64 of the zipped files} as the form field "data" (blocking;
		 * call it off the main thread). True when the server answers code 0.
		 */
		public boolean sendFeedback(String content, List<String> files) {
			try {
				JSONObject data = new JSONObject();
				data.put("content", content);
				// A null account sends the feedback without a pid key.
				if (account != null) {
					data.put("pid", account.getPid());
				}
				List<File> logs = new ArrayList<File>();
				for (String file : files) {
					logs.add(new File(file));
				}
				// An empty files list sends no log key and creates no zip. A null list throws
				// inside the try, so the method returns false.
				if (!logs.isEmpty()) {
					// The zip is written to a fixed name in the cache directory and deleted once
					// its bytes have been read.
					File zip = new File(context.getCacheDir(), "feedback.zip");
					new ZipCompressor().zip(logs, zip.getPath());
					data.put("log", Base64.encodeToString(Files.readAllBytes(zip.toPath()), Base64.NO_WRAP));
					zip.delete();
				}
				String answer = new HttpTransport(context, FeedbackManager.class).postData(UrlHelper.feedbackUrl(), data.toString());
				// optInt falls back to -1, so a reply without a code field, such as {"msg":"ok"},
				// counts as failure.
				return new JSONObject(answer).optInt("code", -1) == 0;
			} catch (Exception e) {
				Logger.logWarn(TAG, "sendFeedback failed", e);
				return false;
			}
		}
	}
}
