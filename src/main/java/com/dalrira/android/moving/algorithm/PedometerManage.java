/*
 * Keeps today's SportDaily record current from step broadcasts and passes it to registered
 * listeners. Adding a listener registers a receiver for the step-sensor broadcast and asks
 * PedometerService to add a sensor listener; when the list becomes empty, both are undone. Each
 * broadcast goes through onStepEvent, which estimates the time per step, and then addSteps, which
 * grows the record. updateDaily saves the record off the main thread, notifies listeners and
 * requests syncs; while SportTaskService runs it only notifies.
 */
package com.dalrira.android.moving.algorithm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrira.android.common.account.AccountDbHelper;
import com.dalrira.android.common.util.BundleUtil;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.AppConstants;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.model.PersonInfo;
import com.dalrira.android.moving.model.QtAccount;
import com.dalrira.android.moving.model.SportDaily;
import com.dalrira.android.moving.algorithm.service.PedometerService;
import com.dalrira.android.moving.receiver.SportNotificationReceiver;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PedometerManage {
    private static final String TAG = "PedometerManage";
    Context context;
    private static volatile PedometerManage instance;
    private static final Object lock = new Object();

    private StepSensorReceiver stepReceiver;
    /**
     * Distance added per step; starts at 0.8 and is replaced by the height-based value from
     * applyConfig.
     */
    private float stepFactor = 0.8f;

    private String currentDate;
    private PersonInfo sportConfig;
    private SportDaily dailySport;

    /**
     * Copy-on-write, so iteration in notifyListeners sees a fixed snapshot; adds and removes are
     * also serialised by lock.
     */
    private List<SportDailyListener> listeners = new CopyOnWriteArrayList<SportDailyListener>();

    private long lastSensorTime = 0;
    /**
     * Running estimate of milliseconds per step, used to judge whether a broadcast's time gap is
     * plausible; onStepEvent keeps it between 500 and 2000.
     */
    private long stepIntervalMs = 700;
    /**
     * Step count at the last requested sync, or -1 before the first background update.
     */
    long lastStepTime = -1;

    private PedometerManage(Context context) {
        this.context = context;
        // The service starts first, then today's record is loaded, then the account's config is
        // applied; addSteps needs both dailySport and sportConfig.
        startPedometerService();
        initTodayRecord();

        /*
        该对象 Config 是记录用户当前最后使用的 qid,也就是当前的 config对象
        因为此时PedometerManager 刚开始创建，
        所以我们需要从数据库中查询当前 config
         */
        QtAccount account = AccountDbHelper.getInstance(context).getAccountInfo();
        applyConfig(AccountDbHelper.getInstance(context).getUserInfo(account.getPid()));
    }

    public static synchronized PedometerManage getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to whatever context
            // the first caller passed.
            instance = new PedometerManage(context.getApplicationContext());
        }
        return instance;
    }

    public void updateDaily(final SportDaily daily) {
        // While SportTaskService runs, listeners are notified directly and nothing is written or
        // synced here.
        if (SystemUtils2.isServiceRunning(context, "com.dalrira.android.moving.algorithm.service.SportTaskService")) {
            notifyListeners(daily);
        } else {
            Executor.execute(new Runnable() {
                @Override
                public void run() {
                    long rowId = MovingDatabase.getInstance(context).updateDailySport(daily);
                    // A non-positive row id means no row was updated, so initTodayRecord reloads
                    // or inserts today's record.
                    if (rowId <= 0) {
                        initTodayRecord();
                    }
                    notifyListeners(daily);
                    // The first update syncs and sets the baseline; after that a sync is requested
                    // each time steps reach 200 above it, so a baseline of 1000 syncs again at
                    // 1200 and then at 1400 or later.
                    if (lastStepTime == -1) {
                        lastStepTime = daily.getSteps();
                        requestSync();
                    }
                    if (daily.getSteps() - lastStepTime >= 200) {
                        requestSync();
                        lastStepTime = daily.getSteps();
                    }
                }
            });
        }
    }

    final void requestSync() {
        SyncAgent.getInstance(context).backup3(SyncType.DAILY_SPORT_DETAIL, null);
    }

    private void startPedometerService() {
        Intent intent = new Intent(context, PedometerService.class);
        context.startService(intent);
    }

    private void stopSensorListener(String className) {
        if (stepReceiver != null) {
            // Unregister only when registered, and clear the field so that startSensorListener can
            // register again later.
            context.unregisterReceiver(stepReceiver);
            stepReceiver = null;
        }
        Intent intent = new Intent(context, PedometerService.class);
        BundleUtil.putIntentString(intent, "ClassName", className);
        BundleUtil.putIntentString(intent, "Action", "removeSensorListener");
        context.startService(intent);
    }

    private void startSensorListener(String className) {
        // The receiver is registered once however many listeners are added, but each add still
        // sends its own addSensorListener request to the service.
        if (stepReceiver == null) {
            stepReceiver = new StepSensorReceiver();
            context.registerReceiver(stepReceiver, new IntentFilter(
                    "com.dalrira.android.moving.StepSensor"));
        }
        Intent intent = new Intent(context, PedometerService.class);
        BundleUtil.putIntentString(intent, "ClassName", className);
        BundleUtil.putIntentString(intent, "Action", "addSensorListener");
        context.startService(intent);
    }

    private class StepSensorReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEmpty(action) == false &&
                    StringUtils.isEqual("com.dalrira.android.moving.StepSensor", action) == true) {
                // Missing extras default to 0 steps and timestamp 0.
                float step_num = BundleUtil.getIntentFloat(intent, AppConstants.STEP_NUM_EXTRA, 0);

                long last_step_timestamp = BundleUtil.getIntentLong(intent, AppConstants.LAST_STEP_TIMESTAMP_EXTRA, 0);
                onStepEvent(step_num, last_step_timestamp);
            }
        }
    }

    private void addSteps(int step, long time_ms) {
        // When the day has changed since the last step, the new day's record is loaded or created
        // first, so the steps land on the right date.
        if (!StringUtils.isEqual(currentDate, DateUtil.getToday())) {
            // 刷新日期
            initTodayRecord();
        }
        dailySport.setSteps(dailySport.getSteps() + step);
        dailySport.setDuration(dailySport.getDuration() + time_ms);

        // Calories come from the total steps, weight and height, and are only ever raised.
        double calories = SportUtil.calcDistanceByDuration(context,
                sportConfig.getWeight(),
                sportConfig.getHeight(),
                dailySport.getSteps());
        if (calories > dailySport.getCalories()) {
            dailySport.setCalories(calories);
        }
        dailySport.setDistance(dailySport.getDistance() + step * stepFactor);
        updateDaily(dailySport);
    }

    public void initTodayRecord() {
        // Reads today's record from the database, inserting a zeroed one when none exists, and
        // resets currentDate so that addSteps can detect the next change of day.
        currentDate = DateUtil.getToday();
        dailySport = MovingDatabase.getInstance(context).getDailySport(currentDate);
        if (dailySport == null) {
            dailySport = new SportDaily();
            dailySport.setSteps(0);
            dailySport.setDate(currentDate);
            dailySport.setDistance(0);
            dailySport.setDuration(0);
            MovingDatabase.getInstance(context).insertDailySport(dailySport);
        }
    }

    private void applyConfig(PersonInfo config) {
        sportConfig = config;
        stepFactor = SportUtil.saveStepLength(context, config.getHeight());
    }

    public boolean addListener(SportDailyListener listener) {
        synchronized (lock) {
            boolean flag = listeners.add(listener);
            startSensorListener(listener.getClass().getSimpleName());
            return flag;
        }
    }

    public void removeLastListener() {
        synchronized (lock) {
            SportDailyListener sportDailyListener = null;
            // Keeps the last entry that is the same object as
            // SportNotificationReceiver.stepListener and removes only that one.
            for (SportDailyListener listener : listeners) {
                if (listener != SportNotificationReceiver.stepListener) {
                    continue;
                }
                sportDailyListener = listener;
            }
            if (sportDailyListener != null) {
                removeListener(sportDailyListener);
            }
        }
    }

    public boolean removeListener(SportDailyListener listener) {
        synchronized (lock) {
            boolean flag = listeners.remove(listener);
            // The sensor stops once the list is empty after the call, whether or not the listener
            // was in it.
            if (listeners.size() <= 0) {
                stopSensorListener(listener.getClass().getSimpleName());
            }
            return flag;
        }
    }

    private void notifyListeners(SportDaily daily) {
        synchronized (lock) {
            for (SportDailyListener listener : listeners) {
                listener.onSportDailyChanged(daily);
            }
        }
    }


    /**
     * A gap since the previous broadcast is accepted when it lies between half and double
     * stepIntervalMs times the step count. With 700 ms and 1 step, an 800 ms gap passes (350 to
     * 1400), adds 800 ms of duration and moves the estimate to (700 + 800) / 2 = 750. A gap
     * outside that range adds the estimated time instead. The first broadcast has a gap of 0, so
     * it always uses the estimate, and a count of 0 adds nothing.
     */
    private synchronized void onStepEvent(float step_number, long last_step_timestamp) {

        int step_num = (int) step_number;
        if (lastSensorTime == 0) {
            // first
            lastSensorTime = last_step_timestamp;
        }
        long offset_time = last_step_timestamp - lastSensorTime;
        lastSensorTime = last_step_timestamp;
        if (offset_time < stepIntervalMs * step_num * 2
                && offset_time > stepIntervalMs * step_num * 0.5f) {
            stepIntervalMs = (stepIntervalMs + offset_time) / (step_num + 1);
            addSteps(step_num, offset_time);
        } else {
            // implausible interval, count the steps with the estimated interval
            addSteps(step_num, stepIntervalMs * step_num);
        }
        if (stepIntervalMs < 500 || stepIntervalMs > 2000) {
            // reset an out-of-range estimate
            stepIntervalMs = 1000;
        }
    }
}
