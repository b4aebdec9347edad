/*
 * Drives the home screen: onCreate builds the views, plays a one-time welcome sound and starts a
 * background daily sign-in. Each onResume reloads today's SportDaily from MovingDatabase, attaches
 * the pedometer, date and location listeners and rebuilds the task list. Step updates arrive in
 * onSportDailyChanged, are kept in sportRecord, and setSportRecord pushes them to the progress
 * circle and the distance, calorie and minute readouts on the UI thread. onPause undoes what
 * onResume registered, so the two must stay paired. The activity is also the offline-map listener,
 * chaining the check-update, remove and re-download callbacks and storing a completion time that
 * limits downloads to one per day.
 */
package com.dalrira.android.moving.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.RunNoThrowable;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemPropertiesUtil;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.common.util.ToastHelper;
import com.dalrira.android.common.view.dialog.DialogHelper;
import com.dalrira.android.common.view.parallaxscrollview.ParallaxScrollView;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseActivity;
import com.dalrira.android.moving.adapter.BaseItemViewProvider;
import com.dalrira.android.moving.algorithm.PedometerFactory;
import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.ErrorCodes;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.AppOpsUtil;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.controller.MediaSoundManager;
import com.dalrira.android.moving.controller.NotificationHelper;
import com.dalrira.android.moving.location.LocationManager2;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.notice.NoticeItem;
import com.dalrira.android.moving.notice.NoticeManager;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomFloatMenu;
import com.dalrira.android.moving.view.CustomHomeBar;
import com.dalrira.android.moving.view.CustomHomeTaskItem;
import com.dalrira.android.moving.view.CustomTaskCircle;
import com.dalrira.android.moving.view.CustomTaskView;
import com.dalrira.android.moving.view.CustomWeatherView;
import com.dalrira.android.moving.view.HomeHoldHeadView;
import com.dalrira.android.moving.view.Spacing;
import com.dalrira.android.moving.view.TaskActionCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
        OfflineMapManager.OfflineMapDownloadListener, SportDailyListener, TaskActionCallback {
    private static final String TAG = "HomeActivity";
    private CustomHomeBar homeBar;
    /**
     * Touch-down coordinates saved by dispatchTouchEvent so that ACTION_UP can tell a tap from a
     * drag.
     */
    private float downX = 0, downY = 0;
    private HomeHoldHeadView consumeView;
    CustomTaskView taskView;
    TextView locationText;
    /**
     * Descriptions and the numeric keys below come from parallel resource arrays: index i of a key
     * array pairs with index i of its description array in showCaloriesTip and showDistanceTip.
     */
    private String[] distanceDescriptions;
    private String[] calorieDescriptions;
    private int[] distanceKeys;
    private int[] calorieKeys;
    /**
     * Current account, assigned both in loadAccount on the UI thread and in syncRemoteRecords on
     * the executor thread; read by checkOfflineMapDownload, openUserCenter and
     * startActivityWithAccount.
     */
    QtAccount user;
    private PersonInfo account;
    /**
     * Holds the avatar string read in loadAccount; it keeps its previous value when the loaded
     * account is not valid.
     */
    private String cityName;
    private MediaSoundManager soundManager;
    /**
     * Request codes for startActivityForResult; onActivityResult only delegates to super, so no
     * result is acted on here.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PERSONAL_CENTER = 2;

    CustomTaskCircle taskCircle;
    View taskLayout;
    TextView welcomeText;
    private LinearLayout tasksLayout;
    Context context;
    /**
     * Float-menu entries. StartTypeAdapter reads the label from the top padding, the image from
     * the right, the background from the bottom and the item type from the left.
     */
    private List<Spacing> startTypes;
    /**
     * Permission dialog shown by handleLaunchIntent; onPause dismisses it and clears the field.
     */
    private AlertDialog dialog;
    /**
     * Floating notice window state: the params are built once, and the view is added in
     * handleLaunchIntent and removed in onPause.
     */
    private WindowManager.LayoutParams noticeLayoutParams;
    private WindowManager windowManager;
    private View noticeView;
    /**
     * Today's record, written by setSportRecord and reloadSportRecord; while it is null the
     * readouts and tips show zeros.
     */
    private SportDaily sportRecord;
    CustomWeatherView weatherView;
    private CustomFloatMenu floatMenu;
    /**
     * False while loadAccount runs; openUserCenter shows a toast instead of navigating until it
     * becomes true.
     */
    private boolean userInfoLoaded = false;
    /**
     * Created in downloadOfflineMap; the map callbacks skip their manager calls while it is null.
     */
    private OfflineMapManager offlineMapManager = null;

    /**
     * Does nothing until 86400000 ms (24 hours) have passed since "LastDownOffMap", which
     * onDownload status 4 and onCheckUpdate without news write. It then searches the manager's
     * downloaded-city list for the geocoded city: a match means update, no match means a fresh
     * download. Example: stored at 08:00 yesterday and called at 07:59 today gives a gap just
     * under 86400000, so nothing happens.
     */
    void downloadOfflineMap(final RegeocodeAddress regeocodeAddress) {
        long lastDate = MovingConfig.getInstance(this).getLongByKey("LastDownOffMap");
        if (System.currentTimeMillis() - lastDate >= 86400000L) {
            // A new manager replaces any earlier one, with this activity as listener, so progress
            // returns through onDownload, onCheckUpdate and onRemove.
            offlineMapManager = new OfflineMapManager(this, this);
            ArrayList<OfflineMapCity> list = offlineMapManager.getDownloadOfflineMapCityList();
            boolean canDown = false;
            // A null list or a null address ends the method here, so the later getCity() calls
            // never run on a null address.
            if (list != null && regeocodeAddress != null)
                for (OfflineMapCity offlineMapCity : list) {
                    if (offlineMapCity != null && StringUtils.isEqual(offlineMapCity.getCity(), regeocodeAddress.getCity())) {
                        canDown = true;
                        break;
                    }
                }
            else
                return;
            // Work starts only on unmetered Wi-Fi; otherwise no timestamp is written, so the next
            // call tries again.
            if (SystemUtils2.isWifiConnectedUnmetered(this)) {
                try {
                    // A city not yet downloaded is fetched directly; one already present goes
                    // through updateOfflineCityByName, whose outcome arrives in onCheckUpdate.
                    if (!canDown) {
                        offlineMapManager.downloadByCityName(regeocodeAddress.getCity());
                    } else {
                        offlineMapManager.updateOfflineCityByName(regeocodeAddress.getCity());
                    }
                } catch (Throwable throwable) {
                    Logger.logVerbose(TAG, "[AMapLocation : " + regeocodeAddress.getFormatAddress() + "] downOffMap (Throwable)"
                            + throwable);
                }
            }
        }
    }

    /**
     * Order matters: the UI mode is set before setContentView so the layout inflates with that
     * configuration, and initViews must run before showWelcomeTip and the other steps because they
     * use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnableOnCreate(false);
        this.context = this;
        this.forceDarkUiMode();
        this.setStatusBarStyle();
        setContentView(R.layout.move_activity_home);
        initViews();
        initSoundManager();
        syncRemoteRecords();
        showWelcomeTip();
        checkSensorSupport();
        Logger.logInfo(TAG, "onCreate() done");
    }

    /**
     * The stored key reads 0 until it is set, so the missing-step-sensor toast appears at most
     * once; after the timestamp is written the check is skipped.
     */
    private void checkSensorSupport() {
        if (MovingConfig.getInstance(this).getLongByKey("NOTSUPPORTSENSOR") == 0) {
            if (!PedometerFactory.isStepSensorSupported()) {
                MovingConfig.getInstance(this).putLongSync("NOTSUPPORTSENSOR", System.currentTimeMillis());
                ToastHelper.getInstance().showToast(this, R.string.move_home_unsupport_step_sensor);
            }
        }
    }

    /**
     * On first start the welcome state stays for 5000 ms. The delayed task then clears the
     * first-start flag, hides the welcome text and calls refreshTaskList, which does nothing while
     * that flag is set and so must run after it is cleared.
     */
    private void showWelcomeTip() {
        boolean firstStart = MovingConfig.getInstance(context).isFirstStart();
        if (firstStart) {
            showWelcomeView();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    MovingConfig.getInstance(context).markFirstStartDone();
                    welcomeText.setVisibility(View.GONE);
                    refreshTaskList();
                }
            }, 5000L);
        }
    }

    /**
     * Locks the activity, the same monitor refreshTaskCircle holds as a synchronized method, and
     * returns early before the views exist. Distance is getDistance() divided by 1000 with two
     * decimals (1534 gives "1.53"); duration is milliseconds integer-divided by 60000 (125000
     * gives "2"). The notification is refreshed only when the screen-effect option is on.
     */
    final void refreshRecordViews() {
        synchronized (this) {
            if (taskView == null || consumeView == null)
                return;
            if (sportRecord != null) {
                taskView.setStepText(sportRecord.getSteps());
                consumeView.setDistance(StringUtils.formatDecimal(sportRecord.getDistance() / 1000.0, 2) + "");
                consumeView.setKcal(StringUtils.formatDecimal(sportRecord.getCalories(), 0) + "");
                consumeView.setMinute(sportRecord.getDuration() / 60000L + "");
                if (MovingConfig.getInstance(getApplicationContext()).isScreenEffectOpen()) {
                    NotificationHelper.getInstance(getApplicationContext()).showNotification(sportRecord);
                }
            } else {
                consumeView.resetValues();
            }
        }
    }

    // Runs at most once a day, for a bound account with network available
    private void syncRemoteRecords() {
        // Runs on an Executor thread; the sign-in outcome is delivered to SignInResultListener,
        // which receives this operation.
        Executor.execute(new SignOperation() {

            @Override
            public void rundo() {
                user = getUserProfile();

                if ((!QtAccount.isUnbound(user)) && SystemUtils2.isNetworkAvailable(HomeActivity.this))

                    if (!StringUtils.equalsIgnoreCase(
                            MovingConfig.getInstance(HomeActivity.this).getLastSignTime(), DateUtil.getToday()))
                        getHttpClient().signIn(user.getPid(), user.getQ(), user.getT(), new SignInResultListener(this));
            }
        });
    }

    /**
     * The manager is always created because onDestroy releases it. Everything else runs only while
     * the welcome-sound flag is set, and the flag is cleared after playing, so later launches skip
     * it.
     */
    private void initSoundManager() {
        soundManager = new MediaSoundManager(getApplicationContext());
        if (MovingConfig.getInstance(getApplicationContext()).isPlayWelcomeSound()) {
            if (MovingConfig.getInstance(getApplicationContext()).isSportAlarmOn()) {
                int time = MovingConfig.getInstance(getApplicationContext()).getSportAlarmTime();
                // The alarm time is packed as hour * 100 + minute: 730 gives hour 7 and minute 30.
                SportUtil.scheduleDailyAlarm(getApplicationContext(), time / 100, time % 100);
            }
            soundManager.putSoundId("jonin_huoli", R.raw.jonin_huoli);
            soundManager.playSound("jonin_huoli");
            MovingConfig.getInstance(getApplicationContext()).setPlayWelcomeSound(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 makes the first refreshTaskCircle after resuming animate from zero.
        lastDistance = 0f;
        // setSportRecord inserts a zeroed record when the database has none for today.
        setSportRecord(MovingDatabase.getInstance(context).getDailySport(DateUtil.getToday()));
        registerReceivers();
        // loadAccount must come before checkOfflineMapDownload, which reads the user it sets.
        loadAccount();
        checkOfflineMapDownload();
        refreshTaskList();
        // Needs sportRecord from above and calorieKeys from initViews.
        showCaloriesTip();
        handleLaunchIntent();
    }

    /**
     * The pedometer listener is attached 4000 ms later, and only if the activity is neither
     * finishing nor destroyed; removeLastListener runs first. The date receiver and location
     * updates start at once under the tag "HomeActivity", the same tag stopLocation uses.
     */
    private void registerReceivers() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!HomeActivity.this.isFinishing() && !HomeActivity.this.isDestroyed()) {
                    PedometerManage.getInstance(context).removeLastListener();
                    PedometerManage.getInstance(context).addListener(HomeActivity.this);
                }

            }
        }, 4000L);
        registerReceiver(dateReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        LocationManager2.getInstance(context.getApplicationContext()).registerListener(locationListener);
        LocationManager2.getInstance(context.getApplicationContext()).requestLocation("HomeActivity");
    }

    /**
     * Registered in registerReceivers and unregistered in unregisterReceivers on every resume and
     * pause.
     */
    private BroadcastReceiver dateReceiver = new DateChangeReceiver(this);

    /**
     * Does nothing during first start. Otherwise it keeps child 0 of tasksLayout and rebuilds the
     * rest. With tasks, the weather view comes first and each task item follows a 1 x 8 dp
     * divider. With no tasks, the weather view, a 1 x 17 dp divider and a row with the location
     * icon and last saved location are shown.
     */
    public void refreshTaskList() {
        boolean isAddress = MovingConfig.getInstance(context).isShowAddress();
        if (!MovingConfig.getInstance(context).isFirstStart()) {
            List<SportTask> list = MovingDatabase.getInstance(getApplicationContext()).getTodaySportTasks();
            int childCount = tasksLayout.getChildCount();
            // Removing index 1 childCount - 1 times drops every child after the first; with 5
            // children that is 4 removals.
            for (int i = 1; i < childCount; i++) {
                tasksLayout.removeViewAt(1);
            }

            List<View> viewList = new ArrayList<View>();
            // The reused weatherView was detached by the removal above, so it can be added again.
            // Adding it only when tasks exist makes viewList empty exactly when there are no
            // tasks.
            if (list.size() > 0) {
                viewList.add(weatherView);
            }
            for (SportTask task : list) {
                CustomHomeTaskItem item = new CustomHomeTaskItem(context, null);
                item.bind(task, isAddress);
                viewList.add(item);
            }
            if (viewList.size() > 0) {
                for (int i = 0; i < viewList.size(); i++) {
                    if (viewList.get(i) instanceof CustomWeatherView) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = SDKUtils.dpToPx(context, 67);
                        layoutParams.leftMargin = SDKUtils.dpToPx(context, 15);
                        tasksLayout.addView(viewList.get(i), layoutParams);
                    } else {
                        // Thin divider placed before each task item.
                        View line = new View(context);
                        line.setBackgroundColor(Color.parseColor("#eaeaea"));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SDKUtils.dpToPx(context, 1), SDKUtils.dpToPx(context,
                                8));
                        lp.leftMargin = SDKUtils.dpToPx(context, 25);
                        tasksLayout.addView(line, lp);
                        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutparams.leftMargin = SDKUtils.dpToPx(context, 6);
                        layoutparams.rightMargin = SDKUtils.dpToPx(context, 6);
                        tasksLayout.addView(viewList.get(i), layoutparams);
                    }
                }
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = SDKUtils.dpToPx(context, 67);
                layoutParams.leftMargin = SDKUtils.dpToPx(context, 15);
                tasksLayout.addView(weatherView, layoutParams);
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#eaeaea"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SDKUtils.dpToPx(context, 1), SDKUtils.dpToPx(context, 17));
                lp.leftMargin = SDKUtils.dpToPx(context, 25);
                tasksLayout.addView(line, lp);
                LinearLayout ly = new LinearLayout(context);
                ImageView locationImage = new ImageView(context);
                locationImage.setImageResource(R.drawable.custom_location_icon);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.leftMargin = SDKUtils.dpToPx(context, 15);
                ly.addView(locationImage, layout);
                // A new TextView replaces the field on every rebuild, so locationText always
                // points to the row now shown.
                locationText = new TextView(context);
                locationText.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
                locationText.setTextSize(12);
                String lastLocation = MovingConfig.getInstance(context).getHomeLocal();
                // The new view's text is empty, so this only rejects an empty stored location or
                // the literal string "null".
                if (!StringUtils.isEmpty(lastLocation) && !StringUtils.equalsIgnoreCase(lastLocation, "null")
                        && StringUtils.isEmpty(locationText.getText().toString())) {
                    locationText.setText(lastLocation);
                }
                locationText.setTextColor(Color.parseColor("#b3b3b3"));
                LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayout.leftMargin = SDKUtils.dpToPx(context, 15);
                textLayout.gravity = Gravity.CENTER_VERTICAL;
                ly.addView(locationText, textLayout);
                tasksLayout.addView(ly);
            }
        }
    }

    /**
     * onCreate 之后才会开始调用，当前activity已经不是在最前台显示
     */
    @Override
    public void onPause() {
        // Unregistering first undoes what onResume registered.
        unregisterReceivers();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (windowManager != null && noticeView != null) {
                // WindowManager.removeView throws when the view is not attached, so the catch
                // below keeps onPause going and only logs.
                windowManager.removeView(noticeView);
            }
        } catch (Throwable t) {
            Logger.logWarn(TAG, "removeView (Throwable)" + t);
        }
        super.onPause();
    }

    /**
     * Uses the same listener instances and location tag as registerReceivers.
     */
    private void unregisterReceivers() {
        unregisterReceiver(dateReceiver);
        PedometerManage.getInstance(this).removeListener(this);
        LocationManager2.getInstance(context.getApplicationContext()).unregisterListener(locationListener);
        LocationManager2.getInstance(context.getApplicationContext()).stopLocation("HomeActivity");
    }

    /**
     * Shows "00" against the daily target and appends a blank spacer with a 160 dp top margin;
     * refreshTaskList removes the spacer when it rebuilds.
     */
    private void showWelcomeView() {
        int target = MovingConfig.getInstance(context).getDailyWalkTarget();
        taskView.setTexts("00", "" + target);
        welcomeText.setVisibility(View.VISIBLE);
        consumeView.resetValues();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = SDKUtils.dpToPx(context, 160);
        View view = new View(context);
        tasksLayout.addView(view, layoutParams);

    }

    /**
     * For a bound account with network, runs checkQT on the executor thread; the outcome goes to
     * LoginResultListener, which receives this operation.
     */
    private void checkOfflineMapDownload() {
        if (!QtAccount.isUnbound(user) && SystemUtils2.isNetworkAvailable(this))
            Executor.execute(new LoginOperation() {

                @Override
                public void rundo() {
                    getHttpClient().checkQT(user.getPid(), user.getQ(), user.getT(), new LoginResultListener(this));
                }
            });
    }

    /**
     * Registered and unregistered in step with the date receiver.
     */
    AMapLocationListener locationListener = new HomeLocationListener(this);
    /**
     * Step count shown by the previous refreshTaskCircle, used as the animation start point.
     */
    private float lastDistance = 0f;

    /**
     * Skipped during first start; a null database result becomes a zeroed inserted record inside
     * setSportRecord.
     */
    final void reloadSportRecord() {
        if (!MovingConfig.getInstance(context).isFirstStart()) {
            sportRecord = MovingDatabase.getInstance(context.getApplicationContext()).getDailySport(DateUtil.getToday());
            setSportRecord(sportRecord);
        }
    }

    /**
     * Animates from the last shown count to the current one, then stores it. Example: lastDistance
     * 1200, steps 1500, target 8000 animates 1200 to 1500 and leaves lastDistance at 1500. A null
     * record shows zero and leaves lastDistance untouched. taskView is assumed set whenever
     * taskCircle is, since initViews assigns both.
     */
    final synchronized void refreshTaskCircle() {
        if (taskCircle != null) {
            int target = MovingConfig.getInstance(context).getDailyWalkTarget();
            if (sportRecord != null) {
                taskCircle.setProgress(lastDistance, sportRecord.getSteps(), target);
                taskView.animateProgress(lastDistance, sportRecord.getSteps(), target);
                lastDistance = sportRecord.getSteps();
            } else {
                taskCircle.setProgress(0, 0, target);
                taskView.animateProgress(0, 0, target);
            }
        }
    }

    /**
     * Acts only on expired or kicked-out statuses. It clears the stored account and user info and
     * deletes all database rows, then on the UI thread reloads the account and shows a dialog that
     * cannot be cancelled, whose only button goes to ExitDialogListener.
     */
    void handleLoginError(final int status, final String msg) {
        if (ErrorCodes.isLoginExpired(status) || ErrorCodes.isKickedOut(status)) {
            getShareHelper().clearAccountInfo();
            getShareHelper().clearUserInfo();
            MovingDatabase.getInstance(this).deleteAll();
            runOnUiThread(new ExitOperation() {

                @Override
                public void run() {
                    loadAccount();
                    AlertDialog dialog = DialogHelper.createAlertDialog(HomeActivity.this,
                            getString(R.string.move_logout_tip), msg, getString(R.string.move_sure), new ExitDialogListener(this));
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * userInfoLoaded stays false until the avatar is applied. getUserProfile must not return null,
     * since getPid() is called on it directly.
     */
    final void loadAccount() {
        userInfoLoaded = false;
        user = getUserProfile();
        account = getPersonInfo(user.getPid());
        if (PersonInfo.isValid(account)) {
            cityName = account.getAvatar();
        }

        if (!StringUtils.isEmpty(cityName))
            homeBar.loadAvatar(cityName);
        else
            homeBar.setDefaultAvatar();
        userInfoLoaded = true;
    }

    /**
     * A tap is an ACTION_UP within the scaled touch slop of the down point on both axes. With a
     * slop of 24, a down at (100, 200) and an up at (110, 215) counts as a tap. A tap inside
     * taskCircle opens TrendActivity. Events are always passed to super, so children still receive
     * them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            float moveX = event.getX() - downX;
            float moveY = event.getY() - downY;
            if (Math.abs(moveX) <= ViewConfiguration.get(context).getScaledTouchSlop()
                    && Math.abs(moveY) <= ViewConfiguration.get(context).getScaledTouchSlop()) {
                if (isTouchInsideView(taskCircle, event)) {
                    startActivity(new Intent(HomeActivity.this, TrendActivity.class));
                }
            }
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the event point with the view's on-screen rectangle, edges included; a null view or
     * event gives false. A view at (40, 300) sized 200 x 200 contains (240, 500) but not (241,
     * 500).
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        boolean isInside = true;
        if (view == null || event == null) {
            isInside = false;
        } else {
            int[] tempParams = new int[2];
            view.getLocationOnScreen(tempParams);
            int left = tempParams[0];
            int top = tempParams[1];
            if (event.getX() < left || event.getX() > left + view.getWidth() || event.getY() < top
                    || event.getY() > top + view.getHeight()) {
                isInside = false;
            }
        }
        return isInside;
    }

    /**
     * The four arrays loaded here must exist before the tips index them. The float menu gets three
     * entries, with this activity as both callback and click listener.
     */
    private void initViews() {
        initHomeBar();
        homeBar.setShareClickListener(this);
        homeBar.setHeadClickListener(this);
        distanceDescriptions = this.context.getResources().getStringArray(R.array.move_distance_des);
        calorieDescriptions = this.context.getResources().getStringArray(R.array.move_calories_des);
        distanceKeys = this.context.getResources().getIntArray(R.array.move_distance_key);
        calorieKeys = this.context.getResources().getIntArray(R.array.move_calories_key);
        taskCircle = (CustomTaskCircle) findViewById(R.id.framgment_home_task_circle);
        taskLayout = findViewById(R.id.framgment_home_task_ly);
        taskView = (CustomTaskView) findViewById(R.id.framgment_home_task_view);
        taskView.setClickable(false);
        welcomeText = (TextView) findViewById(R.id.framgment_home_welcome_tv);
        consumeView = (HomeHoldHeadView) findViewById(R.id.framgment_home_consume_view);
        tasksLayout = (LinearLayout) findViewById(R.id.framgment_home_tasks_ll);
        weatherView = new CustomWeatherView(context, null);
        ParallaxScrollView parallaxScrollView = (ParallaxScrollView) findViewById(R.id.move_home_parallaxview);
        parallaxScrollView.setOnScrollListener(new HomeScrollListener(this));
        View startSport = findViewById(R.id.framgment_home_task_start_img);
        startSport.setOnClickListener(this);
        consumeView.setMinuteClickListener(this);
        consumeView.setDistanceClickListener(this);
        consumeView.setKcalClickListener(this);
        floatMenu = new CustomFloatMenu(context);
        floatMenu.setCallback(this);
        startTypes = new ArrayList<Spacing>();
        startTypes.add(Spacing.create(R.id.move_float_menu_button_run, R.string.move_start_typr_run,
                R.drawable.home_task_run, -1));
        startTypes.add(Spacing.create(R.id.move_float_menu_button_walk, R.string.move_start_typr_walk,
                R.drawable.home_task_walk, -1));
        startTypes.add(Spacing.create(R.id.move_float_menu_button_cycle, R.string.move_start_typr_cycle,
                R.drawable.home_task_cycle, -1));
        floatMenu.setAdapter(new StartTypeAdapter());
        floatMenu.setOnClickListener(this);
    }

    /**
     * 初始化主界面整个头部
     */
    private void initHomeBar() {
        homeBar = (CustomHomeBar) findViewById(R.id.activity_home_bar);
    }

    /**
     * color is passed straight to setTextColor, so it must be a color value, not a resource id.
     */
    public void setTextColorById(TextView text, int color) {
        text.setTextColor(color);
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id; the kcal layout and its unit share one handler. The start
        // button triggers the circle's start action and then opens the float menu.
        switch (view.getId()) {
        case R.id.consume_distance_lv:
            showDistanceTip();
            break;
        case R.id.consume_kcal_ly:
        case R.id.consume_kcal_unit:
            showCaloriesTip();
            break;
        case R.id.consume_minute:
            showMinuteTip();
            break;
        case R.id.activity_home_head_ly:// 个人中心
            openUserCenter();
            break;
        case R.id.activity_home_head_share:
            shareRecord();
            break;
        case R.id.framgment_home_task_start_img:
            taskCircle.onActionStart();
            floatMenu.open();
            break;
        }
    }

    /**
     * A null record becomes a zeroed SportDaily for today that is also inserted, so later loads
     * find a row. View updates are posted with runOnUiThread, so callers need not be on the UI
     * thread.
     */
    private void setSportRecord(SportDaily sportInfo) {
        if (sportInfo == null) {
            sportInfo = new SportDaily();
            sportInfo.setSteps(0L);
            sportInfo.setDate(DateUtil.getToday());
            sportInfo.setDistance(0.0);
            sportInfo.setDuration(0L);
            MovingDatabase.getInstance(context).insertDailySport(sportInfo);
        }
        sportRecord = sportInfo;
        runOnUiThread(new RunNoThrowable() {

            @Override
            public void rundo() {
                refreshTaskCircle();
                refreshRecordViews();
            }
        });
    }

    private void showMinuteTip() {
    }

    /**
     * The index is the current time in milliseconds modulo the number of keys, so each call picks
     * a varying comparison. Calories are divided by that key and formatted to one decimal into the
     * matching description. Example: 3 keys at time ...1001 gives index 2, and 300 / 150 gives
     * "2.0".
     */
    final void showCaloriesTip() {
        double calories = sportRecord != null ? sportRecord.getCalories() : 0;
        int index = (int) (System.currentTimeMillis() % calorieKeys.length);
        double consume = calories / (1d * calorieKeys[index]);
        showConsumeTip(R.drawable.consume_small_icon_hot, R.string.move_consume_tip,
                String.format(calorieDescriptions[index], StringUtils.formatDouble(consume, 1) + ""), R.string.move_hot_tip);
    }

    /**
     * Looks up the four views of the small consume bar on every call and sets image, name, text
     * and unit.
     */
    private void showConsumeTip(int resImage, int resName, String description, int unit) {
        ImageView image = (ImageView) findViewById(R.id.consume_small_left_iv);
        image.setImageResource(resImage);
        TextView name = (TextView) findViewById(R.id.consume_small_left_tv);
        name.setText(resName);
        TextView text = (TextView) findViewById(R.id.consume_small_content_tv);
        text.setText(description);
        TextView right = (TextView) findViewById(R.id.consume_small_right_tv);
        right.setText(unit);
    }

    /**
     * Same scheme as showCaloriesTip, using distance and the distance arrays.
     */
    private void showDistanceTip() {
        double distance = sportRecord != null ? sportRecord.getDistance() : 0;

        int index = (int) (System.currentTimeMillis() % distanceKeys.length);
        double consume = distance / (1d * distanceKeys[index]);
        showConsumeTip(R.drawable.consume_small_icon_hot, R.string.move_consume_distance_tip,
                String.format(distanceDescriptions[index], StringUtils.formatDouble(consume, 1) + ""), R.string.move_distance_tip);
    }

    /**
     * Until loadAccount finishes, only a toast appears. An unbound account opens login, otherwise
     * the personal center.
     */
    private void openUserCenter() {
        if (!userInfoLoaded)
            showToastResId(R.string.is_getting_user_info);
        else {
            if (QtAccount.isUnbound(user)) {
                startActivityWithAccount(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            } else {
                startActivityWithAccount(new Intent(this, PersonalCenterActivity.class), REQUEST_PERSONAL_CENTER);
            }
        }
    }

    /**
     * Credentials are copied only for a valid QtAccount and profile fields only for a valid
     * PersonInfo, so the target activity may receive either set, both or none. A negative request
     * code, as shareRecord passes, returns no result.
     */
    private void startActivityWithAccount(Intent intent, int requestCode) {
        if (QtAccount.isValid(user)) {
            BundleUtil.putIntentString(intent, "accountype", user.getAccountType());
            BundleUtil.putIntentString(intent, "pid", user.getPid());
            BundleUtil.putIntentString(intent, "Q", user.getQ());
            BundleUtil.putIntentString(intent, "T", user.getT());
        }
        if (PersonInfo.isValid(account)) {
            BundleUtil.putIntentString(intent, AppConstants.AVATAR_KEY, account.getAvatar());
            BundleUtil.putIntentString(intent, AppConstants.NICKNAME_KEY, account.getNickname());
            BundleUtil.putIntentString(intent, AppConstants.GENDER_KEY, account.getGender());
            BundleUtil.putIntentString(intent, AppConstants.BIRTHDAY_KEY, account.getBirthday());
            BundleUtil.putIntentFloat(intent, AppConstants.HEIGHT_KEY, account.getHeight());
            BundleUtil.putIntentFloat(intent, AppConstants.WEIGHT_KEY, account.getWeight());
        }
        this.startActivityForResult(intent, requestCode);
    }

    // 保持当前应用为非夜间（浅色）模式，不受全局深色与浅色模式切换的影响
    private void forceDarkUiMode() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration();
        // The night bits are cleared before OR-ing in NIGHT_NO, because OR alone would combine
        // with a night bit already present.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= Configuration.UI_MODE_NIGHT_NO;

        getResources().updateConfiguration(config, dm);
    }

    /**
     * Record extras are added only when a record exists; account data is added by
     * startActivityWithAccount.
     */
    private void shareRecord() {
        Intent intent = new Intent(this, HomeShareActivity.class);
        if (sportRecord != null) {
            BundleUtil.putIntentExtras(intent, sportRecord.toBundle());
        }
        startActivityWithAccount(intent, -1);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * Releases the sound manager that initSoundManager always creates.
     */
    @Override
    protected void onDestroy() {
        soundManager.release();
        super.onDestroy();
    }

    /**
     * Runs only when is360UiVersion() holds and network is available. It copies an optional
     * key/value pair from the launch extras into MovingConfig. While "guideSetting" is empty and a
     * notice exists, it shows a permission dialog without overlay permission, or a floating notice
     * window with it.
     */
    private void handleLaunchIntent() {
        if (SystemPropertiesUtil.is360UiVersion() && SystemUtils2.isNetworkAvailable(this)) {
            String typeName = BundleUtil.getIntentString(getIntent(), "settingpreference_key");
            String typeValue = BundleUtil.getIntentString(getIntent(), "settingpreference_value");
            if (!StringUtils.isEmpty(typeName) && !StringUtils.isEmpty(typeValue)) {
                MovingConfig.getInstance(this).putString2(typeName, typeValue);
            }
            boolean guideDialog = StringUtils.isEmpty(MovingConfig.getInstance(this).getString("guideSetting", ""));
            if (guideDialog) {
                NoticeManager manager = NoticeManager.getInstance(this);
                manager.refreshNotices();
                NoticeItem firstNotice = manager.getFirstNotice();
                if (firstNotice != null) {
                    if (!AppOpsUtil.isAlertWindowAllowed(context)) {
                        if (BundleUtil.getIntentBoolean(getIntent(), "showPermissionStatusDialog", true)) {
                            // The flag defaults to true and is written back as false into this
                            // activity's intent, so later resumes with the same intent skip the
                            // dialog.
                            BundleUtil.putIntentBoolean(getIntent(), "showPermissionStatusDialog", false);
                            dialog = DialogHelper.createAlertDialog((HomeActivity) context, "", context.getString(R.string.move_notice_permission_setting), context.getString(R.string.notice_click), new DialogClickListener(this, manager));
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    } else {
                        noticeView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.move_notice_view, null);
                        firstNotice.bindView(noticeView);
                        windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                        initNoticeLayoutParams();
                        // A new notice view is inflated on each resume that gets here; onPause
                        // removes it.
                        windowManager.addView(noticeView, noticeLayoutParams);
                    }
                }
            }
        }
    }

    /**
     * Built once and reused: a TYPE_PHONE overlay, 223 x 36 dp, centred horizontally and 500 dp
     * from the top.
     */
    private void initNoticeLayoutParams() {
        if (noticeLayoutParams == null) {
            noticeLayoutParams = new WindowManager.LayoutParams();
            noticeLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            noticeLayoutParams.format = PixelFormat.RGBA_8888;
            // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
            noticeLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            noticeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            noticeLayoutParams.y = SDKUtils.dpToPx(context, 500);
            noticeLayoutParams.height = SDKUtils.dpToPx(context, 36);
            noticeLayoutParams.width = SDKUtils.dpToPx(context, 223);
        }
    }

    /**
     * Feeds the float menu: each startTypes entry becomes an item view, the item type is the menu
     * button id, and clicks go to SportTypeClickListener.
     */
    class StartTypeAdapter extends BaseItemViewProvider {
        final HomeActivity homeActivity = HomeActivity.this;

        private StartTypeAdapter() {
        }

        @Override
        public int getItemCount() {
            return startTypes.size();
        }

        @Override
        public View getItemView(int position) {
            // Inflated with the application context and no parent.
            View view = LayoutInflater.from(MoveApplication.getAppContext()).inflate(R.layout.home_start_type_item, null);
            TextView txt = (TextView) view.findViewById(R.id.move_start_type);
            ImageButton imgButton = (ImageButton) view.findViewById(R.id.move_start_image);
            Spacing type = startTypes.get(position);
            // The label is set only for a positive resource id.
            if (type.getPaddingTop() > 0) {
                txt.setText(type.getPaddingTop());
            }
            imgButton.setImageResource(type.getPaddingRight());
            imgButton.setBackgroundResource(type.getPaddingBottom());
            return view;
        }

        @Override
        public int getItemType(int position) {
            return startTypes.get(position).getPaddingLeft();
        }

        @Override
        public View.OnClickListener getItemClickListener(int position) {
            // A new listener per call, given the adapter and the item position.
            return new SportTypeClickListener(this, position);
        }
    }

    /**
     * Base for the sign-in operation; the field activity holds the enclosing HomeActivity.
     */
    abstract class SignOperation extends RunNoThrowable {
        final HomeActivity activity = HomeActivity.this;
    }

    /**
     * Base for the account-check operation; activity holds the enclosing HomeActivity.
     */
    abstract class LoginOperation extends RunNoThrowable {
        final HomeActivity activity = HomeActivity.this;
    }

    /**
     * Base for the logout dialog runnable; activity holds the enclosing HomeActivity.
     */
    abstract class ExitOperation implements Runnable {
        final HomeActivity activity = HomeActivity.this;
    }

    /**
     * A record dated other than today, as after midnight, makes the pedometer start a new day's
     * record instead of showing the old one.
     */
    @Override
    public void onSportDailyChanged(SportDaily sport) {
        if (!StringUtils.isEqual(sport.getDate(), DateUtil.getToday())) {
            PedometerManage.getInstance(this).initTodayRecord();
        } else {
            setSportRecord(sport);
        }
    }

    /**
     * If the connection is no longer unmetered Wi-Fi, the download is stopped with a toast; the
     * status toast below still runs. Only status 4 stores the time used by downloadOfflineMap's
     * daily check.
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        Logger.logVerbose(TAG, "[status : " + status + "][completeCode : " + completeCode + "][name : " + downName + "]onDownload...");
        if (!SystemUtils2.isWifiConnectedUnmetered(this) && offlineMapManager != null) {
            ToastHelper.getInstance().showToast(this, downName + " OfflineMap load stop");
            offlineMapManager.stop();
        }
        switch (status) {
        case 0:// downloading
            ToastHelper.getInstance().showToast(this, downName + " OfflineMap loading... " + completeCode + "%");
            break;
        case 1:// unzipping
            ToastHelper.getInstance().showToast(this, downName + " OfflineMap unzip...");
            break;
        case 4:// finished, store time
            MovingConfig.getInstance(this).putLong2("LastDownOffMap", System.currentTimeMillis());
            ToastHelper.getInstance().showToast(this, downName + " OfflineMap load success");
            break;
        }

    }

    /**
     * No new data counts as done for the day. New data first removes the city, and onRemove then
     * downloads it again.
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String cityName) {
        Logger.logVerbose(TAG, "[hasNew : " + hasNew + "][name : " + cityName + "]onCheckUpdate");
        if (!hasNew) {
            MovingConfig.getInstance(this).putLong2("LastDownOffMap", System.currentTimeMillis());
        }
        if (offlineMapManager != null && hasNew) {
            offlineMapManager.remove(cityName);
        }
    }

    @Override
    public void onRemove(boolean success, String state, String cityName) {
        // The second argument, state, is used as the city to download again; the success flag is
        // not checked.
        Logger.logVerbose(TAG, "[success : " + success + "][name : " + state + "][describe : " + cityName + "]onRemove");
        try {
            if (offlineMapManager != null) {
                offlineMapManager.downloadByCityName(state);
            }
        } catch (Throwable throwable) {
            Logger.logVerbose(TAG, "downOffMap (Throwable)" + throwable);
        }

    }

    /**
     * TaskActionCallback hooks; this activity takes no action on start or stop.
     */
    @Override
    public void onActionStart() {

    }

    @Override
    public void onActionStop() {
    }
}
