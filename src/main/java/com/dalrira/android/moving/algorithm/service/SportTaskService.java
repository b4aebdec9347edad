/*
 * Records one run at a time. A start command resets the shared RunningSportTask, loads the voice
 * clips, registers for location fixes and step updates, and starts a one-second timer that keeps
 * elapsed time. On each location fix, a valid GPS fix is filtered and appended as a track point
 * that adds distance and calories. Any other fix adds distance from new steps times step length.
 * The task state and goal progress are then broadcast, and each new whole kilometre may be
 * announced aloud. Step updates set elapsedSteps against a baseline and write combined daily
 * totals back to storage.
 */
package com.dalrira.android.moving.algorithm.service;

import android.app.Service;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.RunNoThrowable;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.algorithm.PedometerManage;
import com.dalrira.android.moving.algorithm.SportDailyListener;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.controller.MediaSoundManager;
import com.dalrira.android.moving.controller.NotificationHelper;
import com.dalrira.android.moving.controller.SportTaskController;
import com.dalrira.android.moving.location.LocationManager2;
import com.dalrira.android.moving.floatwindow.FloatWindowManager;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.model.TrackPoint;
import com.dalrira.android.moving.storage.MovingDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title: SportTaskService
 * @Package com.dalrira.android.moving.algorithm.service
 * @Description: 只用于记录跑步
 */
public class SportTaskService extends Service implements SportDailyListener{
    /**
     * Also the tag handed to LocationManager2 when requesting and stopping location, and the
     * monitor that serialises daily-record writes.
     */
    private static final String logTag = "SportTaskService";
    /**
     * One Timer carries both the elapsed-time task and the pause countdown, so cancelling it stops
     * both.
     */
    private Timer timer;
    private TimerTask pauseTask;
    /**
     * Acquired in onCreate and released in onDestroy, so the CPU keeps running timers and location
     * work while the screen is off.
     */
    private PowerManager.WakeLock wakeLock;
    private TimerTask timeTask;

    // 1 运行中, 2 暂停
    int taskState;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, so the pause countdown starts by broadcasting 1800 seconds.
     */
    private final long pauseLimit = 1000 * 60 * 30; // 暂停时延长的时间
    /**
     * Registered with LocationManager2 in startTask and unregistered in onDestroy.
     */
    private AMapLocationListener locationListener = new SportTaskLocationListener(this);
    // 运行模式: 正常模式、设定千米数的模式或时间模式
    private int runMode = AppConstants.STATUS_ZERO;

    /**
     * Whole kilometres from the configured metres, for example 2500 m becomes 2; used with
     * targetDuration by updateProgress.
     */
    private int targetKm = 0;
    private int targetDuration = 0;
    /**
     * Steps since the baseline, set by onSportDailyChanged and reset to 0 on each start.
     */
    private long elapsedSteps = 0;
    /**
     * Defaults until startTask copies the start intent's values; stepLength turns step counts into
     * distance in accumulateStepDistance.
     */
    private float weight = 70.0f;
    private float stepLength = 0.68f;
    /**
     * Index n holds the sound key for the number n from 0 to 10; announcements build larger
     * numbers from these plus the ten and hundred keys.
     */
    String numberKeys[] = {
            AppConstants.SOUND_KEY_0, AppConstants.SOUND_KEY_1, AppConstants.SOUND_KEY_2,
            AppConstants.SOUND_KEY_3, AppConstants.SOUND_KEY_4, AppConstants.SOUND_KEY_5,
            AppConstants.SOUND_KEY_6, AppConstants.SOUND_KEY_7, AppConstants.SOUND_KEY_8,
            AppConstants.SOUND_KEY_9, AppConstants.SOUND_KEY_10
    };

    MediaSoundManager soundManager;
    /**
     * Wall-clock start of the current pause countdown.
     */
    long timerStartTime = 0;

