/*
 * Shows the detail of one recorded sport task: its trail on a map, the time, distance, calorie and
 * speed figures, and the start address in the header. onResume fills the header and registers
 * shareReceiver, and onPause unregisters it. When handleIntent gets an onSaveTaskTrail intent it
 * runs LoadTaskTask, which reads the task and its trail from MovingDatabase off the main thread;
 * drawTrail then draws the trail, fits the camera, fills the statistics and starts reverse
 * geocoding. Share buttons capture the map and pass it on for ShareImageTask, the delete button
 * removes the task locally or on the server, and a medal dialog shares its own image through
 * shareTask.
 */
package com.dalrira.android.moving.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.RunNoThrowable;
import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.MoveApplication;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.activity.base.BaseMapActivity;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.http.HttpClient2;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.controller.MediaSoundManager;
import com.dalrira.android.moving.model.MedalBean;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.view.CustomShareItemView;
import com.dalrira.android.moving.view.GainMedalView;
import com.dalrira.android.moving.view.RunningBgView;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailActivity extends BaseMapActivity
        implements View.OnClickListener {
    private static final String TAG17 = "TaskDetailActivity";
    private MediaSoundManager soundManager;

    /**
     * 截取地图后进行分享
     *
     * @param index 分享类型
     */
    public void captureAndShare(final int index) {
        // The spinner stays up until onResume hides it again. The index travels inside
        // MapScreenShotListener, and ShareImageTask reads it back as listener.index to pick the
        // share target.
        setLoadingVisible(true);
        aMap.getMapScreenShot(new MapScreenShotListener(this,
                index));
    }

    /**
     * Written by LoadTaskTask.doInBackground and read by drawTrail on the main thread. It stays
     * null until the first load finishes.
     */
    private List<TaskTrail> trackPoints;

    private TextView noTrailTip;
    private TextView noTrailTip1;
    private View     noTrailView;

    private TextView shareTimeText;
    TextView startAddressState;

    /**
     * 记录统计数据
     */
    private TextView distanceText, speedText, calorieText,
                     timeFirstText, timeSecondText, timeFirstUnit,
                     timeSecondUnit;

    /**
     * drawTrail appends every trail point here in recorded order. The first and last entries
     * become the start and end markers.
     */
    private List<LatLng>     latLngs;
    private PolylineOptions  polylineOptions;
    private Polyline         polyline;
    private PolygonOptions   polygonOptions;
    private Polygon          polygon;
    private CustomShareItemView shareItem;

    /**
     * Paired by index with zoomLevels: a span value strictly between entry i and entry i+1 selects
     * zoomLevels[i]. A value equal to a threshold, or not above 10, or not below 1000000, matches
     * no pair, so drawTrail keeps its default zoom of 17.
     */
    private final int[] distanceThresholds = new int[] { 10, 25,
            50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            30000, 50000, 100000, 200000, 500000, 1000000 };

    private final int[] distanceBounds = new int[]

    { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000,
            2000000 };

    /**
     * Only the first 16 entries can be chosen, because the loop in drawTrail stops at
     * distanceThresholds.length - 1. For example, i = 4 gives 15f.
     */
    private final float[] zoomLevels = new float[] { 19f, 18f,
            17f, 16f, 15f, 14f, 13f, 12f, 11f, 10f, 9f, 8f, 7f,
            6f, 5f, 4f, 3f };

    {
        this.latLngs = new ArrayList<LatLng>();
    }

    /**
     * True while the map tiles and labels are shown. Each tap on mapVisibleButton flips it and
     * adds or removes the white mask.
     */
    private boolean   mapVisible               = true;
    private ImageView mapVisibleButton;

    /**
     * These values are passed to captureAndShare from onClick. ShareImageTask compares them as
     * listener.index: 1 and 2 share an image, 3 uses shareText and 4 uses shareImageToQq.
     */
    private static final int SHARE_WEIXIN_ID              = 1;
    private static final int SHARE_WEIXIN_PENGYOUQUAN_ID  = 2;
    private static final int SHARE_WEIBO_ID               = 3;
    private static final int SHARE_QQ_ID                  = 4;

    ImageView medalImage;

    private AlertDialog dialog;

    SportTask sportTask;


    /**
     * 地址显示状态(0=未知 1=展示地址 2=隐藏地址)
     */
    private int addressState = 0;

    GainMedalView medalView = null;

    MedalBean medal = null;
    /**
     * Attached to medalView each time showMedalDialog shows the dialog.
     */
    private GainMedalView.OnElementClickListener medalListener = new MedalListener(
            this);

    /**
     * onResume registers this receiver and onPause unregisters it. The two calls must stay paired,
     * because Android throws when it is asked to unregister a receiver that is not registered.
     */
    private BroadcastReceiver shareReceiver = new TaskDetailReceiver(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_activity_task_detail);
        // initViews sets up the map view before aMap is used further down in this method.
        initViews(savedInstanceState);
        soundManager = new MediaSoundManager(
                getApplicationContext());
        soundManager.putSoundId(AppConstants.SOUND_KEY_SPORT_AFTER,
                R.raw.sport_after_tip);

        initSocietyShare();
        // The polygon is only prepared here. The map-visibility toggle in onClick adds it to hide
        // the base map behind a white fill.
        polygonOptions = new PolygonOptions();
        // 覆盖整个地图的白色遮罩
        polygonOptions.add(new LatLng(89.999999, -179.999999),
                new LatLng(89.999999, 179.999999),
                new LatLng(-89.999999, 179.999999),
                new LatLng(-89.999999, -179.999999));
        polygonOptions.fillColor(Color.WHITE);
        aMap.setOnMapLoadedListener(new TaskDetailMapLoadedListener(this));
        Logger.logInfo(TAG17,"onCreate() done");
    }

    private void initViews(Bundle savedInstanceState){
        // The header is reused as the address display: startAddressState and headerView's centre
        // text show the start address set in onResume.
        initHeader(R.id.task_detail_head);
        headerView.showShareButton();
        headerView.setCenterTextSize(16);
        headerView.setCenterTextColor(Color.parseColor("#ffffff"));
        headerView.showDeleteButton();
        headerView.setShareClickListener(this);
        headerView.setDeleteClickListener(this);
        headerView.setBackground(null);
        startAddressState = (TextView) findViewById(R.id.move_header_center_tv);


        timeFirstText = (TextView) findViewById(R.id.time_first_text);
        SDKUtils.setDINProLightFont(this, timeFirstText);
        timeSecondText = (TextView) findViewById(R.id.time_second_text);
        SDKUtils.setDINProLightFont(this, timeSecondText);
        timeFirstUnit = (TextView) findViewById(R.id.time_first_unit);
        timeSecondUnit = (TextView) findViewById(R.id.time_second_unit);
        medalImage = (ImageView) findViewById(R.id.task_detail_medal);
        shareItem = (CustomShareItemView) findViewById(R.id.task_detail_share_item);
        shareItem.setWeixinClickListener(this);
        shareItem.setMomentsClickListener(this);
        shareItem.setQqClickListener(this);
        shareItem.setWeiboClickListener(this);
        // The share row, the tip and the separator line start hidden. showShareView reveals them
        // when the header share button is tapped.
        shareItem.setVisibility(View.INVISIBLE);
        findViewById(R.id.task_detail_tip).setVisibility(
                View.INVISIBLE);
        findViewById(R.id.task_detail_line).setVisibility(
                View.INVISIBLE);

        // The map view gets the activity's saved state here, as its lifecycle requires.
        initMapView(R.id.task_detail_bpv).onCreate(savedInstanceState);

        distanceText = (TextView) findViewById(R.id.dinstance_text);
        SDKUtils.setDINProRegularFont(this, distanceText);
        speedText = (TextView) findViewById(R.id.speed_tv);
        SDKUtils.setDINProLightFont(this, speedText);
        shareTimeText = (TextView) findViewById(R.id.task_detail_share_time);
        calorieText = (TextView) findViewById(R.id.calorie_text);
        SDKUtils.setDINProLightFont(this, calorieText);
        RunningBgView centerImage = (RunningBgView) findViewById(R.id.task_detail_bg);
        ImageView typeImage = (ImageView) findViewById(R.id.task_detail_type);
        mapVisibleButton = (ImageView) findViewById(R.id.map_visible_btn);
        mapVisibleButton.setOnClickListener(this);
        noTrailView = findViewById(R.id.no_trail_view);
        noTrailTip = (TextView) findViewById(R.id.no_trail_tip);
        noTrailTip1 = (TextView) findViewById(R.id.no_trail_tip1);
        // The task type comes from the launching intent and defaults to -1. For -1 or any unknown
        // type, the layout's default icon and colours stay in place.
        int taskType = BundleUtil.getIntentInt(getIntent(), AppConstants.TASK_TYPE_KEY,
                -1);

        if (taskType == AppConstants.MODE_ZERO) {
            typeImage.setImageResource(R.drawable.running_icon_run_walk);
            centerImage.setFillColor(0xFF1DB4FA);
            shareItem.setBackgroundColor(0xFF1DB4FA);
        } else if (taskType == AppConstants.MODE_ONE) {
            typeImage.setImageResource(R.drawable.running_icon_run_blue);
            centerImage.setFillColor(0xFFFE8501);
            shareItem.setBackgroundColor(0xFFFE8501);
        } else if (taskType == AppConstants.MODE_TWO) {
            typeImage.setImageResource(R.drawable.running_icon_run_cycle);
            centerImage.setFillColor(0xFF59A400);
            shareItem.setBackgroundColor(0xFF59A400);
        }
    }

    /**
     * startTimeText reads sportTask in every statement, so it only runs once a task has been
     * loaded.
     */
    private void updateStats() {
        if (sportTask != null) {
            startTimeText();
        }
    }

    private void startTimeText() {
        // sumTime is treated as milliseconds. splitDuration's parts are read from the end: with
        // two parts, [1] is minutes and [0] is seconds; with three, [2] is hours and [1] is
        // minutes, and seconds are not shown. Any other length leaves the time views unchanged.
        shareTimeText.setText(DateUtil.formatMinute(sportTask
                .getStartTime()));
        String[] duration = DateUtil.splitDuration(sportTask
                .getSumTime());
        if (duration != null && duration.length > 0) {
            if (duration.length == 2) {
                timeFirstText.setText(duration[1]);
                timeFirstUnit
                        .setText(getString(R.string.move_minute_tip));
                timeSecondText.setText(duration[0]);
                timeSecondUnit
                        .setText(getString(R.string.move_second_tip));
            } else if (duration.length == 3) {
                timeFirstText.setText(duration[2]);
                timeFirstUnit.setText(getString(R.string.move_hour_tip));
                timeSecondText.setText(duration[1]);
                timeSecondUnit
                        .setText(getString(R.string.move_minute_tip));
            }
        }
        // The distance in metres is shown as kilometres with two decimals. For example, 5234 m
        // shows as 5.23.
        distanceText.setText(""
                + StringUtils.formatDecimal(
                (sportTask.getSumDistance() / 1000.0), 2));
        calorieText.setText(""
                + StringUtils.formatDecimal((sportTask.getCalorie()), 0));
        // Speed is in km/h. For example, sumTime 1800000 ms gives 0.5 h, and with 5000 m the value
        // is 5.0 / 0.5 = 10.0. A sumTime of 0 makes the quotient Infinity, or NaN when the
        // distance is also 0, before it is formatted.
        double time = sportTask.getSumTime() * 1.0 / (1000 * 60 * 60);
        double distance = sportTask.getSumDistance() / 1000.0;
        speedText.setText(""
                + StringUtils.formatDecimal((distance / time), 1));

    }

    /**
     * Runs on the main thread from LoadTaskTask.onPostExecute, after trackPoints and sportTask
     * have been read. With no points, it shows the no-trail background and tips. With two or more
     * points, it draws the line, the start and end markers and a fitted camera. With exactly one
     * point, it places an orange marker at zoom 19. It then handles the after-workout sound and
     * medals and starts the address lookup.
     */
    private void drawTrail() {
        if (trackPoints == null || trackPoints.isEmpty()) {
            noTrailView
                    .setBackgroundResource(R.drawable.no_trail_bg);
            noTrailTip.setVisibility(View.VISIBLE);
            noTrailTip1.setVisibility(View.VISIBLE);
        } else {
            noTrailView.setBackgroundColor(0x6F000000);
            noTrailTip.setVisibility(View.GONE);
            noTrailTip1.setVisibility(View.GONE);
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // Starting from the extreme values means the first point sets every minimum and
            // maximum. The box that results is used only for the zoom choice.
            double minLatitude = Double.MAX_VALUE, minlongitude = Double.MAX_VALUE, maxLatitude = -Double.MAX_VALUE, maxlongitude = -Double.MAX_VALUE;
            for (TaskTrail taskTrail : trackPoints) {
                latLngs.add(new LatLng(taskTrail.getLatitude(),
                        taskTrail.getLongitude()));
                boundsBuilder.include(new LatLng(taskTrail
                        .getLatitude(), taskTrail.getLongitude()));
                if (taskTrail.getLatitude() < minLatitude)
                    minLatitude = taskTrail.getLatitude();
                if (taskTrail.getLongitude() < minlongitude)
                    minlongitude = taskTrail.getLongitude();
                if (taskTrail.getLatitude() > maxLatitude)
                    maxLatitude = taskTrail.getLatitude();
                if (taskTrail.getLongitude() > maxlongitude)
                    maxlongitude = taskTrail.getLongitude();
            }
            if (!(latLngs == null || latLngs.isEmpty())) {
                if (latLngs.size() >= 2) {
                    polylineOptions = new PolylineOptions()
                            .width(SDKUtils.dpToPx(
                                            getApplicationContext(), 8))
                            .addAll(latLngs);

                    // The line colour follows the same task-type mapping as initViews, except that
                    // cycling uses a slightly different green. Unknown types keep the
                    // PolylineOptions default colour.
                    int taskType = BundleUtil.getIntentInt(getIntent(), AppConstants.TASK_TYPE_KEY,
                            -1);
                    if (taskType == AppConstants.MODE_ZERO) {
                        polylineOptions.color(0xFF1DB4FA);
                    }
                    if (taskType == AppConstants.MODE_ONE) {
                        polylineOptions.color(0xFFFE8501);
                    }
                    if (taskType == AppConstants.MODE_TWO) {
                        polylineOptions.color(0xFF6DBA00);
                    }

                    aMap.addPolyline(polylineOptions);
                    BitmapDescriptor bd = BitmapDescriptorFactory
                            .fromResource(R.drawable.move_task_detail_start_point);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLngs.get(0)).icon(bd);
                    aMap.addMarker(markerOptions);
                    BitmapDescriptor bdEnd = BitmapDescriptorFactory
                            .fromResource(R.drawable.move_task_detail_end_point);
                    MarkerOptions markerEndOptions = new MarkerOptions()
                            .position(
                                    latLngs.get(latLngs.size() - 1))
                            .icon(bdEnd);
                    aMap.addMarker(markerEndOptions);
                    // calculateLineDistance returns metres along the box diagonal, which is
                    // divided by 5 and truncated. For example, a 1500 m diagonal gives 300, which
                    // lies between 200 and 500, so i = 4 and the zoom is 15.
                    int distance = (int) (AMapUtils
                            .calculateLineDistance(new LatLng(
                                            minLatitude, minlongitude),
                                    new LatLng(maxLatitude, maxlongitude)) / 5.0);
                    // 按轨迹跨度选择缩放级别
                    float zoom = 17;
                    for (int i = 0; i < (distanceThresholds.length - 1); i++) {
                        if (distance > distanceThresholds[i]
                                && distance < distanceThresholds[i + 1]) {
                            zoom = zoomLevels[i];
                            break;
                        }
                    }
                    // The first move fits the trail's bounds with 10 dp padding, which centres the
                    // trail. The second move keeps that centre but replaces the fitted zoom with
                    // the one chosen from the table.
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngBounds(boundsBuilder.build(),
                                    SDKUtils.dpToPx(
                                            MoveApplication.getAppContext(),
                                            10)));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                } else {
                    BitmapDescriptor bd = BitmapDescriptorFactory
                            .fromResource(R.drawable.running_icon_direction_orange);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLngs.get(0)).icon(bd);
                    aMap.addMarker(markerOptions);
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLng(new LatLng((latLngs.get(0)).latitude
                                    , (latLngs.get(0)).longitude)));
                    aMap.moveCamera(CameraUpdateFactory
                            .zoomTo(19f));
                }
            }
        }
        // Only when the intent says it came from a just-finished sport task: the tip sound plays,
        // a medal image passed as a resource id is shown, and the user's medals are requested from
        // the server.
        if (StringUtils.isEqual(BundleUtil.getIntentString(getIntent(), AppConstants.KEY_FROM), "sportTask")) {
            soundManager.playSound(AppConstants.SOUND_KEY_SPORT_AFTER);
            // -1 is the default meaning that no medal resource was passed, so the medal layout
            // stays hidden.
            if (BundleUtil.getIntentInt(getIntent(), AppConstants.KEY_RESOURCE_ID, -1) != -1) {
                medalImage.setBackgroundResource(BundleUtil.getIntentInt(getIntent(), AppConstants.KEY_RESOURCE_ID, -1));
                medalImage.setVisibility(View.VISIBLE);
                findViewById(R.id.task_detail_medal_ly).setVisibility(
                        View.VISIBLE);
                findViewById(R.id.task_detail_medal_ly)
                        .setOnClickListener(new MedalCloseClickListener(
                                this));
            }
            if (SystemUtils2.isNetworkAvailable(getApplicationContext())) {
                QtAccount qtacc = getUserProfile();
                // The medal request needs a bound account, because it sends the account's pid, q
                // and t.
                if (!QtAccount.isUnbound(qtacc)) {
                    String sportMode = null;
                    int taskType = BundleUtil.getIntentInt(getIntent(), AppConstants.TASK_TYPE_KEY,
                            -1);
                    // The server mode code follows the task type. An unknown type sends a null
                    // mode.
                    if (taskType == AppConstants.MODE_ZERO) {
                        sportMode = "1000";
                    } else if (taskType == AppConstants.MODE_ONE) {
                        sportMode = "1001";
                    } else if (taskType == AppConstants.MODE_TWO) {
                        sportMode = "1002";
                    }
                    HttpClient2.getInstance(getApplicationContext())
                            .getUserMedal(qtacc.getPid(),
                                    qtacc.getQ(), qtacc.getT(), "1",
                                    sportMode,
                                    new MedalListCallback(this)
                            );
                }
            }
        }
        // The statistics are filled after the trail and medal handling and need a loaded
        // sportTask.
        updateStats();
        String startAddress = headerView.getTitle();
        // The lookup only runs when the header shows no address or the unknown-address text. A
        // header showing an address, or the hidden-address text, is left alone.
        if (SystemUtils2.isNetworkAvailable(this)
                && (StringUtils.isEmpty(startAddress) || StringUtils
                .isEqual(getString(R.string.move_home_unknow_adress),
                        startAddress)) && trackPoints != null
                && trackPoints.size() > 0
                && sportTask != null) {
            LatLonPoint startPoint = new LatLonPoint(
                    trackPoints.get(0).getLatitude(),
                    trackPoints.get(0).getLongitude());
            LatLonPoint endPoint = new LatLonPoint(
                    trackPoints.get(trackPoints.size() - 1)
                            .getLatitude(),
                    trackPoints.get(trackPoints.size() - 1)
                            .getLongitude());
            // The second argument is the search radius in metres. Both queries go to one
            // GeocodeSearch, whose single listener is given both points so it can match each
            // result to its query.
            RegeocodeQuery startQuery = new RegeocodeQuery(
                    startPoint, 10, "autonavi");
            RegeocodeQuery endQuery = new RegeocodeQuery(endPoint,
                    10, "autonavi");
            GeocodeSearch mGeocodeSearch = new GeocodeSearch(this);
            mGeocodeSearch
                    .setOnGeocodeSearchListener(new GeocodeListener(
                            this, startPoint, endPoint)
                    );
            mGeocodeSearch.getFromLocationAsyn(startQuery);
            mGeocodeSearch.getFromLocationAsyn(endQuery);
        }

    }

    /**
     * synchronized only covers handing the job to Executor. The database update runs later on
     * another thread and writes whatever sportTask holds at that moment.
     */
    final synchronized void saveSportTask() {
        Executor.execute(new RunNoThrowable() {
            @Override
            public void rundo() {
                MovingDatabase.getInstance(TaskDetailActivity.this)
                        .updateSportTask(sportTask);
            }
        });

    }

    /**
     * AsyncTask runs doInBackground off the main thread and then onPostExecute on the main thread,
     * so drawTrail sees the fields that the background step assigned.
     */
    class LoadTaskTask extends AsyncTask<Long, String, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... result) {
        }

        @Override
        protected void onPostExecute(Void result) {
            drawTrail();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected Void doInBackground(Long... params) {
            // params[0] is the task id from the activity's intent, or -1 when the intent has none.
            sportTask = MovingDatabase.getInstance(
                            TaskDetailActivity.this)
                    .getSportTaskById(params[0]);
            trackPoints = MovingDatabase.getInstance(
                            TaskDetailActivity.this)
                    .getSportTrail(params[0]);

            return null;
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops share broadcasts from arriving while the
        // activity is in the background.
        unregisterReceiver(shareReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This hides any spinner left by a share that captureAndShare or shareTask started before
        // the user went to the share app.
        setLoadingVisible(false);
        String address = BundleUtil.getIntentString(getIntent(), AppConstants.TASK_ADDRESS_KEY);
        // An empty address gives state 0 and the unknown-address text. Otherwise the show-address
        // setting picks 1 to show the address or 2 to show the hidden-address text.
        if (StringUtils.isEmpty(address))
            addressState = 0;
        else {
            if (MovingConfig.getInstance(getApplicationContext())
                    .isShowAddress())
                addressState = 1;
            else
                addressState = 2;
        }

        if (addressState == 0) {
            headerView.setCenterText(getString(R.string.move_home_unknow_adress));
        } else if (addressState == 1) {
            headerView.setCenterText(address);
        } else {
            headerView.setCenterText(
                    getString(R.string.setting_hide_location_address));
        }

        registerReceiver(shareReceiver, new IntentFilter(
                "com.dalrira.android.moving.receiver.SportTaskTrailReceiver"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are not logged or forwarded. Otherwise the result goes to the third
        // entry of shareTargets when that entry exists.
        if (data != null) {
            Logger.logInfo(TAG17, "result" + BundleUtil.bundleToString(data.getExtras()));
            if (shareTargets[2] != null) {
                shareTargets[2].onActivityResult(requestCode, resultCode,
                        data, this);
            }
        }

    }

    /**
     * The output takes srcBitmap's size. srcBitmap is drawn first and derBitmap over it at the
     * top-left corner, so any part of derBitmap larger than srcBitmap is cut off.
     */
    Bitmap mergeBitmaps(Bitmap derBitmap, Bitmap srcBitmap) {
        Bitmap newBItmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBItmap);
        cv.drawBitmap(srcBitmap, 0, 0, null);
        cv.drawBitmap(derBitmap, 0, 0, null);
        return newBItmap;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.move_header_share:
                showShareView();
                break;
            case R.id.move_header_delete:
                deleteTask();
                break;
            case R.id.custom_share_weixin_ly:
                captureAndShare(SHARE_WEIXIN_ID);
                break;
            case R.id.custom_share_weixin_pengyouquan:
                captureAndShare(SHARE_WEIXIN_PENGYOUQUAN_ID);
                break;
            case R.id.custom_share_weibo:
                captureAndShare(SHARE_WEIBO_ID);
                break;
            case R.id.custom_share_qq:
                captureAndShare(SHARE_QQ_ID);
                break;
            // Hiding the map adds the white mask, turns off map labels and adds the trail line
            // again after the mask, keeping that copy in polyline. Showing the map removes the
            // mask and that copy, which leaves the line drawTrail added.
            case R.id.map_visible_btn:
                if (mapVisible) {
                    polygonOptions.fillColor(Color.WHITE);
                    if (polygon != null)
                        polygon.remove();
                    polygon = aMap.addPolygon(polygonOptions);
                    aMap.showMapText(false);
                    if (polylineOptions != null)
                        polyline = aMap.addPolyline(polylineOptions);
                    mapVisibleButton
                            .setImageResource(R.drawable.map_visible_icon);
                    mapVisible = false;
                } else {
                    if (polygon != null)
                        polygon.remove();
                    if (polyline != null)
                        polyline.remove();
                    aMap.showMapText(true);
                    mapVisibleButton
                            .setImageResource(R.drawable.map_gone_icon);
                    mapVisible = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 点击分享按钮，显示显示view
     */
    private void showShareView() {

        // The header's share and delete buttons are hidden while the share row is open, so neither
        // can be used until the activity is opened again.
        shareItem.setVisibility(View.VISIBLE);
        findViewById(R.id.task_detail_tip).setVisibility(
                View.VISIBLE);
        findViewById(R.id.task_detail_line).setVisibility(
                View.VISIBLE);
        headerView.hideShare();
        headerView.hideDelete();
    }

    /**
     * 点击删除按钮
     */
    private void deleteTask() {
        // The network check runs before the account check, so even a purely local delete is
        // refused while offline.
        if (!SystemUtils2
                .isNetworkAvailable(getApplicationContext())) {
            showToastResId(R.string.move_network_exception);
            return;
        }
        // Ids that are zero or negative, including the -1 default, are rejected before any work
        // starts.
        long id = BundleUtil.getIntentLong(getIntent(), AppConstants.TASK_ID_KEY, -1L);
        if (id <= 0) {
            Logger.logWarn(TAG17, "sporttask is null");
            return;
        }
        setLoadingVisible(true);
        QtAccount qa = getUserProfile();
        // A missing account, or a pid of "-1", counts as not logged in: the task is deleted only
        // from the local database and the screen closes. Otherwise the server delete runs, and the
        // spinner stays up until DeleteTaskCallback handles the result.
        if (qa == null || qa.getPid().equals("-1")) {
            Logger.logWarn(TAG17, " doDelete() no account login");
            MovingDatabase.getInstance(getApplicationContext())
                    .deleteSportTask(id);
            setLoadingVisible(false);
            showToastResId(R.string.sport_task_delete_success);
            finish();
            return;
        }
        List<Long> taskIds = new ArrayList<Long>();
        taskIds.add(id);
        HttpClient2.getInstance(getApplicationContext())
                .deleteSportTasks(qa.getPid(),
                        qa.getQ(),
                        qa.getT(), taskIds,
                        new DeleteTaskCallback(this));

    }

    final void showMedalDialog() {
        // medal must already hold a medal, and sportTask must not be null, because its end time is
        // shown.
        if (medal == null) {
            Logger.logWarn(TAG17, "no medal");
            return;
        }
        // The dialog and medalView are built once and reused, so later calls only show the dialog
        // again and restart the animations.
        if (dialog == null) {
            medalView = new GainMedalView(this);
            medalView.setGainName(medal.getName());
            medalView.setMedalIconUrl(medal.getIcon1());
            medalView.setGainTime(DateUtil.formatMinute(sportTask
                    .getEndTime()));
            dialog = new AlertDialog.Builder(this,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(
                    medalView).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogCancelListener(this));
        }
        dialog.show();
        medalView.startAnimations();
        medalView.setOnElementClickListener(medalListener);
    }

    /**
     * medalView must already exist, which means showMedalDialog has run. The image is saved on the
     * calling thread, and only the share call runs on a new thread. type is GainMedalView's
     * element index: 0 Weibo → shareText, 1 Moments → shareImage(true), 2 WeChat →
     * shareImage(false), 3 QQ → shareImageToQq.
     */
    final void shareTask(final int type) {
        setLoadingVisible(true);
        // saveShareImage needs medalView, which exists only after showMedalDialog has run.
        final String sharePath = medalView.saveShareImage();
        new ShareQqTask(this) {
            @Override
            public void run() {
                if (type == 3) {
                    // this here is the ShareQqTask instance, not the activity, so the listener is
                    // tied to that task.
                    shareImageToQq(TaskDetailActivity.this,
                            sharePath, new ShareUiListener(
                                    this));
                } else if (type == 0) {
                    shareText(TaskDetailActivity.this, sharePath,
                            "");
                } else if (type == 2) {
                    shareImage(false, sharePath);
                } else if (type == 1) {
                    shareImage(true, sharePath);
                }
            }
        }.start();
    }

    void handleIntent(Intent intent) {
        // The task id comes from the activity's own intent, not from the broadcast, so the same
        // task is reloaded each time.
        if (StringUtils.isEqual(BundleUtil.getIntentString(intent, "type"), "onSaveTaskTrail"))
            new LoadTaskTask().execute(BundleUtil.getIntentLong(getIntent(), AppConstants.TASK_ID_KEY, -1L));
        else if (StringUtils.isEqual(BundleUtil.getIntentString(intent, "type"), "updateAddress")) {
            String address = BundleUtil.getIntentString(intent, "StartAddress");
            String startAddress = headerView.getTitle();
            // An empty address in the broadcast changes nothing.
            if (StringUtils.isEmpty(address)) {
                return;
            }
            // The broadcast address replaces only an empty or unknown-address header. An address
            // already shown, or the hidden-address text, stays.
            if ((StringUtils.isEmpty(startAddress) || StringUtils
                    .isEqual(getString(R.string.move_home_unknow_adress),
                            startAddress))) {
                headerView.setCenterText(address);
            }

        }

    }

    @Override
    protected void onDestroy() {
        // This releases the sounds loaded in onCreate before the activity is torn down.
        soundManager.release();
        super.onDestroy();
    }
}
