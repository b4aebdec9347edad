/*
 * Stateless helpers for a sport session. They estimate calories and distance from step data, check
 * AMap locations and build address text from AMap results. They also schedule, through
 * AlarmManager, a daily reminder broadcast and a ten-minute notification broadcast.
 * saveStepLength, and calcDistanceByDuration through it, also writes the derived step length into
 * MovingConfig. Each schedule method has a cancel partner that rebuilds the same PendingIntent so
 * the alarm can be matched and removed.
 */
package com.dalrira.android.moving.common.state;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;

import java.util.Calendar;
import java.util.TimeZone;

public class SportUtil {

	private static final String TAG = "SportUtil";
	// 1008 for daily alarm request code
	private static final int DAILY_ALARM_REQUEST_CODE = 1008;
	// 1009 for notification update request code
	private static final int NOTIFICATION_REQUEST_CODE = 1009;
	/**
	 * 燃烧的热量
	 * @param weight 体重
	 * @param stepCount 步数
	 * @param averageStep 步长
	 */
	public static double calcCalorie(float weight, float stepCount, double averageStep) {
		// Algebraically the result reduces to weight * averageStep / 800, so stepCount matters
		// only through this zero check: weight 60 and averageStep 0.5 give 0.0375.
		if (stepCount == 0) {
			return 0;
		}
		double secondStrenth = (stepCount / 60F) / averageStep;
		double cal = 400F * secondStrenth;
		double iCost = 30D / cal * (weight * stepCount / 3600F);
		return iCost;
	}

	/**
	 * Calls saveStepLength, so each call also overwrites the stored step length. Distance =
	 * (duration * 0.004) * seconds * averageStep * 0.8214: duration 60, sportDuration 10000 ms and
	 * averageStep 2 give 0.24 * 10 * 2 * 0.8214 ≈ 3.94. Negative results are clamped to 0.
	 */
	public static double calcDistanceByDuration(Context ctx, float averageStep, float duration, long sportDuration) {
		// 已知公式：步长 = 体重 * 0.4 * 0.01
		// 新经验公式（拟合）：距离 = 步长 * 时间 * 0.8214
		double dis = saveStepLength(ctx, duration) * sportDuration / 1000D * averageStep * 0.8214D;
		if (dis < 0) {
			dis = 0;
		}
		return dis;
	}

	/**
	 * sportDuration is in milliseconds: 60000 ms with averageStep 1.2 gives 60 * 1.2 * 0.8214 ≈
	 * 59.14; negative input yields 0.
	 */
	public static double calcDistance(float averageStep, float sportDuration) {
		// 新经验公式（拟合）：距离 = 步长 * 时间 * 0.8214
		double dis = sportDuration / 1000D * averageStep * 0.8214D;
		if (dis < 0) {
			dis = 0;
		}
		return dis;
	}

	/**
	 * Derives the length as duration * 0.004 and stores it in MovingConfig before returning it;
	 * for example, 60 gives 0.24.
	 */
	public static float saveStepLength(Context ctx, float duration) {
		// 已知公式：步长 = 体重 * 0.4 * 0.01
		float averageStepLength = duration * 0.4f * 0.01f;
		MovingConfig.getInstance(ctx.getApplicationContext()).setStepLength(averageStepLength);
		return averageStepLength;
	}

	public static boolean isSameLocation(LatLng location1, LatLng location2) {
		return location1 != null && location2 != null && isEqualValue(location1.latitude, location2.latitude) && isEqualValue(location1.longitude, location2.longitude);
	}

	/**
	 * Double.compareTo counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
	 */
	public static boolean isEqualValue(double value1, double value2) {
		return Double.valueOf(value1).compareTo(Double.valueOf(value2)) == 0;
	}

	/**
	 * A fix counts only when both coordinates are non-zero, the error code is 0 or -1 and the
	 * error info equals "success".
	 */
	public static boolean isLocationValid(AMapLocation apsLoc) {
		return apsLoc != null && !isEqualValue(apsLoc.getLatitude(), 0.0d) && !isEqualValue(apsLoc.getLongitude(), 0.0d)
				&& (apsLoc.getErrorCode() == 0 || apsLoc.getErrorCode() == -1)
				&& StringUtils.isEqual(apsLoc.getErrorInfo(), "success");
	}