    /**
     * Static, so one value is shared by every instance; it acts as a distance-per-second cap when
     * track points are filtered.
     */
    private static int sportTargetType = 0;
    private int taskType;
    /**
     * Kilometre count and totalTime at the last announcement; the next announcement speaks the
     * time since lastAnnouncedTime.
     */
    long lastAnnouncedKm = 0;
    long lastAnnouncedTime = 0;
    /**
     * A value of -1 marks a baseline that is not yet loaded.
     */
    double baseCalories = -1;
    /**
     * baseDistance and baseSteps follow the same -1 rule and are always set together with
     * baseCalories.
     */
    double baseDistance = -1;
    long baseSteps = -1;
    private long pauseStartTime = 0;
    /**
     * Sum of all pause lengths in ms, subtracted from wall-clock time by the elapsed-time task.
     */
    long totalPausedTime = 0;
    /**
     * Handed to saveSportTaskAsync when the run finishes.
     */
    TrackPoint lastTrackPoint;
    /**
     * Last position passed through broadcastLocation, used to skip repeat broadcasts of the same
     * spot.
     */
    private LatLng lastLatLng;
    /**
     * Set once the first valid fix of the task has been broadcast as "onStartLocMap".
     */
    private boolean startLocSent;
    /**
     * GPS points buffered while the task is not marked running; getInitList searches them for a
     * steady chain before real tracking starts.
     */
    private List<TrackPoint> initNodes;

    public SportTaskService() {
    }

