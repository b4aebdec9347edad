/*
 * Collects free-text feedback and sends it on a background thread, optionally with the .txt files
 * found in the app data directory. onCreate starts a thread that asks TKTResolver for the default
 * account, reporting to a FeedBackLoginListener. It also wires the send button, text watcher, drag
 * listener and log checkbox. onClick checks the input, then a worker thread gathers log paths,
 * appends the "inputaccount" and "uid" values from extras to the text, and calls FeedbackManager's
 * scheduler. The worker then posts a DONE or FAILED message to the FeedBackHandler built with this
 * activity.
 */
package com.dalrira.android.moving.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.api.invoker.TKTResolver;
import com.dalrira.android.common.logging.LogUtil;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.PathUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.feedback.FeedbackManager;
import com.dalrira.android.moving.model.QtAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * About feedback page
 */
public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int TAG_UNUSED_INT = 0;

	/**
	 * Message codes for FeedBackHandler: DONE is 0 and FAILED is 1.
	 */
	private static final int MESSAGE_WHAT_DONE = TAG_UNUSED_INT;
	private static final int MESSAGE_WHAT_FAILED = TAG_UNUSED_INT + 0x01;

	private static final String LOG_TAG = "FeedBackActivity";
	Context context;
	EditText contentEdit;
	/**
	 * Read through BundleUtil.getBundleString for the "inputaccount" and "uid" keys when the
	 * feedback text is built in onClick.
	 */
	Bundle extras;
	TextView numberText;
	CheckBox logCheckBox;

	/**
	 * Target of the single DONE or FAILED message posted by each send thread started in onClick.
	 */
	Handler handler = new FeedBackHandler(this);

	private TextWatcher textWatcher = new FeedBackTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only starts a thread, so the account lookup runs while the rest of onCreate sets up the
		// views.
		loadAccountInfo();
		super.onCreate(savedInstanceState);
		setStatusBarStyle();
		setContentView(R.layout.move_activity_feedback);

		context = getApplicationContext();
		setupHeader();

		contentEdit = (EditText) findViewById(R.id.beedbackcontent);
		numberText = (TextView) findViewById(R.id.input_number);

		Button sendbutton = (Button) findViewById(R.id.send_btn);
		sendbutton.setOnClickListener(this);
		logCheckBox = (CheckBox) findViewById(R.id.log_checkbox);
		contentEdit.addTextChangedListener(textWatcher);
		// Any Throwable from attaching the drag listener is only logged, so the rest of the screen
		// still gets set up.
		try {
			contentEdit.setOnDragListener(new FeedBackDragListener(this));
		} catch (Throwable e) {
			LogUtil.log(e.getMessage());
		}
		logCheckBox.setOnCheckedChangeListener(new FeedBackSdcardCheckListener(
				this));

		// If sdcard is in not then do nothing
		if (PathUtil.isExternalStorageMounted()) {
			// The box is pre-checked only when external storage is mounted; otherwise it keeps its
			// layout state.
			logCheckBox.setChecked(true);
		}
		Logger.logInfo(LOG_TAG, "onCreate() done");
	}

	private void loadAccountInfo() {
		// Get account
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle options = new Bundle();
					// The result of getDefaultAccount is delivered to the FeedBackLoginListener,
					// not returned here.
					BundleUtil.putBundleString(options, "appId", "YOUR_APP_ID");
					BundleUtil.putBundleBoolean(options, "sso", false);
					TKTResolver.get(FeedBackActivity.this)
                            .getDefaultAccount(FeedBackActivity.this, options, new FeedBackLoginListener(FeedBackActivity.this));
				} catch (Throwable e) {
                    Logger.logWarn(LOG_TAG, "getQikuAccountInfo (Throwable)"+e);
				}
			}
		}.start();

	}

	private void setupHeader() {
		initHeader(R.id.activity_head);
		headerView.hideBack();
		headerView.hideShare();
		headerView.hideSettings();
        headerView.setCenterText("");
        headerView.setLeftText(getString(R.string.about_feedback));
        headerView.setCenterTextColor(Color.BLACK);
        headerView.setLeftTextColor(Color.BLACK);
        headerView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.send_btn) {

			// Empty text is checked before the network, and each failed check only shows a toast
			// and starts no thread.
			if (StringUtils.isEmpty(contentEdit.getText().toString())) {
				showToastResId(R.string.about_feedback_is_null);
			} else if (!SystemUtils2.isNetworkAvailable(context)) {
				showToastResId(R.string.move_network_exception);
			} else {
				setLoadingVisible(true);

				// The checkbox state is read on the UI thread before the worker starts, so later
				// toggling does not affect this send.
				final boolean attachLogs = logCheckBox.isChecked();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String appDataDir = PathUtil.getAppDataDir(context, "");
						File logdir = new File(appDataDir);

						List<String> logList = new ArrayList<String>();
						if (attachLogs && logdir != null && logdir.exists()) {
							String[] logs = logdir.list();
							// File.list returns null on an I/O error or when the path is not a
							// directory; an empty array makes that case add no logs.
							if (logs == null) {
								logs = new String[0];
							}
							for (String log : logs) {
								if (log.endsWith(".txt")) {
									// The path is plain concatenation, so appDataDir must end with
									// a separator; for example "dir/" plus "a.txt" gives
									// "dir/a.txt".
									logList.add(appDataDir + log);
								}
							}
						} else {
                            Logger.logWarn(LOG_TAG, "no log file");
						}
						QtAccount account = getUserProfile();
						String content = contentEdit.getText().toString();
						// For text "hi" with inputaccount "abc" and uid "42", the sent content is
						// "hi [InputAccount : abc , Uid : 42] ".
						content += " [InputAccount : "
								+ BundleUtil.getBundleString(extras,
										"inputaccount");
						content += " , Uid : " + BundleUtil.getBundleString(extras,
								"uid") + "] ";
						boolean sent = FeedbackManager.getInstance()
								.getScheduler(getApplicationContext(),
                                        account)
								.sendFeedback(content, logList);
						// The send result decides between the success and the failure toast.
						Message message = Message.obtain();
						message.what = sent ? MESSAGE_WHAT_DONE : MESSAGE_WHAT_FAILED;
						handler.sendMessage(message);
					}
				}).start();

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Hides the loading indicator before the base class tears the activity down.
		setLoadingVisible(false);
		super.onDestroy();
	}

}