	public static String buildLocalName(Context context, AMapLocation aMapLocation) {
		String localName = null;
		if (context != null && aMapLocation != null) {
			localName = buildNearLocalText(context, aMapLocation.getDistrict(), aMapLocation.getStreet(), aMapLocation.getPoiName()); // 行政区 道路名 大厦名字
		} else {
			Logger.logWarn(TAG, "[Context:" + context + "][AMapLocation" + aMapLocation + "](error)");
		}
		return localName;
	}

	public static String buildNearLocalText(Context context, String district, String streetName, String poiName) {
		// String concatenation turns a null part into the text "null", so this returns null only
		// when all three parts are empty strings.
		String localStr = district + streetName + poiName;
		return StringUtils.isEmpty(localStr) ? null : context.getString(R.string.move_local_near, localStr);
	}

	public static String formatLocalAddress(Context context, RegeocodeAddress regeocodeAddress) {
        if (regeocodeAddress == null) {
			return "";
		}
		// Each replace removes every occurrence of that region name. A null part, or a null
		// formatted address, throws inside the try; the catch logs it and keeps whatever was
		// stripped before.
		String formatAddress = regeocodeAddress.getFormatAddress();
		try {
			String province = regeocodeAddress.getProvince();
			formatAddress = formatAddress.replace(province, "");
			String district = regeocodeAddress.getDistrict();
			formatAddress = formatAddress.replace(district, "");
			String township = regeocodeAddress.getTownship();
			formatAddress = formatAddress.replace(township, "");
		} catch (Throwable t) {
			Logger.logWarn(TAG, "[RegeocodeAddress : " + regeocodeAddress + "] getShowLocalStr (Throwable)" + t);
		}
		return StringUtils.isEmpty(formatAddress) ? "" : context.getString(R.string.move_local_near, formatAddress);
	}

    /** 设置每日闹钟
     */
	public static void scheduleDailyAlarm(Context context, int hour, int min) {
        //设置闹铃
        Intent it = new Intent("com.dalrira.android.moving.receiver.SportAlarmReceiver");
        it.setPackage(context.getPackageName());
        // cancelDailyAlarm must rebuild this same action, package and request code 1008 to match
        // this PendingIntent.
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(),
                DAILY_ALARM_REQUEST_CODE, it, 0);

		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
		// hour and min are read in GMT+8 whatever the device's own zone is.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

		long alarmTime = calendar.getTimeInMillis();
        // A time already past today moves to tomorrow: at 20:00 GMT+8, hour 19 and min 30 fire
        // first at 19:30 the next day, then every 24 hours.
        if (System.currentTimeMillis() > alarmTime) {
            calendar.add(Calendar.DATE, 1);
            alarmTime = calendar.getTimeInMillis();
        }

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at each firing.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 1000 * 60 * 60 * 24, pi);
    }

    public static void cancelDailyAlarm(Context context) {
        // 取消闹钟（与设置时的 Intent 保持一致才能匹配）
        Intent i = new Intent("com.dalrira.android.moving.receiver.SportAlarmReceiver");
        i.setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(),
                DAILY_ALARM_REQUEST_CODE, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

	/**
	 * 设置10分钟一次定时响应
	 */
	public static void scheduleNotificationAlarm(Context context){
		final long MIN_TO_MILLIS = 1000L * 60L;
		final long TEN_MIN_TO_MILLIS = 10L * MIN_TO_MILLIS;
		//开始轮询
		Intent i = new Intent("com.dalrira.android.moving.notification");
		i.setPackage(context.getPackageName());
		// The literal 1009 equals NOTIFICATION_REQUEST_CODE. cancelNotificationAlarm uses the same
		// action, package, code and flag to match it.
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1009, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// 基于SystemClock的系统启动至今时间
		long firstime = SystemClock.elapsedRealtime();
		// Starting at the current elapsedRealtime makes the first broadcast fire at once.
		// ELAPSED_REALTIME does not wake a sleeping device, so firings wait until it is awake.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		//10分钟一个周期，不停的发送广播
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstime, TEN_MIN_TO_MILLIS, pi);
	}

	public static void cancelNotificationAlarm(Context context){
		Intent i = new Intent("com.dalrira.android.moving.notification");
		i.setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 1009, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

}