    @Override
    public void onCreate()
    {
        Logger.logWarn(logTag, "onCreate()");
        super.onCreate();
        try {
            // A failure here is only logged, so the service still starts without the wake lock.
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                                                                       "SportTaskService");
            wakeLock.acquire();
        } catch (Throwable e) {
            Logger.logWarn(logTag, "wakeLock.acquire (Throwable)" + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, as when the system restarts the service, carries no command, so nothing
        // is done.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 1 开始, 2 停止, 3 暂停, 4 继续, 5 结束
        int type = intent.getIntExtra("type", 1);
        Logger.logInfo(logTag, "[type : " + type + "] onStartCommand");
        if (type == 1) {
            int sportTaskType = intent.getIntExtra("taskType", 0);
            float weight = intent.getFloatExtra("weight", 70.0f);
            // Without a stepLength extra 0.7 is used, not the field default of 0.68.
            float step = intent.getFloatExtra("stepLength", 0.7f);
            int runMode = intent.getIntExtra("runMode", AppConstants.STATUS_ZERO);
            startTask(sportTaskType, weight, step, runMode);
        } else if (type == 2) {
            stopTask();
        } else if (type == 3) {
            pauseTask();
        } else if (type == 4) {
            resumeTask();
        } else if (type == 5) {
            finishTask();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger.logWarn(logTag, "onDestroy()");
        // Timers go first so no broadcast is sent after the listeners and shared task state below
        // are torn down.
        cancelTimer();
        LocationManager2.getInstance(getApplicationContext()).stopLocation(logTag);
        LocationManager2.getInstance(getApplicationContext()).unregisterListener(locationListener);
        PedometerManage.getInstance(getApplicationContext()).removeListener(this);
        if (soundManager != null) {
            soundManager.release();
        }
        RunningSportTask.clearInstance();
        FloatWindowManager.getInstance(this).removeFloatWindow();
        try
        {
            if (wakeLock != null)
                wakeLock.release();
        }
        catch (Throwable e)
        {
            Logger.logWarn(logTag, "wakeLock.release (Throwable)" + e);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logWarn(logTag, "onBind()");
       return null;
    }

    /**
     * 初始化任务
     */
    private void initTask() {
        // Clips are registered under the keys that announceProgress and the pause and resume
        // sounds later pass to the manager.
        soundManager = new MediaSoundManager(getApplicationContext());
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
        soundManager.putSoundId(AppConstants.SOUND_KEY_100, R.raw.num100);
        soundManager.putSoundId(AppConstants.SOUND_KEY_PAUSE, R.raw.pause_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_GOON, R.raw.goon_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_HAVE_SPORT, R.raw.you_have_to_sport);
        soundManager.putSoundId(AppConstants.SOUND_KEY_KM, R.raw.kilometer);
        soundManager.putSoundId(AppConstants.SOUND_KEY_HOUR, R.raw.hour);
        soundManager.putSoundId(AppConstants.SOUND_KEY_MINUTE, R.raw.minute);
        soundManager.putSoundId(AppConstants.SOUND_KEY_SECOND, R.raw.second);
        soundManager.putSoundId(AppConstants.SOUND_KEY_LAST_KM_TIME, R.raw.last_km_time);
        soundManager.putSoundId(AppConstants.SOUND_KEY_GO, R.raw.go);
        initNodes = new ArrayList<>();
        // The task type picks the speed cap: MODE_TWO gives LIMIT_HIGH, MODE_ZERO LIMIT_LOW, and
        // any other type LIMIT_MEDIUM, also loading goal distance and time from the config. The
        // runMode set here is overwritten by startTask right after initTask returns.
        if (taskType == AppConstants.MODE_TWO) {
            sportTargetType = AppConstants.LIMIT_HIGH;
        } else if (taskType == AppConstants.MODE_ZERO) {
            sportTargetType = AppConstants.LIMIT_LOW;
        } else {
            targetKm = MovingConfig.getInstance(getApplicationContext()).getRunModeDistance() / 1000;
            targetDuration = MovingConfig.getInstance(getApplicationContext()).getRunModeTime();
            runMode = AppConstants.STATUS_ZERO;
            sportTargetType = AppConstants.LIMIT_MEDIUM;
        }
    }

    private synchronized void startTask(final int taskType, float weight, float stepLength, int runMode) {
        // Every field of the shared task is reset before the location and step listeners attach,
        // so no update lands on the previous run's totals.
        taskState = 1;
        this.taskType = taskType;
        RunningSportTask.getInstance().setStartTime(System.currentTimeMillis());
        RunningSportTask.getInstance().setTotalTime(0);
        RunningSportTask.getInstance().setLevel(AppConstants.LEVEL_ONE);
        RunningSportTask.getInstance().setAddress("");
        RunningSportTask.getInstance().setSumStep(0);
        RunningSportTask.getInstance().setTotalDistance(0);
        RunningSportTask.getInstance().setTaskType(taskType);
        RunningSportTask.getInstance().setLocSource(MovingConfig.getInstance(getApplicationContext()).getLocSource());
        elapsedSteps = 0;
        // Clearing the flag lets the first valid fix of this run be sent again as the start
        // marker.
        startLocSent = false;
        initTask();
        this.weight = weight;
        this.stepLength = stepLength;
        this.runMode = runMode;
        // Listener first, then the request, so the first fix is not delivered before a listener
        // exists.
        LocationManager2.getInstance(getApplicationContext()).registerListener(locationListener);
        LocationManager2.getInstance(getApplicationContext()).requestLocation(logTag);
        // The baseline comes from today's stored record off the main thread. Without a record yet
        // the first step update becomes the baseline.
        Executor.execute(new RunNoThrowable() {
            @Override
            public void rundo() {
                SportDaily daily = MovingDatabase.getInstance(SportTaskService.this).getDailySport(DateUtil.getToday());
                if (daily != null) {
                    baseSteps = daily.getSteps();
                    baseCalories = daily.getCalories();
                    baseDistance = daily.getDistance();
                }
                PedometerManage.getInstance(SportTaskService.this).addListener(SportTaskService.this);
            }
        });
        // Started last, after the start time above, so totalTime counts from this start.
        startTimeTimer();
        // 运动时取消跑步意识提醒计时任务
        NotificationHelper.getInstance(getApplicationContext()).cancelNotification();
        SportUtil.cancelNotificationAlarm(getApplicationContext());
    }

    synchronized void handleLocation(AMapLocation location) {
        // The first valid fix of the task centres the screen's map and places the start marker.
        if (!startLocSent && SportUtil.isLocationValid(location)) {
            startLocSent = true;
            broadcastPosition("onStartLocMap", location);
        }
        // Only valid GPS fixes extend the track; any other fix falls back to step-based distance
        // so the total still grows without GPS.
        if (SportUtil.isLocationValid(location) && StringUtils.isEqual(location.getProvider(), LocationManager.GPS_PROVIDER)) {
            recordTrackPoint(location);
            broadcastTrail(location);
        } else {
            accumulateStepDistance();
            broadcastLocation(location);
        }
        // The step count is copied on every fix, whichever branch ran.
        RunningSportTask.getInstance().setSumStep(elapsedSteps);
        broadcastUpdateTask();
        updateProgress();
    }

    /**
     * 广播当前位置点
     */
    private void broadcastLocation(AMapLocation location) {
        // lastLatLng is updated before the validity check, so an invalid fix at a new spot still
        // becomes the comparison point.
        if (!SportUtil.isSameLocation(lastLatLng, new LatLng(location.getLatitude(), location.getLongitude()))) {
            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            if (SportUtil.isLocationValid(location)) {
                broadcastPosition("onLocation", location);
            }
        }
    }

    /**
     * 广播轨迹点
     */
    private void broadcastTrail(AMapLocation location) {
        if (SportUtil.isLocationValid(location)) {
            broadcastPosition("onTrail", location);
        }
    }

    /**
     * Sends the fix to the screen under the given type, with its position, provider and error code.
     */
    private void broadcastPosition(String type, AMapLocation location) {
        Intent intent = new Intent();
        // Every screen update uses this one action, with the "type" extra telling the receiver
        // which update it is.
        intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
        intent.putExtra("type", type);
        intent.putExtra("Latitude", location.getLatitude());
        intent.putExtra("Longitude", location.getLongitude());
        intent.putExtra("Provider", location.getProvider());
        intent.putExtra("ErrorCode", location.getErrorCode());
        sendBroadcast(intent);
    }

    /**
     * 累加步数距离
     */
    private synchronized void accumulateStepDistance() {
        // Example: elapsedSteps of 300 and a current step count of 250 give 50 new steps, and with
        // stepLength 0.68 that adds 34 to totalDistance.
        long diffSteps = elapsedSteps - RunningSportTask.getInstance().getCurrentStepCount();
        if (diffSteps > 0) {
            float diffDistance = diffSteps * stepLength;
            RunningSportTask.getInstance().setTotalDistance(RunningSportTask.getInstance().getTotalDistance() + diffDistance);
            RunningSportTask.getInstance().setCalorie(RunningSportTask.getInstance().getCalorie() + SportUtil.calcDistance(weight, diffDistance));
            // Speed is total distance over totalTime, which the one-second timer keeps current.
            RunningSportTask.getInstance().setDistance(RunningSportTask.getInstance().getTotalDistance() / RunningSportTask.getInstance().getTotalTime());
        }
    }

    /**
     * 记录当前的轨迹点
     */
    private synchronized void recordTrackPoint(AMapLocation location) {
        // The point snapshots the current distance and step count; while the task is not running
        // it is also buffered for getInitList.
        TrackPoint point = TrackPoint.fromLocation(location, RunningSportTask.getInstance().getTotalDistance(), RunningSportTask.getInstance().getCurrentStepCount());
        if (!RunningSportTask.getInstance().isRunning()) {
            initNodes.add(point);
        }
        appendTrackPoint(point);
    }

    /**
     * 停止任务
     */
    private void stopTask() {
        // Only the timers stop; location and step listeners stay attached until onDestroy.
        cancelTimer();
    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel drops every task scheduled on it, and a cancelled Timer cannot schedule
            // again, so nulling lets the start methods build a fresh one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 暂停任务
     */
    private void pauseTask() {
        pauseStartTime = System.currentTimeMillis();
        if (soundManager != null)
            soundManager.playSound(AppConstants.SOUND_KEY_PAUSE);
        // State 2 makes the time task skip its updates, freezing totalTime during the pause.
        taskState = 2;
        startPauseTimer();
    }

    private void resumeTask() {
        // Example: a resume 90,000 ms after the pause adds 90,000, so later totalTime values leave
        // the pause out.
        totalPausedTime += System.currentTimeMillis() - pauseStartTime;
        if (soundManager != null)
            soundManager.playSound(AppConstants.SOUND_KEY_GOON);
        taskState = 1;
        cancelPauseTimer();
    }

    /**
     * 开启暂停计时器, 每秒广播剩余暂停时间
     */
    private void startPauseTimer() {
        // Any earlier countdown is cancelled first so only one runs; a Timer is created only when
        // cancelTimer has cleared it.
        cancelPauseTimer();
        if (timer == null) {
            timer = new Timer();
        }
        timerStartTime = System.currentTimeMillis();
        pauseTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    long now = System.currentTimeMillis();
                    long last = now - timerStartTime;
                    // remainTime starts near 1,800,000 ms and drops about 1000 per tick; once it
                    // goes negative the task cancels itself, and that tick still broadcasts.
                    long remainTime = pauseLimit - last;
                    if (remainTime < 0){
                        cancelPauseTimer();
                    }
                    // 将毫秒转化成秒
                    Intent intent = new Intent();
                    intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
                    intent.putExtra("type", "onPause");
                    // Whole seconds, for example 1,799,400 ms becomes 1799.
                    intent.putExtra("remainTime", (int) (remainTime / 1000));
                    sendBroadcast(intent);
                } catch (Throwable e) {
                    Logger.logWarn(logTag, "startPauseTimer (Throwable)" + e);
                }
            }
        };
        timer.scheduleAtFixedRate(pauseTask, 0, 1000);
    }

    /**
     * 定时器
     */
    private void startTimeTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timeTask = new TimerTask() {
            @Override
            public void run() {
                // Skipped while paused; on resume totalPausedTime already covers the gap.
                if (taskState != 2) {
                    // Example: 600,000 ms since start with 60,000 ms paused gives a totalTime of
                    // 540,000.
                    RunningSportTask.getInstance().setTotalTime(System.currentTimeMillis() - RunningSportTask.getInstance().getStartTime() - totalPausedTime);
                    Intent intent = new Intent();
                    intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
                    intent.putExtra("type", "onTaskTime");
                    sendBroadcast(intent);
                }
            }
        };
        // Runs at once and then every 1000 ms.
        timer.scheduleAtFixedRate(timeTask, 0, 1000);
    }

