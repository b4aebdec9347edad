/*
 * Runs the live workout screen: a tracking service sends broadcasts, and this activity turns them
 * into stats, progress, a map trail and dialogs. taskReceiver passes each broadcast to
 * handleBroadcast, which reads its "type" string and mostly posts MSG_* codes to messageHandler,
 * so the UI updates run as handler messages. Control goes back to SportTaskService as started
 * intents whose integer "type" extra picks the action (1 start, 2, 3, 4, 5). Setup order matters.
 * onCreate runs initViews before initSoundsAndMode, and initSoundsAndMode must set polylineOptions
 * before initMap builds the trail. For running (the fallback taskType) the mode chooser is shown
 * first; walking and cycling go straight to initRunningView. runMode, the two goals, lastLocation
 * and taskFinished are shared by the broadcast, click and display paths.
 */
package com.dalrira.android.moving.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.view.slidingview.SlideItemListener;
import com.dalrira.android.common.view.slidingview.SlideView;
import com.dalrira.android.common.view.wheel3dview.ArrayWheelAdapter;
import com.dalrira.android.common.view.wheel3dview.Wheel3DView;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseMapActivity;
import com.dalrira.android.moving.algorithm.service.SportTaskService;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.controller.MediaSoundManager;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.view.CountdownHelper;
import com.dalrira.android.moving.view.GpsStrengthView;
import com.dalrira.android.moving.view.RoundProgressButton;
import com.dalrira.android.moving.view.RunningBgView;

public class SportTaskActivity extends BaseMapActivity implements View.OnClickListener {

    private final String LOG_TAG = "SportTaskActivity";
    /**
     * Message codes for messageHandler. handleBroadcast posts most of them and onClick posts
     * MSG_END_TASK, so each value must stay distinct and match the codes the SportTaskHandler
     * instance checks.
     */
    private final int MSG_UPDATE_TASK = 10;
    private final int MSG_LOCATION = 1;
    private final int MSG_END_TASK = 4;
    private final int MSG_SAVE_TASK = 5;
    private final int MSG_GPS_SATELLITES = 8;
    private final int MSG_PAUSE = 9;
    private final int MSG_TASK_TIME = 11;
    private final int MSG_TRAIL = 2;

    /**
     * Property name given to the nineoldandroids ObjectAnimator, so the panel slide animations
     * move the views vertically.
     */
    private final String PROPERTY_TRANSLATION_Y = "translationY";
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes in milliseconds.
     */
    private static final long SPORT_TIME_LIMIT_MS = 30 * 60 * 1000;

    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView timeFirstText, timeSecondText;
    private TextView timeFirstUnit, timeSecondUnit;
    private TextView calorieText;
    private TextView speedText;
    private RoundProgressButton endButton;
    private Button pauseButton;
    private TextView runTipText2;
    TextView runTipText1;
    private ProgressBar runProgressBar;
    TextView normalModeText, distanceModeText, timeModeText;
    private ViewStub runModeStub;
    private View sportMsgLayout;
    /**
     * Chosen per taskType in initSoundsAndMode. Used for the polyline colour, the running
     * background fill and the pause button text while it shows the continue state.
     */
    private int trackColor;
    private Polyline trailPolyline;

    /**
     * Workout mode. STATUS_ZERO is the plain run. STATUS_ONE is shown with the distance tip and
     * STATUS_TWO with the time tip, and only those two react to "onTaskProgress" broadcasts.
     */
    int runMode = AppConstants.STATUS_ZERO;
    int distanceGoal = 0;   //单位km
    int timeGoal = 0;   //单位min

    /**
     * Set once a goal run's progress reaches 100. openTaskDetail adds the challenge-complete image
     * only when this is true and runMode is a goal mode.
     */
    private boolean taskFinished = false;

    /**
     * Null until initSoundsAndMode sets its width and colour. initMap passes it to addPolyline, so
     * the map must not be built before that.
     */
    private PolylineOptions polylineOptions = null;
    /**
     * The default of 50 is replaced by the profile weight in initSoundsAndMode, then sent to the
     * service as the "weight" extra.
     */
    private float weight = 50;
    /**
     * Derived from the profile height through SportUtil.saveStepLength and sent to the service as
     * "stepLength".
     */
    private float stepLength = 0.5f;    //单位 m
    private int taskType;

    /**
     * Kept from onCreate because the MapView is created later, in resetDisplay, and
     * MapView.onCreate still needs this bundle.
     */
    private Bundle savedInstanceState;

    MediaSoundManager soundManager;
    /**
     * Indexed by number: entry i is the sound key registered for the clip of digit i, from 0 to
     * 10, for eleven entries in all.
     */
    String[] numberSoundKeys = new String[] { AppConstants.SOUND_KEY_0, AppConstants.SOUND_KEY_1,
            AppConstants.SOUND_KEY_2, AppConstants.SOUND_KEY_3, AppConstants.SOUND_KEY_4,
            AppConstants.SOUND_KEY_5, AppConstants.SOUND_KEY_6, AppConstants.SOUND_KEY_7,
            AppConstants.SOUND_KEY_8, AppConstants.SOUND_KEY_9,
            AppConstants.SOUND_KEY_10, };

