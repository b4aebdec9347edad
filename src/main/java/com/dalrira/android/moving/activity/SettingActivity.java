/*
 * Shows the app's settings screen. Each row is loaded from the MovingConfig singleton, and edits
 * go back through listener objects and dialogs. onCreate runs initTitleBar, initViews and
 * bindSettings in that order. initViews wires the click handlers and sets each switch from its
 * stored value before attaching the switch listener. bindSettings reads the stored times and
 * targets into fields and formats them as row messages. Clock values in sportTime, nightStartTime
 * and nightEndTime are packed as hour * 100 + minute. Night mode is edited with two chained time
 * pickers: confirming the start opens the end picker, and confirming the end saves both values and
 * requests a settings backup.
 */
package com.dalrira.android.moving.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.controller.MediaSoundManager;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;
import com.dalrira.android.moving.view.SettingItemView;

/**
 * A single onClick serves every row that is opened by a plain click; it picks the action from the
 * view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";

    private TimePickerDialog nightStartPicker;
    private SettingItemView networkSyncView;

    /**
     * Created in bindSettings and released in onDestroy, so onDestroy depends on bindSettings
     * having run.
     */
    MediaSoundManager mediaSoundManager;

    private final int defaultFlag = 1;
    /**
     * Packed as hour * 100 + minute, for example 705 for 7:05. bindSettings replaces it with the
     * stored value, and the hour and minute wheels change it.
     */
    int sportTime = 0;
    /**
     * Seconds. showCountdownDialog looks for this value among its choices 3 to 10 to preselect a
     * wheel entry.
     */
    int countdownSeconds = 3;
    /**
     * Step count. showSportTargetDialog compares it as text with the entries of the move_step_goal
     * array.
     */
    int sportTarget = 8000;
    /**
     * Packed like sportTime, so 2230 means 22:30. The start picker changes it before the end
     * picker is even shown.
     */
    int nightStartTime = 0;
    int nightEndTime = 0;
    /** Set by a confirm listener so the wheels' last moves no longer change the picked value. */
    boolean ignoreChanges;
    /**
     * Created once on first use and then reused, so the hour and minute given to its constructor
     * are read only at that first creation.
     */
    private TimePickerDialog nightEndPicker;
    SettingItemView sportTargetView, sportTimeView, sportCountdownView, nightSportView, openScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle();
        setContentView(R.layout.move_activity_setting);

        // initViews must run before bindSettings, because bindSettings writes messages into the
        // row views that initViews looks up.
        initTitleBar();
        initViews();
        bindSettings();

        Logger.logInfo(TAG, "onCreate() done");
    }

    private void initTitleBar() {
        initHeader(R.id.setting_head);
        headerView.showTitle();
        headerView.setCenterText(getString(R.string.setting_title_name));
        headerView.setCenterTextColor(Color.BLACK);
    }

    private void initViews() {
        SettingItemView bindAccountView = (SettingItemView) findViewById(R.id.bind_account_view);
        bindAccountView.setOnClickListener(this);

        // Only a profile whose pid is "-1" hides the bind-account row and its divider; a null
        // profile keeps both visible.
        if(getUserProfile() != null && StringUtils.isEqual(getUserProfile().getPid(), "-1")){
            bindAccountView.setVisibility(View.GONE);
            findViewById(R.id.bind_account_view_division).setVisibility(View.GONE);
        }
        SettingItemView personInfoView = (SettingItemView) findViewById(R.id.modify_person_view);
        personInfoView.setOnClickListener(this);
        sportTargetView = (SettingItemView) findViewById(R.id.modify_sport_target_view);
        sportTargetView.setOnClickListener(this);
        sportCountdownView = (SettingItemView) findViewById(R.id.sport_countdown_view);
        sportCountdownView.setOnClickListener(this);
        nightSportView = (SettingItemView) findViewById(R.id.night_sport_view);
        nightSportView.setOnClickListener(this);
        SettingItemView aboutView = (SettingItemView) findViewById(R.id.about_view);
        aboutView.setOnClickListener(this);
        // This row gets no click listener; only the switch listener set below reacts to it.
        networkSyncView = (SettingItemView) findViewById(R.id.network_sync_view);

        findViewById(R.id.logout_btn).setOnClickListener(this);

        sportTimeView = (SettingItemView) findViewById(R.id.sport_time_view);
        sportTimeView.setOnClickListener(this);
        // The stored states are set before the listeners, so opening the screen saves nothing.
        sportTimeView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isSportAlarmOn());
        sportTimeView.setOnSwitchCheckedListener(new SettingReminderSwitchListener(this));
        sportCountdownView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isSportSupported());
        sportCountdownView.setOnSwitchCheckedListener(new SettingSportSwitchListener(this));
        nightSportView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isNightSportOn());
        nightSportView.setOnSwitchCheckedListener(new SettingRemindSwitchListener(this));
        networkSyncView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isOnlyWlanSync());
        networkSyncView.setOnSwitchCheckedListener(new SettingNotifySwitchListener(this));

        SettingItemView socialView = (SettingItemView) findViewById(R.id.open_sound_view);
        socialView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isOpenSound());
        socialView.setOnSwitchCheckedListener(new SettingVoiceSwitchListener(this));

        openScreenView = (SettingItemView) findViewById(R.id.open_screen_view);
        openScreenView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isScreenEffectOpen());
        openScreenView.setOnSwitchCheckedListener(new SettingScreenSwitchListener(this));

        // When the screen effect is on, the row shows a clickable notification message. Otherwise
        // the message is made INVISIBLE, which keeps its layout space.
        if(MovingConfig.getInstance(getApplicationContext()).isScreenEffectOpen()){
            openScreenView.setClickableMsg(getString(R.string.setting_open_screen_notification));
        }else {
            openScreenView.setMsgVisibility(View.INVISIBLE);
        }

        SettingItemView showAddressView = (SettingItemView) findViewById(R.id.show_address_view);
        showAddressView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isShowAddress());
        showAddressView.setOnSwitchCheckedListener(new SettingPrivacySwitchListener(this));


        // This view uses its own listener object and not this activity's onClick.
        View safeView = findViewById(R.id.modify_person_safe);
        safeView.setOnClickListener(new SettingHelpClickListener(this));
    }

    private void bindSettings() {
        sportTime = MovingConfig.getInstance(getApplicationContext()).getSportAlarmTime();
        // Decodes the stored hour * 100 + minute value: 705 becomes hour 7, minute 05.
        sportTimeView.setMsgText(getString(R.string.setting_sport_time_notify_msg, sportTime / 100 + ":" + (sportTime % 100 >= 10 ? "" : "0") + sportTime % 100));

        countdownSeconds = MovingConfig.getInstance(getApplicationContext()).getSportCountDown();
        sportCountdownView.setMsgText(getString(R.string.setting_sport_count_down_msg, countdownSeconds));

        sportTarget = MovingConfig.getInstance(getApplicationContext()).getDailyWalkTarget();
        sportTargetView.setMsgText(getString(R.string.setting_modify_sport_target_msg, sportTarget));

        nightStartTime = MovingConfig.getInstance(getApplicationContext()).getNightModeStartTime();
        nightEndTime = MovingConfig.getInstance(getApplicationContext()).getNightModeEndTime();

        StringBuilder sb = new StringBuilder();
        // A start time not after the end time is shown as one same-day range. Otherwise the end
        // falls on the next day and is prefixed with the next-day text. For example, 2200 and 600
        // give "22:00--" then the next-day text and "6:00". Equal values take the same-day branch.
        if (nightStartTime <= nightEndTime) {
            sb.append(nightStartTime / 100);
            sb.append(':');
            // Pads a minute below 10 with a leading zero, so 2205 becomes "22:05".
            sb.append(nightStartTime % 100 >= 10 ? "" : "0").append(nightStartTime % 100);
            sb.append("--");
            sb.append(nightEndTime / 100);
            sb.append(':');
            sb.append(nightEndTime % 100 >= 10 ? "" : "0").append(nightEndTime % 100);
        } else {
            sb.append(nightStartTime / 100);
            sb.append(':');
            sb.append(nightStartTime % 100 >= 10 ? "" : "0").append(nightStartTime % 100);
            sb.append("--");
            sb.append(getString(R.string.setting_nextday));
            sb.append(nightEndTime / 100);
            sb.append(':');
            sb.append(nightEndTime % 100 >= 10 ? "" : "0").append(nightEndTime % 100);
        }
        nightSportView.setMsgText(sb.toString());

        String time = DateUtil.formatMinute(MovingConfig.getInstance(getApplicationContext()).getLastSyncTime());
        // An empty formatted time makes the row show the no-sync text instead of the last sync
        // time.
        if (StringUtils.isEmpty(time)) networkSyncView.setMsgText(getString(R.string.setting_no_sync_data_time));
        else networkSyncView.setMsgText(getString(R.string.setting_sync_data_time, time));

        QtAccount acct = getUserProfile();
        // The logout bar is hidden for a missing profile or a pid of "-1", and shown for any other
        // profile.
        if (acct == null || acct.getPid().equals("-1")) {
            findViewById(R.id.logout_btn_bar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.logout_btn_bar).setVisibility(View.VISIBLE);
        }

        // The sound is registered under the key "open_voice". The manager keeps it until onDestroy
        // releases it.
        mediaSoundManager = new MediaSoundManager(getApplicationContext());
        mediaSoundManager.putSoundId("open_voice", R.raw.open_voice);
    }

    @Override
    public void onClick(View v) {
        // Ids that no case matches fall through and do nothing. The night row starts the
        // two-picker chain.
        switch (v.getId()) {
            case R.id.night_sport_view:
                showNightStartPicker();
                break;
            case R.id.bind_account_view:
                Intent accountDialog = new Intent(SettingActivity.this, BindAccountActivity.class);
                startActivity(accountDialog);
                break;
            case R.id.modify_person_view:
                startPersonalInfo();
                break;

            case R.id.modify_sport_target_view:
                showSportTargetDialog();
                break;
            case R.id.sport_time_view:
                showSportTimeDialog();
                break;
            case R.id.sport_countdown_view:
                showCountdownDialog();
                break;
            case R.id.about_view:
                Intent intent = new Intent(SettingActivity.this,
                        AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.logout_btn:
                showLogoutDialog();
                break;
        }
    }

    private void showLogoutDialog() {
        // A confirm is handled by SettingLogoutConfirmListener; the cancel button gets no listener
        // here.
        AlertDialog dialog = DialogHelper.createConfirmDialog(this, getString(R.string.move_logout_tip), getString(R.string.move_logout_msg),
                getString(R.string.move_back_and_logout), getString(R.string.move_cancel), new SettingLogoutConfirmListener(this));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The || means the night switch is re-read from config after any RESULT_OK, and after any
        // result at all for request code 1.
        if (resultCode == RESULT_OK || requestCode == 1) {
            // Reading from config keeps the switch in step with whatever the other screen stored.
            nightSportView.setSwitchChecked(MovingConfig.getInstance(getApplicationContext()).isNightSportOn());
        }
    }

    private void startPersonalInfo() {
        // Passes the pid, Q and T extras from this activity's own intent through. Any Throwable
        // raised while building or starting the intent is logged and not rethrown.
        try {
            Intent infoIntent = new Intent(SettingActivity.this, PersonalInfoActivity.class);
            BundleUtil.copyIntentExtra(infoIntent, getIntent(), "pid");
            BundleUtil.copyIntentExtra(infoIntent, getIntent(), "Q");
            BundleUtil.copyIntentExtra(infoIntent, getIntent(), "T");
            startActivity(infoIntent);
        } catch (Throwable th) {
            Logger.logWarn(TAG, "do start personInfo Activity (Throwable)" + th);
        }
    }

    private void showSportTimeDialog() {

        AlertDialog.Builder builder;

        // Inflated with no parent; the dialog builder attaches it later through setView.
        View editView = LayoutInflater.from(this).inflate(
                R.layout.move_edit_sportime_dialog, null);

        Wheel3DView boySportTimeHour = (Wheel3DView) editView
                .findViewById(R.id.uac_sportime_hour);
        Wheel3DView boySportTimeMinute = (Wheel3DView) editView
                .findViewById(R.id.uac_sportime_minute);

        // Any wheel movement changes sportTime until the dialog is confirmed.
        boySportTimeHour.addOnIndexChangeListener(new SettingHourWheelListener(this));
        boySportTimeHour.setVisibleItemCount(7);
        // Wheel item i shows the number i, so an index equals its value. With sportTime 705, the
        // hour wheel starts at index 7 and the minute wheel at index 5.
        boySportTimeHour.setAdapter(new ArrayWheelAdapter(numberRange(24)));
        boySportTimeHour.setLabel(getString(R.string.move_hour));
        boySportTimeHour.setCurrentIndex(sportTime / 100);

        boySportTimeMinute.addOnIndexChangeListener(new SettingMinuteWheelListener(this));
        boySportTimeMinute.setVisibleItemCount(7);
        boySportTimeMinute.setAdapter(new ArrayWheelAdapter(numberRange(60)));
        boySportTimeMinute.setLabel(getString(R.string.move_minute));
        boySportTimeMinute.setCurrentIndex(sportTime % 100);

        // Cleared after the starting positions are set, so only the user's moves change sportTime.
        ignoreChanges = false;

        // The builder comes from the base activity. Its positive button goes to the confirm
        // listener, which stores the chosen time.
        builder = createAlertDialogBuilder(this);

        builder.setTitle(getString(R.string.setting_sport_time_dialog_title))
                .setView(editView)
                .setPositiveButton(getString(R.string.move_sure), new SettingSportTimeConfirmListener(this))
                .setNegativeButton(getString(R.string.move_cancel), new SettingCancelListener(this)).create().show();

    }

    /**
     * Returns the strings "0" up to range - 1. For example, 24 gives "0".."23", and 0 gives an
     * empty array.
     */
    private String[] numberRange(int range) {
        String[] result = new String[range];
        for (int i = 0; i < range; ++i)
            result[i] = i + "";
        return result;
    }

    private void showCountdownDialog() {
        // If the stored seconds match no entry, idx stays 0 and "3" is preselected.
        String[] countdowns = {"3", "4", "5", "6", "7", "8", "9", "10"};
        int idx = 0;
        for (int i = 0; i < countdowns.length; ++i) {
            if (countdowns[i].equals(String.valueOf(countdownSeconds))) {
                idx = i;
            }
        }

        // Cleared on every opening, because a previous confirm may have set it. While it is set,
        // wheel moves would not update countdownSeconds.
        ignoreChanges = false;
        AlertDialog alertDialog = DialogHelper.createWheelDialog(this, R.string.setting_sport_count_down, R.string.move_second_tip,
                countdowns, new SettingCountDownWheelListener(this, countdowns), idx, new SettingCountDownConfirmListener(this));
        alertDialog.show();
    }

    private void showSportTargetDialog() {
        Resources res = getResources();
        // Each entry is compared with sportTarget as text, so 8000 must match the entry "8000"
        // exactly. Without a match the first entry is preselected.
        String[] steps = res.getStringArray(R.array.move_step_goal);
        int idx = 0;
        for (int i = 0; i < steps.length; ++i) {
            if (StringUtils.isEqual("" + sportTarget, steps[i]))
                idx = i;
        }
        ignoreChanges = false;
        AlertDialog alertDialog =
                DialogHelper.createWheelDialog(this, R.string.setting_modify_sport_target, R.string.move_step, steps,
                        new SettingTargetWheelListener(this, steps), idx, new SettingTargetConfirmListener(this));
        alertDialog.show();
    }

    private void showNightStartPicker() {
        // Unpacks the packed value; 2230 gives hour 22 and minute 30.
        int startHour = nightStartTime / 100;
        int startMinutes = nightStartTime % 100;

        // As with the end picker, the starting hour and minute seed the dialog only on the first
        // call.
        if (nightStartPicker == null) {
            nightStartPicker = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Only the field changes here. Nothing is saved until the end picker
                            // is confirmed. If that picker is cancelled, the new start stays in
                            // memory but is not stored.
                            nightStartTime = hourOfDay * 100 + minute;
                            // Chaining here makes the end time always be chosen after the start
                            // time.
                            showNightEndPicker();
                        }
                    }, startHour, startMinutes, true);
        }

        nightStartPicker.setTitle(getString(R.string.setting_night_start_time));
        nightStartPicker.show();
    }

    final void showNightEndPicker() {
        int endHour = nightEndTime / 100;
        int endMinutes = nightEndTime % 100;

        if (nightEndPicker == null) {
            nightEndPicker = new TimePickerDialog(this, TimePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Packs the chosen time, so 6:05 becomes 605.
                            nightEndTime = hourOfDay * 100 + minute;
                            StringBuilder sb = new StringBuilder();

                            // This is the same rule as in bindSettings with the test reversed:
                            // only a start later than the end is shown as running into the next
                            // day.
                            if (nightStartTime > nightEndTime) {
                                sb.append(nightStartTime / 100);
                                sb.append(':');
                                sb.append(nightStartTime % 100 >= 10 ? "" : "0").append(nightStartTime % 100);
                                sb.append("--");
                                sb.append(getString(R.string.setting_nextday));
                                sb.append(nightEndTime / 100);
                                sb.append(':');
                                sb.append(nightEndTime % 100 >= 10 ? "" : "0").append(nightEndTime % 100);
                            } else {
                                sb.append(nightStartTime / 100);
                                sb.append(':');
                                sb.append(nightStartTime % 100 >= 10 ? "" : "0").append(nightStartTime % 100);
                                sb.append("--");
                                sb.append(nightEndTime / 100);
                                sb.append(':');
                                sb.append(nightEndTime % 100 >= 10 ? "" : "0").append(nightEndTime % 100);
                            }

                            nightSportView.setMsgText(sb.toString());
                            // The two ends are stored, the sync-setting flag is set to false, and
                            // SyncAgent is asked for a SETTING backup, in that order.
                            MovingConfig.getInstance(getApplicationContext()).setNightModeStartTime(nightStartTime);
                            MovingConfig.getInstance(getApplicationContext()).setNightModeEndTime(nightEndTime);
                            MovingConfig.getInstance(getApplicationContext()).setSyncSetting(false);
                            SyncAgent.getInstance(getApplicationContext()).backup3(SyncType.SETTING, null);
                        }
                    }, endHour, endMinutes, true);
        }

        nightEndPicker.setTitle(getString(R.string.setting_night_end_time));
        nightEndPicker.show();
    }

    /**
     * Sets the resources' configuration to non-night mode and applies it to this activity's
     * resources.
     */
    public void forceLightMode() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration();
        // Clears every night bit first, because OR-ing UI_MODE_NIGHT_NO onto an existing night
        // value would leave that night bit set.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        getResources().updateConfiguration(config, dm);
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown. This throws if bindSettings never created the
        // manager.
        mediaSoundManager.release();
        super.onDestroy();
    }
}