    /**
     * TimerTask.cancel stops only this task; the Timer and the time task keep running. Also called
     * from inside the countdown itself.
     */
    final void cancelPauseTimer() {
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTask = null;
        }
    }

    /**
     * 计算卡路里、线路、线路长
     */
    private synchronized void appendTrackPoint(TrackPoint point) {
        // Once the task is running, each point is checked against the last recorded one; before
        // that, points count only after getInitList accepts the buffer.
        if (RunningSportTask.getInstance().isRunning()) {
            LatLng lastLatLng = RunningSportTask.getInstance().getLastLatLng();
            LatLng endLatLng = new LatLng(point.latitude, point.longitude);
            double distance = AMapUtils.calculateLineDistance(endLatLng, new LatLng(lastLatLng.latitude, lastLatLng.longitude)); //两点间直线距离
            long diffTime = point.time - lastRecordTime;
            // calculateLineDistance gives metres, so moves under 0.3 m are dropped as jitter and
            // leave lastRecordTime unchanged.
            if (distance < 0.3) {
                Logger.logInfo(logTag, "[distance : " + distance + "]too small ignore");
            } else if (distance > sportTargetType * (diffTime * 1.0 / 1000) || System.currentTimeMillis() - lastRecordTime > 10000) {
                Logger.logWarn(logTag, "[distance : " + distance + "][time : " + diffTime + "] Data Infinity");
                RunningSportTask.getInstance().setRunning(false);
                initNodes.clear();
            } else {
                // 累加总卡路里数
                RunningSportTask.getInstance().setCalorie(RunningSportTask.getInstance().getCalorie()
                        + SportUtil.calcCalorie(weight, diffTime * 1.0f / 1000, distance));
                RunningSportTask.getInstance().setSpeed(point.speed);
                RunningSportTask.getInstance().addPoint(point);
                RunningSportTask.getInstance().setTotalDistance(distance + RunningSportTask.getInstance().getTotalDistance());
                lastRecordTime = RunningSportTask.getInstance().getLastTime();
            }
        } else {
            // getInitList returns null until the buffer holds a steady enough chain.
            List<TrackPoint> initList = getInitList();
            if (initList != null) {
                for (TrackPoint node : initList) {
                    RunningSportTask.getInstance().addPoint(node);
                }
                // applyInitNodes adds the chain's distance and calories and marks the task
                // running, so later points take the first branch.
                applyInitNodes(initList);
                lastRecordTime = RunningSportTask.getInstance().getLastTime();
            }
        }
    }

    private void updateProgress() {
        int progress = 0;
        if (runMode == AppConstants.STATUS_TWO) {
            // totalTime / 600 / targetDuration is the percent of a goal in minutes: 900,000 ms
            // gives 1500, and 1500 / 30 = 50. The result is clamped to 0..100.
            progress = (int) ((RunningSportTask.getInstance().getTotalTime() / 600) / targetDuration);
            if (progress < 0) {
                progress = 0;
            } else if (progress >= 100){
                progress = 100;
            }
            broadcastProgress(progress);
        }
        if (runMode == AppConstants.STATUS_ONE) {
            // totalDistance / 10 / targetKm is the percent of a goal in km: 1500 m gives 150, and
            // 150 / 3 = 50.
            progress = (int) ((RunningSportTask.getInstance().getTotalDistance() / 10.0) / targetKm);
            // 校正数据
            if (progress < 0){
                progress = 0;
            } else if (progress >= 100){
                progress = 100;
            }
            broadcastProgress(progress);
        }
        // Runs for every run mode, not only the goal modes.
        announceProgress();
    }

    /**
     * Time of the last accepted track point; appendTrackPoint's 10 s gap check and segment time
     * measure from it.
     */
    private long lastRecordTime = 0;

    /**
     * Finds the longest chain of consecutive buffered points whose speed stays under the cap, and
     * returns it when there are more than 6 points and the chain exceeds 80% of them. Example: 10
     * points with a chain of 9 give 0.9 and pass, while a chain of 8 gives exactly 0.8 and fails.
     */
    private synchronized List<TrackPoint> getInitList() {
        List<TrackPoint> tmpInitNodes = new ArrayList<>();
        // Works on a copy so the buffer can be trimmed below while the copy is still read.
        tmpInitNodes.addAll(initNodes);
        if (tmpInitNodes.size() > 6) {
            List<TrackPoint> maxList = new ArrayList<>();
            List<TrackPoint> nodeList = new ArrayList<>();
            nodeList.add(tmpInitNodes.get(0));
            for (int i = 1; i < tmpInitNodes.size(); i++) {
                LatLng point = new LatLng(tmpInitNodes.get(i - 1).latitude, tmpInitNodes.get(i - 1).longitude);
                LatLng newPoint = new LatLng(tmpInitNodes.get(i).latitude, tmpInitNodes.get(i).longitude);
                long diffTime = Math.abs(tmpInitNodes.get(i).time - tmpInitNodes.get(i - 1).time);
                // 临近两点exceed then break
                if (diffTime > 10000) { // 10s  临近点禁止exceed
                    Logger.logWarn(logTag, "[ diffTime : " + diffTime / 1000 + "] getInitList near point exceed time");
                    maxList.clear();
                    break;
                }
                // The chain grows while the move fits within cap times seconds; otherwise a new
                // chain starts at point i.
                if (AMapUtils.calculateLineDistance(newPoint, point) < ((double)diffTime / 1000) * sportTargetType) {
                    nodeList.add(tmpInitNodes.get(i));
                    if (maxList.size() < nodeList.size()) {
                        maxList.clear();
                        maxList.addAll(nodeList);
                    }
                } else {
                    nodeList.clear();
                    nodeList.add(tmpInitNodes.get(i));
                }
            }
            double value = maxList.size() * 1.0 / (tmpInitNodes.size() * 1.0);
            if (value > 0.8) {
                Logger.logDebug(logTag, "[NodeSize : " + tmpInitNodes.size() + "][MaxSize : " + maxList.size() + "]getInitList reaching standard : " + value);
                return maxList;
            } else {
                Logger.logWarn(logTag, "[NodeSize : " + tmpInitNodes.size() + "][MaxSize : " + maxList.size() + "]getInitList not reaching standard : " + value);
                // 不满足标准  防止initNode中数据过大进行针对优化
                int size = initNodes.size();
                if (size >= 15) {
                    int index = size -1;
                    for (int i = size - 2; i >= 0; i --) {
                        LatLng nextPoint = new LatLng(tmpInitNodes.get(i + 1).latitude, tmpInitNodes.get(i + 1).longitude);
                        LatLng point = new LatLng(tmpInitNodes.get(i).latitude, tmpInitNodes.get(i).longitude);
                        long diffTime = Math.abs(tmpInitNodes.get(i + 1).time - tmpInitNodes.get(i).time);
                        if (AMapUtils.calculateLineDistance(point, nextPoint) > sportTargetType * (diffTime / 1000.0) || diffTime > 10000) {
                            break;
                        }
                        index = i;
                    }
                    List<TrackPoint> lastList = new ArrayList<>();
                    for (int i = index; i < size - 1; i++) {
                        lastList.add(initNodes.get(i));
                    }
                    initNodes.clear();
                    initNodes.addAll(lastList);
                }
                Logger.logWarn(logTag, "[After Modify Size : "+ initNodes.size() +"]getInitList modify InitNodes");
            }
        }
        // Null also covers buffers of 6 points or fewer.
        return null;
    }


    /**
     * 发送更新总的运动状态的广播
     */
    private void broadcastUpdateTask() {
        // Tells the screen to re-read the shared task after each fix.
        Intent intent = new Intent();
        intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
        intent.putExtra("type", "onUpdateTask");
        sendBroadcast(intent);
    }

    /**
     * 发送更新进度监听广播
     */
    private void broadcastProgress(int progress) {
        Intent intent = new Intent();
        intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");

        intent.putExtra("type", "onTaskProgress");
        intent.putExtra("progress", progress);
        sendBroadcast(intent);
    }

    /**
     * 播报公里数
     */
    private void announceProgress() {
        // Only LEVEL_ONE tasks with sound on are announced; finishTask sets LEVEL_TWO, which ends
        // announcements. The phrase is built and played on a new thread.
        if (RunningSportTask.getInstance().getLevel() == AppConstants.LEVEL_ONE && MovingConfig.getInstance(getApplicationContext()).isOpenSound()) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    // Metres to whole km: 2350.7 floors to 2350, and 2350 / 1000 = 2.35 casts to
                    // 2.
                    long currentKm = (long) (Math.floor(RunningSportTask.getInstance().getTotalDistance()) / 1000);
                    // A phrase is built only when a new whole kilometre is reached.
                    if (currentKm > lastAnnouncedKm) {
                        List<String> tasks = new ArrayList<>();
                        lastAnnouncedKm = currentKm;
                        tasks.add(AppConstants.SOUND_KEY_HAVE_SPORT);
                        // Numbers are built from sound keys: 7 uses its own key, 23 becomes 2,
                        // ten, 3, and 20 becomes 2, ten.
                        if (lastAnnouncedKm <= 10) {
                            tasks.add(numberKeys[(int) lastAnnouncedKm]);
                        } else if (lastAnnouncedKm < 100) {
                            tasks.add(numberKeys[(int) (lastAnnouncedKm / 10)]);
                            tasks.add(AppConstants.SOUND_KEY_10);
                            // 如果尾数不为0
                            if (lastAnnouncedKm % 10 != 0) {
                                tasks.add(numberKeys[(int) (lastAnnouncedKm % 10)]);
                            }
                        } else if (lastAnnouncedKm < 1000) {
                            // Example: 305 becomes 3, hundred, 0, ten, 5.
                            tasks.add(numberKeys[(int) lastAnnouncedKm / 100]);
                            tasks.add(AppConstants.SOUND_KEY_100);
                            tasks.add(numberKeys[(int) ((lastAnnouncedKm % 100) / 10)]);
                            tasks.add(AppConstants.SOUND_KEY_10);
                            // 如果尾数不为0
                            if (lastAnnouncedKm % 10 != 0) {
                                tasks.add(numberKeys[(int) (lastAnnouncedKm % 10)]);
                            }
                        }
                        tasks.add(AppConstants.SOUND_KEY_KM);
                        tasks.add(AppConstants.SOUND_KEY_LAST_KM_TIME);
                        // The time for the last km is in seconds since the previous announcement.
                        // For example, 330 s gives 5, minute, 3, ten, second.
                        long diffSeconds = (RunningSportTask.getInstance().getTotalTime() - lastAnnouncedTime) / 1000;
                        lastAnnouncedTime = RunningSportTask.getInstance().getTotalTime();
                        // Hours are spoken only above 3600 s. For example, 3700 s gives 1 hour, 1
                        // minute and 40 seconds.
                        if (diffSeconds > 3600) {
                            int hours = (int) (diffSeconds / 3600);
                            if (hours <= 10) {
                                tasks.add(numberKeys[hours]);
                            } else if (hours < 100) {
                                tasks.add(numberKeys[hours / 10]);
                                tasks.add(AppConstants.SOUND_KEY_10);
                                // 如果尾数不为0
                                if (hours % 10 != 0) {
                                    tasks.add(numberKeys[hours % 10]);
                                }
                            }
                            tasks.add(AppConstants.SOUND_KEY_HOUR);
                        }
                        diffSeconds = diffSeconds % 3600;
                        int minute = (int) diffSeconds / 60;
                        if (minute > 0) {
                            if (minute <= 10) {
                                tasks.add(numberKeys[minute]);
                            } else {
                                tasks.add(numberKeys[minute / 10]);
                                tasks.add(AppConstants.SOUND_KEY_10);
                                // 如果尾数不为0
                                if (minute % 10 != 0) {
                                    tasks.add(numberKeys[minute % 10]);
                                }
                            }
                            tasks.add(AppConstants.SOUND_KEY_MINUTE);
                        }
                        int seconds = (int) diffSeconds % 60;
                        if (seconds > 0) {
                            if (seconds <= 10) {
                                tasks.add(numberKeys[seconds]);
                            } else {
                                tasks.add(numberKeys[seconds / 10]);
                                tasks.add(AppConstants.SOUND_KEY_10);
                                // 如果尾数不为0
                                if (seconds % 10 != 0) {
                                    tasks.add(numberKeys[seconds % 10]);
                                }
                            }
                            tasks.add(AppConstants.SOUND_KEY_SECOND);
                        }
                        if (soundManager != null)
                            soundManager.playAll(tasks);
                    }
                }
            };
            t.start();
        }
    }

    /**
     * 结束跑步
     */
    private void finishTask() {
        // Stopping the timers freezes totalTime before the end time is set and the task is saved.
        cancelTimer();
        RunningSportTask.getInstance().setLevel(AppConstants.LEVEL_TWO);
        RunningSportTask.getInstance().setEndTime(System.currentTimeMillis());
        SportTaskController.getInstance(getApplicationContext()).saveSportTaskAsync(RunningSportTask.getInstance(), lastTrackPoint, new SportTaskSaveCallback(this));
    }

    /**
     * 将需要修改的InitNodes中的经路点记录
     */
    private void applyInitNodes(List<TrackPoint> initNodes) {
        // The parameter hides the initNodes field and holds the accepted chain. It has at least 6
        // points, since more than 80% of over 6 is needed, so the last-point read is in range.
        double totalCalorie = 0.0;
        double totalDis = 0;
        for (int i = 1; i < initNodes.size(); i++) {
            LatLng endLatLng = new LatLng(initNodes.get(i).latitude, initNodes.get(i).longitude);
            LatLng lastLatLng = new LatLng(initNodes.get(i - 1).latitude, initNodes.get(i - 1).longitude);
            double distance = AMapUtils.calculateLineDistance(lastLatLng, endLatLng); //两点间直线距离
            totalDis += distance;
            totalCalorie += SportUtil.calcDistance(weight, (float) distance);
        }
        RunningSportTask.getInstance().setCalorie(totalCalorie + RunningSportTask.getInstance().getCalorie());
        RunningSportTask.getInstance().setTotalDistance(totalDis + RunningSportTask.getInstance().getTotalDistance());
        RunningSportTask.getInstance().setSpeed(initNodes.get(initNodes.size() - 1).speed);
        RunningSportTask.getInstance().setRunning(true);
    }

    @Override
    public synchronized void onSportDailyChanged(final SportDaily sportDaily) {
        // MODE_TWO tasks ignore step updates entirely.
        if (sportDaily != null && taskType != AppConstants.MODE_TWO) {
            // If startTask found no stored record, all three are still -1, and this first update
            // becomes the baseline, so elapsedSteps starts at 0.
            if (Double.compare(baseCalories, -1) == 0 && Double.compare(baseDistance, -1) == 0 && baseSteps == -1) {
                baseCalories = sportDaily.getCalories();
                baseDistance = sportDaily.getDistance();
                baseSteps = sportDaily.getSteps();
            }
            // A record from another day makes PedometerManage set up today's record instead of
            // using this one.
            if (!StringUtils.isEqual(sportDaily.getDate(), DateUtil.getToday())) {
                PedometerManage.getInstance(this).initTodayRecord();
            } else {
                // A step count below the baseline means the daily counter restarted, so the
                // baseline is reset to avoid a negative elapsedSteps.
                if (sportDaily.getSteps() < baseSteps) {
                    baseCalories = sportDaily.getCalories();
                    baseDistance = sportDaily.getDistance();
                    baseSteps = sportDaily.getSteps();
                }
                // elapsedSteps holds steps since the baseline, for example 5300 today minus a
                // baseline of 5000 gives 300. accumulateStepDistance reads this value.
                elapsedSteps = sportDaily.getSteps() - baseSteps;
                // The stored record holds the baseline plus this run's totals: a baseline of 3000
                // m plus 1200 m run writes 4200.
                double calorie = baseCalories + RunningSportTask.getInstance().getCalorie();
                double distance = baseDistance + RunningSportTask.getInstance().getTotalDistance();
                sportDaily.setCalories(calorie);
                sportDaily.setDistance(distance);
                Executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Background writes from successive updates lock the logTag constant, so
                        // they do not overlap.
                        synchronized (logTag) {
                            MovingDatabase.getInstance(SportTaskService.this).updateDailySport(sportDaily);
                        }
                    }
                });
            }
        }
    }
}