    /**
     * Picker scratch value. Each picker dialog seeds it with the current goal before the wheel is
     * shown.
     */
    int pendingValue = 0;
    private long startTimeMillis = 0;
    private long pausedTimeMillis = 0;
    private TextView countdownFirstText, countdownSecondText;
    ViewGroup revealLayout;
    /**
     * True after hideMessageLayout slides the stats panel away. Set false again when the slider
     * unlocks or when showMessageLayout's animation ends.
     */
    boolean screenLocked;
    View lockLayout, unlockLayout;
    int screenWidth, screenHeight;
    MapView mapView2;
    TextView gpsWeakText;
    /**
     * revealStarted makes revealScreen run only once. locationStarted lets only the first good
     * "onStartLocMap" location centre the map.
     */
    boolean revealStarted, locationStarted;
    GpsStrengthView gpsStrengthView;
    CountdownHelper countdownController;
    /**
     * One location object, created on the first "onTrail" or "onLocation" broadcast and then
     * overwritten in place. refreshTrail and refreshLocation read it after the matching message
     * arrives.
     */
    private AMapLocation lastLocation;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new SportTaskHandler(this);

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the new intent. taskType keeps the value read from the launching intent in
        // onCreate, because getIntent still returns that intent.
        super.onNewIntent(intent);
        Logger.logInfo(LOG_TAG, "onNewIntent (Intent)" + BundleUtil.intentToString(intent));
    }

    /**
     * Registered in initSoundsAndMode for the SportTaskReceiver action and unregistered in
     * onDestroy. Every broadcast is passed on to handleBroadcast.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            handleBroadcast(intent);
        }
    };

    /**
     * Dispatches on the "type" string extra. A null intent, an empty type or an unknown type is
     * ignored. Synchronized so two broadcasts cannot mutate lastLocation or runProgressBar at the
     * same time. Most branches only post a message; the progress and start-location branches
     * change views directly.
     */
    synchronized void handleBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        String intentType = intent.getStringExtra("type");
        if (StringUtils.isEmpty(intentType)) {
            return;
        }
        if (intentType.equals("onUpdateTask")) {
            messageHandler.sendEmptyMessage(MSG_UPDATE_TASK);
        } else if (intentType.equals("onTaskTime")) {
            messageHandler.sendEmptyMessage(MSG_TASK_TIME);
        } else if (intentType.equals("onTaskProgress")) {
            // The progress extra defaults to 0 when missing. Plain runs (STATUS_ZERO) ignore it,
            // so their progress bar stays hidden.
            int progress = intent.getIntExtra("progress", 0);
            if (runMode == AppConstants.STATUS_ONE) {
                runProgressBar.setProgress(progress);
                // Distance goal reached: show the loading view and start the service with type 5.
                // taskFinished is set first so openTaskDetail later adds the completion image.
                if (progress >= 100) {
                    taskFinished = true;
                    setLoadingVisible(true);
                    // The parameter is reused for the outgoing service intent, so the broadcast's
                    // extras are no longer reachable after this line.
                    intent = new Intent(SportTaskActivity.this,
                            SportTaskService.class);
                    intent.putExtra("type", 5);
                    startService(intent);
                }
            } else if (runMode == AppConstants.STATUS_TWO) {
                runProgressBar.setProgress(progress);
                if (progress >= 100) {
                    taskFinished = true;
                    // Time goal reached. Only a total distance above AppConstants.LIMIT_MAX takes
                    // the same type-5 path as the distance goal. Otherwise the service gets type 2
                    // and the user sees the tip dialog.
                    if (RunningSportTask.getInstance().getTotalDistance() > AppConstants.LIMIT_MAX) {
                        setLoadingVisible(true);
                        intent = new Intent(SportTaskActivity.this, SportTaskService.class);
                        intent.putExtra("type", 5);
                        startService(intent);
                    } else {
                        intent = new Intent(SportTaskActivity.this, SportTaskService.class);
                        intent.putExtra("type", 2);
                        startService(intent);
                        // The dialog is shown through runOnUiThread, so it is built on the main
                        // thread whatever thread delivered the broadcast.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showTipDialog();
                            }
                        });
                    }
                }
            }
        } else if (intentType.equals("onTrail")) {
            // Missing extras fall back to ErrorCode -1 and coordinates 0.0, so a broken broadcast
            // still updates lastLocation and triggers a redraw.
            if (lastLocation == null) {
                lastLocation = new AMapLocation(BundleUtil.getIntentString(intent, "Provider"));
            } else {
                lastLocation.setProvider(BundleUtil.getIntentString(intent, "Provider"));
            }
            lastLocation.setErrorCode(BundleUtil.getIntentInt(intent, "ErrorCode", -1));
            lastLocation.setLatitude(BundleUtil.getIntentDouble(intent, "Latitude", 0.0));
            lastLocation.setLongitude(BundleUtil.getIntentDouble(intent, "Longitude", 0.0));
            messageHandler.sendEmptyMessage(MSG_TRAIL);
        } else if (intentType.equals("onStartLocMap")) {
            // Only the first broadcast with ErrorCode 0 centres the map with the orange direction
            // icon. A non-zero code leaves locationStarted false, so the next broadcast tries
            // again.
            if (!locationStarted) {
                int errCode = BundleUtil.getIntentInt(intent, "ErrorCode", -1);
                if (errCode == 0) {
                    AMapLocation tempLocation = new AMapLocation(BundleUtil.getIntentString(intent, "Provider"));
                    tempLocation.setErrorCode(errCode);
                    tempLocation.setLatitude(BundleUtil.getIntentDouble(intent, "Latitude", 0.0));
                    tempLocation.setLongitude(BundleUtil.getIntentDouble(intent, "Longitude", 0.0));
                    if (tempLocation != null) {
                        onLocationReady(R.drawable.running_icon_direction_orange, tempLocation);
                        locationStarted = true;
                    }
                }
            }
        } else if (intentType.equals("onSaveTask")) {
            // arg1 is fixed at 0 for the save message.
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_SAVE_TASK;
            msg.arg1 = 0;
            msg.sendToTarget();
        } else if (intentType.equals("onPause")) {
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_PAUSE;
            // The remaining pause time travels in arg1 and is 0 if the extra is missing.
            msg.arg1 = intent.getIntExtra("remainTime", 0);
            msg.sendToTarget();
        } else if (intentType.equals("onLocation")) {
            if (lastLocation == null) {
                lastLocation = new AMapLocation(BundleUtil.getIntentString(intent, "Provider"));
            } else {
                lastLocation.setProvider(BundleUtil.getIntentString(intent, "Provider"));
            }
            lastLocation.setErrorCode(BundleUtil.getIntentInt(intent, "ErrorCode", -1));
            lastLocation.setLatitude(BundleUtil.getIntentDouble(intent, "Latitude", 0.0));
            lastLocation.setLongitude(BundleUtil.getIntentDouble(intent, "Longitude", 0.0));
            messageHandler.sendEmptyMessage(MSG_LOCATION);
        } else if (intentType.equals("onGpsSatellites")) {
            // The satellite count travels in arg1 and defaults to 0, the value the GPS-strength
            // display would get for no fix.
            int satellites = intent.getIntExtra("Satellites", 0);
            Message msg = messageHandler.obtainMessage();
            msg.what = MSG_GPS_SATELLITES;
            msg.arg1 = satellites;
            msg.sendToTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here is needed. setContentView must run before any findViewById. initViews
        // must fill endButton and runModeStub before initSoundsAndMode styles them. taskType falls
        // back to MODE_ONE, which takes the mode-chooser path.
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.move_activity_sport);
        Intent intent = getIntent();
        taskType = intent.getIntExtra("type", AppConstants.MODE_ONE);

        initMetrics();
        initViews();
        initSoundsAndMode();

        Logger.logInfo(LOG_TAG, "[taskType:" + taskType + "] onCreate() done");
    }

    /**
     * Stores the display size in pixels. initRunningView uses it to place the centre of the reveal
     * circle.
     */
    private void initMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Called only from resetDisplay, so the map exists only once the workout display starts.
     * setupMap is called before aMap is used, and that order must stay.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView2 = (MapView) findViewById(R.id.task_mapview);
        mapView2.onCreate(savedInstanceState);

        // 在mapView之上添加一个半透明的遮罩View，用于控制地图上的背景色
        RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        // The listener gets the activity itself; the map click behaviour lives in
        // MapClickListener.
        mapView2.getMap().setOnMapClickListener(new MapClickListener(this));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 350 dp bottom margin keeps the map above the stats panel. hideMessageLayout removes it
        // when the screen is locked, and the unlock paths put it back.
        params.bottomMargin = SDKUtils.dpToPx(getApplicationContext(), 350f);
        mapView2.setLayoutParams(params);

        View mask = new View(this);
        // 0x33000000 is black with alpha 0x33 (51 of 255, about 20 percent), a light shade over
        // the map.
        mask.setBackgroundColor(0x33000000);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(maskParams);
        mapLayout.addView(mask);

        setupMap(mapView2);

        aMap.setOnMapLoadedListener(new MapLoadedListener(this));

        // The trail keeps polylineOptions' width and colour; refreshTrail only replaces its
        // points.
        trailPolyline = aMap.addPolyline(polylineOptions);
    }

    /**
     * Registers every voice clip under its AppConstants key, then styles the screen for taskType.
     * After that it loads the user's weight and step length, registers the broadcast receiver and,
     * for walking or cycling, starts the running view at once.
     */
    private void initSoundsAndMode() {
        soundManager = new MediaSoundManager(getApplicationContext());
        soundManager.putSoundId(AppConstants.SOUND_KEY_SPORT_START, R.raw.start_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_0, R.raw.num0);
        soundManager.putSoundId(AppConstants.SOUND_KEY_1, R.raw.num1);
        soundManager.putSoundId(AppConstants.SOUND_KEY_2, R.raw.num2);
        soundManager.putSoundId(AppConstants.SOUND_KEY_3, R.raw.num3);
        soundManager.putSoundId(AppConstants.SOUND_KEY_4, R.raw.num4);
        soundManager.putSoundId(AppConstants.SOUND_KEY_5, R.raw.num5);
        soundManager.putSoundId(AppConstants.SOUND_KEY_6, R.raw.num6);
        soundManager.putSoundId(AppConstants.SOUND_KEY_7, R.raw.num7);
        soundManager.putSoundId(AppConstants.SOUND_KEY_8, R.raw.num8);
        soundManager.putSoundId(AppConstants.SOUND_KEY_9, R.raw.num9);
        soundManager.putSoundId(AppConstants.SOUND_KEY_10, R.raw.num10);
        soundManager.putSoundId(AppConstants.SOUND_KEY_PAUSE, R.raw.pause_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_GOON, R.raw.goon_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_HAVE_SPORT, R.raw.you_have_to_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_KM, R.raw.kilometer);
        soundManager.putSoundId(AppConstants.SOUND_KEY_HOUR, R.raw.hour);
        soundManager.putSoundId(AppConstants.SOUND_KEY_MINUTE, R.raw.minute);
        soundManager.putSoundId(AppConstants.SOUND_KEY_SECOND, R.raw.second);
        soundManager.putSoundId(AppConstants.SOUND_KEY_LAST_KM_TIME, R.raw.last_km_time);
        soundManager.putSoundId(AppConstants.SOUND_KEY_GO, R.raw.go);
        // Width is 8 dp converted to pixels. The colour is added at the end of this method, after
        // the branch picks trackColor.
        polylineOptions = new PolylineOptions().width(SDKUtils.dpToPx(getApplicationContext(), 8f));
        if (taskType == AppConstants.MODE_TWO) {
            trackColor = 0xFF6DBA00;
            endButton.setBackgroundResource(R.drawable.running_icon_finish_cycle);
            endButton.setProgressColor(0xFFA9D800);
        } else if (taskType == AppConstants.MODE_ZERO) {
            endButton.setBackgroundResource(R.drawable.running_icon_finish_walk);
            endButton.setProgressColor(0xFF34DAF8);
            trackColor = 0xFF1DB4FA;
        } else {
            trackColor = 0xFFFE8501;
            // Making a ViewStub visible inflates its layout. The mode button lookups below depend
            // on it and would return null before this.
            runModeStub.setVisibility(View.VISIBLE);
            findViewById(R.id.mode_start_btn).setOnClickListener(this);
            findViewById(R.id.mode_cancel_btn).setOnClickListener(this);
            normalModeText = (TextView) findViewById(R.id.mode_normal_textview);
            normalModeText.setOnClickListener(this);
            distanceModeText = (TextView) findViewById(R.id.mode_distance_textview);
            distanceModeText.setOnClickListener(this);
            timeModeText = (TextView) findViewById(R.id.mode_time_textview);
            timeModeText.setOnClickListener(this);

            // The configured distance is stored in metres and converted to whole kilometres by
            // integer division, so 5500 becomes 5.
            distanceGoal  = MovingConfig.getInstance(getApplicationContext()).getRunModeDistance() / 1000;
            timeGoal = MovingConfig.getInstance(getApplicationContext()).getRunModeTime();
            runMode = AppConstants.STATUS_ZERO;
            normalModeText.setText(getString(R.string.sport_task_run_type_normal));
            distanceModeText.setText(getString(R.string.sport_task_run_type_distance) +
                    ":" + getString(R.string.sport_task_run_mode_distance_tip, distanceGoal));
            timeModeText.setText(getString(R.string.sport_task_run_type_time) +
                    ":" + getString(R.string.sport_task_run_mode_time_tip, timeGoal));
        }
        polylineOptions.color(trackColor);
        // Weight and height come from the current user's profile, and the height sets the step
        // length passed to the service.
        PersonInfo mPerson = getPersonInfo(getUserProfile().getPid());
        weight = mPerson.getWeight();
        stepLength = SportUtil.saveStepLength(getApplicationContext(), mPerson.getHeight());

        IntentFilter taskFilter = new IntentFilter(
                "com.dalrira.android.moving.receiver.SportTaskReceiver");
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists only from API 33.
        // It keeps broadcasts from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(taskReceiver, taskFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(taskReceiver, taskFilter);
        }
        // Walking and cycling skip mode selection. Running waits for mode_start_btn in onClick
        // before initRunningView runs.
        if (taskType == AppConstants.MODE_TWO || taskType == AppConstants.MODE_ZERO) {
            initRunningView();
        }
    }

    /**
     * Finds and styles the stat views, wires the click listeners and sets up the unlock slider.
     * The pause button starts with tag "1", the state onClick treats as the pause action.
     */
    private void initViews() {
        distanceText = (TextView) findViewById(R.id.dinstance_text);
        SDKUtils.setDINProRegularFont(this, distanceText);
        distanceUnitText = (TextView) findViewById(R.id.dinstance_unit);
        timeFirstText = (TextView) findViewById(R.id.time_first_text);
        SDKUtils.setDINProLightFont(this, timeFirstText);
        timeSecondText = (TextView) findViewById(R.id.time_second_text);
        SDKUtils.setDINProLightFont(this, timeSecondText);
        timeFirstUnit = (TextView) findViewById(R.id.time_first_unit);
        timeSecondUnit = (TextView) findViewById(R.id.time_second_unit);
        calorieText = (TextView) findViewById(R.id.calorie_text);
        SDKUtils.setDINProLightFont(this, calorieText);
        speedText = (TextView) findViewById(R.id.speed_text);
        SDKUtils.setDINProLightFont(this, speedText);
        endButton = (RoundProgressButton) findViewById(R.id.end_btn);
        endButton.setOnClickListener(this);
        pauseButton = (Button) findViewById(R.id.pause_btn);
        pauseButton.setOnClickListener(this);
        pauseButton.setTag("1");
        pauseButton.setTextColor(0xFFFFFFFF);

        findViewById(R.id.lock_btn).setOnClickListener(this);

        runModeStub = (ViewStub) findViewById(R.id.run_mode_viewstub);
        sportMsgLayout = findViewById(R.id.sport_msg_layout);
        gpsStrengthView = (GpsStrengthView) findViewById(R.id.gps_strength_layout);
        lockLayout = findViewById(R.id.lock_layout);
        unlockLayout = findViewById(R.id.unlock_layout);
        SlideView sliding = (SlideView) findViewById(R.id.sliding_view);
        // Walking and cycling get their own slider mask; other types keep the one from the layout.
        if (taskType == AppConstants.MODE_ZERO) {
            sliding.setMaskResource(R.drawable.running_unlock_slider_mask_walk);
        } else if (taskType == AppConstants.MODE_TWO) {
            sliding.setMaskResource(R.drawable.running_unlock_slider_mask_cycle);
        }
        // Unlock path. Slides lockLayout back from twice its height and the stats panel back from
        // its own height to 0 over 500 ms. screenLocked clears at once, but the map's 350 dp
        // margin returns only when the panel animation ends.
        sliding.setOnSlideListener(new SlideItemListener() {

            @Override
            public void onSlideOpen() {
                Logger.logInfo(LOG_TAG, "Unlock Screen");
                ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(lockLayout, PROPERTY_TRANSLATION_Y,
                        new float[]{lockLayout.getHeight() * 2, lockLayout.getHeight() * 0});
                slideUpAnim.setInterpolator(new DecelerateInterpolator());
                slideUpAnim.setDuration(500).start();
                ObjectAnimator slideDownAnim = ObjectAnimator.ofFloat(sportMsgLayout, PROPERTY_TRANSLATION_Y,
                        new float[]{sportMsgLayout.getHeight() * 1, sportMsgLayout.getHeight() * 0});
                slideDownAnim.setInterpolator(new DecelerateInterpolator());
                slideDownAnim.setDuration(500).start();
                screenLocked = false;
                slideDownAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.bottomMargin = SDKUtils.dpToPx(getApplicationContext(), 350f);
                        mapView2.setLayoutParams(params);
                        animator.setDuration(0);
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    }
                });
            }

            @Override
            public void onSlideClose() {
            }
        });

        // The progress bar and goal tips start as laid out; initRunningView shows them only for
        // goal runs.
        runTipText1 = (TextView) findViewById(R.id.run_tip_1_text);
        runTipText2 = (TextView) findViewById(R.id.run_tip_2_text);
        runProgressBar = (ProgressBar) findViewById(R.id.run_progressbar);
        gpsWeakText = (TextView) findViewById(R.id.gps_weak_textview);
        revealLayout = (ViewGroup) findViewById(R.id.reveal);
        // Hidden until revealScreen shows it for the start animation.
        revealLayout.setVisibility(View.GONE);
        countdownFirstText = (TextView) findViewById(R.id.countdown1);
        countdownSecondText = (TextView) findViewById(R.id.countdown2);
        SDKUtils.setDINProRegularFont(this, countdownFirstText);
        SDKUtils.setDINProRegularFont(this, countdownSecondText);
    }

    /**
     * Handles every button on the screen by id. End does not stop anything directly: it posts
     * MSG_END_TASK so the handler decides what finishing means.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_btn:
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_END_TASK;
                msg.sendToTarget();
                break;
            case R.id.pause_btn:
                // The tag string is the pause button's state. With "1" it switches to the continue
                // look, shows the pause tips and sends type 3 to the service. With "2" it restores
                // the running look and tips and sends type 4.
                if (String.valueOf(pauseButton.getTag()).equals("1")) {
                    Logger.logInfo(LOG_TAG,"Continue Task");
                    pauseButton.setTag("2");
                    pauseButton.setBackgroundResource(R.drawable.running_icon_continue);
                    pauseButton.setText(R.string.sport_task_contiue);
                    pauseButton.setTextColor(trackColor);
                    runTipText1.setVisibility(View.VISIBLE);
                    runTipText2.setVisibility(View.VISIBLE);
                    runTipText2.setText(R.string.sport_task_pause_tip);
                    String timeTip = getString(R.string.sport_task_pause_time_tip);
                    String minuteTip = getString(R.string.move_minute_tip);
                    String secTip = getString(R.string.move_second_tip);
                    // Builds the fixed first pause tip, the prefix plus "30" minutes plus "0"
                    // seconds.
                    runTipText1.setText(timeTip + "30" + minuteTip + "0" + secTip);

                    Intent intent = new Intent(SportTaskActivity.this, SportTaskService.class);
                    intent.putExtra("type", 3);
                    startService(intent);
                } else if (String.valueOf(pauseButton.getTag()).equals("2")) {
                    Logger.logInfo(LOG_TAG,"Pause Task");
                    pauseButton.setTag("1");
                    pauseButton.setBackgroundResource(R.drawable.running_icon_stop);
                    pauseButton.setText(R.string.sport_task_pause);
                    pauseButton.setTextColor(Color.WHITE);
                    // Restores the goal tip for the current mode. Plain runs hide both tips again.
                    if (runMode == AppConstants.STATUS_ONE) {
                        runTipText1.setText(getString(R.string.sport_task_run_mode_distance_tip, distanceGoal));
                        runTipText2.setText(getString(R.string.sport_task_progressbar_tip));
                    } else if (runMode == AppConstants.STATUS_TWO) {
                        runTipText1.setText(getString(R.string.sport_task_run_mode_time_tip, timeGoal));
                        runTipText2.setText(getString(R.string.sport_task_progressbar_tip));
                    } else {
                        runTipText1.setVisibility(View.GONE);
                        runTipText2.setVisibility(View.GONE);
                    }

                    Intent intent = new Intent(SportTaskActivity.this, SportTaskService.class);
                    intent.putExtra("type", 4);
                    startService(intent);
                }
                break;
            case R.id.lock_btn:
                Logger.logInfo(LOG_TAG,"Lock Screen");
                // Lock path. lockLayout slides down twice its height in 200 ms, and only when that
                // ends is the stats panel hidden by hideMessageLayout.
                ObjectAnimator slideDownAnim = ObjectAnimator.ofFloat(lockLayout, PROPERTY_TRANSLATION_Y,
                        new float[]{lockLayout.getHeight() * 0, lockLayout.getHeight() * 2});
                slideDownAnim.setInterpolator(new AccelerateInterpolator());
                slideDownAnim.setDuration(200).start();
                slideDownAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        hideMessageLayout();
                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    }
                });
                break;
            case R.id.mode_normal_textview:
                // Marks plain mode as chosen: its label is drawn bright and the other two dimmed.
                runMode = AppConstants.STATUS_ZERO;
                normalModeText.setTextColor(0xCCFFFFFF);
                normalModeText.setBackgroundResource(R.drawable.running_mode_button_bg);
                distanceModeText.setTextColor(0x33FFFFFF);
                distanceModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
                timeModeText.setTextColor(0x33FFFFFF);
                timeModeText.setBackgroundResource(R.drawable.running_mode_button_bg_unable);
                break;
            // Both goal choices open a picker; the confirm listeners given to those dialogs handle
            // the result.
            case R.id.mode_distance_textview:
                showDistancePicker();
                break;
            case R.id.mode_time_textview:
                showTimePicker();
                break;
            case R.id.mode_start_btn:
                // Hides the chooser before the running view starts.
                if (runModeStub != null) {
                    runModeStub.setVisibility(View.GONE);
                }
                initRunningView();
                break;
            case R.id.mode_cancel_btn:
                Logger.logInfo(LOG_TAG,"Cancel Task");
                // Cancel from the chooser stops the service and closes the screen without
                // recording anything.
                stopService(new Intent(this, SportTaskService.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the stats panel down by its own height in 200 ms and sets the map to fill the layout
     * with no bottom margin. Unlike showMessageLayout, screenLocked turns true at once.
     */
    final void hideMessageLayout() {
        ObjectAnimator slideUpAnim = ObjectAnimator.ofFloat(sportMsgLayout, PROPERTY_TRANSLATION_Y,
                new float[]{sportMsgLayout.getHeight() * 0, sportMsgLayout.getHeight() * 1});
        slideUpAnim.setInterpolator(new AccelerateInterpolator());
        slideUpAnim.setDuration(200).start();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mapView2.setLayoutParams(params);
        screenLocked = true;
    }

    /**
     * Reverse of hideMessageLayout. The 350 dp map margin and screenLocked = false are set only
     * when the 200 ms slide ends, so the screen counts as locked until then.
     */
    final void showMessageLayout() {
        ObjectAnimator slideDownAnim = ObjectAnimator.ofFloat(sportMsgLayout, PROPERTY_TRANSLATION_Y,
                new float[]{sportMsgLayout.getHeight() * 1, sportMsgLayout.getHeight() * 0});
        slideDownAnim.setInterpolator(new AccelerateInterpolator());
        slideDownAnim.setDuration(200).start();
        slideDownAnim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.bottomMargin = SDKUtils.dpToPx(getApplicationContext(), 350f);
                mapView2.setLayoutParams(params);
                screenLocked = false;
                animator.setDuration(0);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        Logger.logWarn(LOG_TAG, "onDestory()");
        // The receiver is registered in initSoundsAndMode, which onCreate always runs, so this
        // unregister pairs with that.
        unregisterReceiver(taskReceiver);
        soundManager.release();
        super.onDestroy();
    }

    /**
     * Does nothing unless the shared task's state is LEVEL_ONE. Time-goal runs show the remaining
     * time in the large distance field. Other runs split the elapsed time across the two time
     * fields.
     */
    final void updateTimeDisplay() {
        if (RunningSportTask.getInstance().getState() == AppConstants.LEVEL_ONE) {
            if (runMode == AppConstants.STATUS_TWO) {
                // Goal in milliseconds minus elapsed: with a 30 min goal and 1,000,000 ms elapsed,
                // 1,800,000 - 1,000,000 = 800,000 ms left. Overruns are clamped to 0.
                long remainingTime = timeGoal * 60 * 1000 - RunningSportTask.getInstance()
                        .getElapsedTime();
                if (remainingTime <= 0) {
                    remainingTime = 0;
                }
                distanceText.setText(DateUtil.formatDuration(remainingTime));
            } else {
                String[] elapsedTimes = DateUtil.splitDuration(RunningSportTask.getInstance()
                        .getElapsedTime());
                if (elapsedTimes != null && elapsedTimes.length > 0) {
                    // Two parts show index 1 as minutes and index 0 as seconds. Three parts show
                    // index 2 as hours and index 1 as minutes, so seconds drop out once the time
                    // reaches an hour.
                    if (elapsedTimes.length == 2) {
                        timeFirstText.setText(elapsedTimes[1]);
                        timeFirstUnit.setText(getString(R.string.move_minute_tip));
                        timeSecondText.setText(elapsedTimes[0]);
                        timeSecondUnit.setText(getString(R.string.move_second_tip));
                    } else if (elapsedTimes.length == 3) {
                        timeFirstText.setText(elapsedTimes[2]);
                        timeFirstUnit.setText(getString(R.string.move_hour_tip));
                        timeSecondText.setText(elapsedTimes[1]);
                        timeSecondUnit.setText(getString(R.string.move_minute_tip));
                    }
                }
            }
        }
    }

    /**
     * Runs only while the task state is LEVEL_ONE. Walking shows steps in the large field.
     * Time-goal runs put kilometres in timeFirstText, because the large field holds the countdown
     * and resetDisplay relabelled that unit as kilometres.
     */
    final synchronized void updateStats() {
        if (RunningSportTask.getInstance().getState() == AppConstants.LEVEL_ONE) {
            if (taskType == AppConstants.MODE_ZERO) {
                distanceText.setText("" + RunningSportTask.getInstance().getSteps());
            } else {
                if (runMode == AppConstants.STATUS_TWO) {
                    timeFirstText.setText(
                            StringUtils.formatDecimal(RunningSportTask.getInstance().getTotalDistance() / 1000.0, 2));
                } else {
                    distanceText.setText(
                            StringUtils.formatDecimal(RunningSportTask.getInstance().getTotalDistance() / 1000.0, 2));
                }
            }
            calorieText.setText(StringUtils.formatDecimal(RunningSportTask.getInstance().getCalories(), 0));
            // Elapsed milliseconds divided by 1000 gives seconds. Below one second the zero guard
            // shows "0.0" to avoid dividing by zero.
            double spendTime = RunningSportTask.getInstance().getElapsedTime() / 1000;
            String speed;
            if (spendTime > 0) {
                // Metres per second times 3.6 gives km/h: 1000 m in 300 s is 3.333 m/s, or 12.00
                // km/h.
                speed = StringUtils.formatDecimal(RunningSportTask.getInstance().getTotalDistance() / spendTime * 3.6, 2);
            } else {
                speed = "0.0";
            }
            speedText.setText(speed);
        }
    }

    /**
     * Moves the position marker to lastLocation and redraws the trail. The polyline is updated
     * only once the shared task holds at least two points, the minimum for a segment.
     */
    final void refreshTrail() {
        updateLocation(lastLocation);
        if (RunningSportTask.getInstance().getPoints().size() >= 2) {
            trailPolyline.setPoints(RunningSportTask.getInstance().getLatLngs());
        }
    }

    final void refreshLocation() {
        updateLocation(lastLocation);
    }

    /**
     * Sets the mode icon and, for goal runs, shows the tips and a progress bar reset to 0. If
     * MovingConfig reports sport support, it starts the reveal and countdown. Otherwise it plays
     * the start sound, resets the display and starts the service at once.
     */
    private void initRunningView() {
        RunningBgView runningBgView = (RunningBgView) findViewById(R.id.running_bg_view);
        ImageView runningIcon = (ImageView) findViewById(R.id.running_icon);
        if (taskType == AppConstants.MODE_ZERO) {
            runningIcon.setImageResource(R.drawable.running_icon_run_walk);
            distanceUnitText.setText(getString(R.string.move_step));
            runningBgView.setFillColor(trackColor);
        } else if (taskType == AppConstants.MODE_TWO) {
            runningIcon.setImageResource(R.drawable.running_icon_run_cycle);
            runningBgView.setFillColor(trackColor);
        } else {
            runningIcon.setImageResource(R.drawable.running_icon_run_blue);
            if (runMode != AppConstants.STATUS_ZERO) {
                runTipText1.setVisibility(View.VISIBLE);
                runTipText2.setVisibility(View.VISIBLE);
                runProgressBar.setVisibility(View.VISIBLE);
                runProgressBar.setProgress(0);
                if (runMode == AppConstants.STATUS_ONE) {
                    runTipText1.setText(getString(R.string.sport_task_run_mode_distance_tip, distanceGoal));
                } else if (runMode == AppConstants.STATUS_TWO) {
                    runTipText1.setText(getString(R.string.sport_task_run_mode_time_tip, timeGoal));
                }
            }
        }

        boolean needIntroduce = false;
        if (MovingConfig.getInstance(getApplicationContext()).isSportSupported()) {
            needIntroduce = true;
        }

        if (needIntroduce) {
            // The reveal centre is horizontally centred and above the bottom edge. On a 1080x1920
            // screen where 28 dp is 84 px, it is x = 540, y = 1920 - 168 - 84 = 1668. The circular
            // animation is used only for MODE_ONE.
            revealScreen(screenWidth / 2, screenHeight - 168 - SDKUtils.dpToPx(getApplicationContext(), 28f), taskType == AppConstants.MODE_ONE);
        } else {
            soundManager.playSound(AppConstants.SOUND_KEY_SPORT_START);
            resetDisplay();
            startTrackingService();
        }
    }

    /**
     * Zeroes every stat field, makes the end button visible and builds the map. For time-goal runs
     * it hides the second time pair and the distance unit, and relabels the first time unit as
     * kilometres for updateStats.
     */
    final void resetDisplay() {
        runModeStub.setVisibility(View.GONE);
        distanceText.setVisibility(View.VISIBLE);
        if (runMode == AppConstants.STATUS_TWO) {
            distanceUnitText.setVisibility(View.GONE);
            timeSecondText.setVisibility(View.GONE);
            timeSecondUnit.setVisibility(View.GONE);
            timeFirstUnit.setText(R.string.move_kilometer);
        } else {
            timeFirstUnit.setText(getString(R.string.move_minute_tip));
            timeSecondUnit.setText(getString(R.string.move_second_tip));
        }
        if (taskType == AppConstants.MODE_ZERO) {
            // Walking shows a step count, so "0". The other types show kilometres, so "0.00".
            distanceText.setText("0");
        } else {
            distanceText.setText("0.00");
        }
        timeFirstText.setText("0");
        timeSecondText.setText("0");
        calorieText.setText("0");
        speedText.setText("0.00");
        pauseButton.setTag("1");
        endButton.setVisibility(View.VISIBLE);
        initMap(savedInstanceState);
    }

    /**
     * Type 1 starts tracking with the settings this screen collected. runMode must already be
     * chosen, because it is read from the field at the moment of the call.
     */
    final void startTrackingService() {
        Intent intent = new Intent(SportTaskActivity.this, SportTaskService.class);
        intent.putExtra("type", 1);
        intent.putExtra("taskType", taskType);
        intent.putExtra("weight", weight);
        intent.putExtra("stepLength", stepLength);
        intent.putExtra("runMode", runMode);
        startService(intent);
    }

    /**
     * Opens the detail screen for the task that just ended, tagged as coming from "sportTask", and
     * finishes this screen so it is not left underneath.
     */
    final void openTaskDetail() {
        Intent intent = new Intent(SportTaskActivity.this, TaskDetailActivity.class);
        BundleUtil.putIntentLong(intent, AppConstants.TASK_ID_KEY, RunningSportTask.getInstance().getTaskId());
        BundleUtil.putIntentInt(intent, AppConstants.TASK_TYPE_KEY, RunningSportTask.getInstance().getType());
        BundleUtil.putIntentString(intent, AppConstants.TASK_ADDRESS_KEY, RunningSportTask.getInstance().getAddress());
        BundleUtil.putIntentString(intent, AppConstants.KEY_FROM, "sportTask");
        if (taskFinished && (runMode == AppConstants.STATUS_ONE ||
                runMode == AppConstants.STATUS_TWO)) {
            BundleUtil.putIntentInt(intent, AppConstants.KEY_RESOURCE_ID, R.drawable.running_complete_challenge);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Back is never passed to super.onKeyDown. While the mode chooser or a countdown digit is
     * visible it does nothing; otherwise a toast explains how to finish. Every other key goes to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEventNeedHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (runModeStub.getVisibility() == View.VISIBLE || countdownFirstText.getVisibility() == View.VISIBLE
                    || countdownSecondText.getVisibility() == View.VISIBLE) {
            } else {
                showToastResId(R.string.sport_task_long_click_finish);
            }
        } else {
            isEventNeedHandled = super.onKeyDown(keyCode, event);
        }
        return isEventNeedHandled;
    }

    /**
     * Builds a two-button confirm dialog, with a title only when one is given. The dialog cannot
     * be dismissed by touching outside or by back, so the user must press a button, and each
     * button calls the callback. It is shown only if the activity is not finishing.
     */
    protected void showConfirmDialog(String title, String msg, String onPositiveText, String onNegativeText, final DialogCallback callback) {
        if (title == null || "".equals(title)) {
            alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(msg)
                    .setPositiveButton(onPositiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    }).setNegativeButton(onNegativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    }).create();
        } else {
            alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(onPositiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onConfirm();
                        }
                    }).setNegativeButton(onNegativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCancel();
                        }
                    }).create();
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Stop confirmation; the decision is passed to a StopTaskAction built with this activity.
     */
    final void showFinishDialog() {
        String title = getString(R.string.move_stop_task);
        String msg = getString(R.string.sport_task_finish_dialog_msg);
        String confirm = getString(R.string.move_sure);
        String cancel = getString(R.string.move_cancel);
        showConfirmDialog(title, msg, confirm, cancel, new StopTaskAction(this));
    }

    /**
     * Same dialog shape with the short-workout message, handled by CancelTaskAction.
     */
    final void showShortDialog() {
        String title = getString(R.string.move_stop_task);
        String msg = getString(R.string.sport_task_short_dialog_msg);
        String confirm = getString(R.string.move_sure);
        String cancel = getString(R.string.move_cancel);
        showConfirmDialog(title, msg, confirm, cancel, new CancelTaskAction(this));
    }

    /**
     * One-button notice with the short-workout message, shown when a time goal ends without enough
     * distance. Its button only closes the dialog.
     */
    final void showTipDialog() {
        String title = getString(R.string.move_tip);
        String msg = getString(R.string.sport_task_short_dialog_msg);
        String confirm = getString(R.string.move_sure);
        alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Holds the last picker dialog built, so its click listeners, which get the activity, can
     * reach it.
     */
    private AlertDialog pickerDialog;

    /**
     * Offers 1 to 50 km. The wheel starts at the index matching distanceGoal, so a goal of 5
     * selects index 4, and it falls back to index 0 (1 km) when there is no match. The listener
     * gets the array before it is filled, which works because it holds a reference to the same
     * array.
     */
    private void showDistancePicker() {
        pendingValue = distanceGoal;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.move_edit_dialog, null);
        final Wheel3DView wheelView = (Wheel3DView) dialogView.findViewById(R.id.move_choice_value);
        final Integer[] disArray = new Integer[50];
        wheelView.addOnIndexChangeListener(new DistanceWheelListener(this, disArray));
        int defaultIndex = 0;
        for (int i = 0; i < disArray.length; i++) {
            disArray[i] = i + 1;
            if (disArray[i] == distanceGoal) {
                defaultIndex = i;
            }
        }
        wheelView.setVisibleItemCount(7);
        wheelView.setAdapter(new ArrayWheelAdapter(disArray, disArray.length));
        wheelView.setLabel(getString(R.string.move_kilometer_tip));
        wheelView.setCurrentIndex(defaultIndex);

        pickerDialog = createAlertDialogBuilder(this)
                .setTitle(getString(R.string.sport_task_run_type_distance)).setView(dialogView)
                .setPositiveButton(getString(R.string.move_sure), new DistanceModeClickListener(this))
                .setNegativeButton(getString(R.string.move_cancel), new DismissClickListener(this))
                .create();
        pickerDialog.show();
    }

    /**
     * Offers 5 to 240 minutes in steps of 5 ((i + 1) * 5 for i from 0 to 47). A goal of 30 selects
     * index 5; a goal that is not a listed value falls back to 5 minutes.
     */
    private void showTimePicker() {
        pendingValue = timeGoal;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.move_edit_dialog, null);
        final Wheel3DView wheelView = (Wheel3DView) dialogView.findViewById(R.id.move_choice_value);
        final Integer[] disArray = new Integer[48];
        wheelView.addOnIndexChangeListener(new TimeWheelListener(this, disArray));
        int defaultIndex = 0;
        for (int i = 0; i < disArray.length; i++) {
            disArray[i] = (i + 1) * 5;
            if (disArray[i] == timeGoal) {
                defaultIndex = i;
            }
        }
        wheelView.setVisibleItemCount(7);
        wheelView.setAdapter(new ArrayWheelAdapter(disArray, disArray.length));
        wheelView.setLabel(getString(R.string.move_minute_tip));
        wheelView.setCurrentIndex(defaultIndex);

        pickerDialog = createAlertDialogBuilder(this)
                .setTitle(getString(R.string.sport_task_run_type_time)).setView(dialogView)
                .setPositiveButton(getString(R.string.move_sure), new TimeModeClickListener(this))
                .setNegativeButton(getString(R.string.move_cancel), new CancelDialogListener(this))
                .create();
        pickerDialog.show();
    }

    /**
     * Shows the coloured cover layout once. With the introduction on, a circle grows from (x, y)
     * to cover the layout and the countdown starts when it ends. Without it, the layout is set to
     * full size and the countdown starts after a 50 ms pause on another thread.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void revealScreen(int x, int y, boolean needIntroduce) {
        if (!revealStarted) {
            revealLayout.setVisibility(View.VISIBLE);
            if (taskType == AppConstants.MODE_TWO) {
                revealLayout.setBackgroundColor(0xFFA9D800);
            } else if (taskType == AppConstants.MODE_ONE) {
                revealLayout.setBackgroundColor(0xFFFFBA00);
            } else if (taskType == AppConstants.MODE_ZERO) {
                revealLayout.setBackgroundColor(0xFF34DAF8);
            }
            if (needIntroduce) {
                // Radius is the larger of the distances from the centre to the top-left and
                // bottom-right corners. For a 0,0-1080x1920 layout and centre (540, 1668) these
                // are about 1753.2 and 595.9, so 1753.2 is used, plus 36 dp.
                float finalRadius = (float) Math.max(
                        (float) Math.hypot(x - revealLayout.getLeft(), y - revealLayout.getTop()),
                        Math.hypot(revealLayout.getRight() - x, revealLayout.getBottom() - y));

                // 调用水波纹动画必须大于5.0
                if (Build.VERSION.SDK_INT >= 21) {
                    Animator animator = ViewAnimationUtils.createCircularReveal(revealLayout,
                            x, y, 0, finalRadius + SDKUtils.dpToPx(this, 36));
                    animator.setDuration(250 + 100);
                    animator.setInterpolator(AnimationUtils.loadInterpolator(this,
                            R.interpolator.reveal_scaleout));
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startCountdown();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                    });
                    animator.start();
                } else {
                    startCountdown();
                }
                revealStarted = true;
            } else {
                revealLayout.setLayoutParams(
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                // The 50 ms sleep runs off the main thread. startCountdown is posted back with
                // runOnUiThread because it changes views.
                new Thread() {

                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                startCountdown();
                            }
                        });
                    }
                }.start();
                revealStarted = true;
            }
        }
    }

    /**
     * Reads the countdown length from MovingConfig, raises anything below 3 to 3 and saves that
     * back, then runs CountdownHelper on the two countdown text views. A RevealCallback built with
     * this activity is told when the count ends.
     */
    final void startCountdown() {
        int countdown = MovingConfig.getInstance(getApplicationContext()).getSportCountDown();
        if (countdown < 3) {
            countdown = 3;
            MovingConfig.getInstance(getApplicationContext()).setSportCountDown(countdown);
        }
        countdownController = new CountdownHelper(countdownFirstText, countdownSecondText, countdown);
        countdownController.setCountdownListener(new RevealCallback(this));
        countdownController.startCountdown();
    }

    /**
     * Dialog result hooks with empty defaults, so a subclass overrides only the buttons it cares
     * about. It is an inner class, so each instance holds this activity.
     */
    public abstract class DialogCallback {

        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
