/*
 * Stores the app's movement settings in one private SharedPreferences file, opened once through a
 * process-wide singleton from the application context. Each getter returns the stored value, or a
 * fixed default when the key is absent. Each writer saves asynchronously with apply, except
 * putLongSync, which commits synchronously. isInNightMode reads the night switch and the HHMM
 * start and end times, and caches its answer per minute in nightModeState, which the night setters
 * clear. toSportInfo and applySportInfo copy a set of these values into and out of a SportSettings
 * object.
 */
package com.dalrira.android.moving.common.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.model.SportSettings;

import java.util.Calendar;

public class MovingConfig {

	/**
	 * Defaults returned when the matching key has never been written; they are never stored by
	 * themselves.
	 */
	private final int defaultDailyTarget = 5000;
	private final boolean defaultAlarmSwitch = true;
	private final boolean defaultNightSwitch = true;
	private final int defaultCountDown = 3;
	private final boolean defaultSportSupported = true;

	/**
	 * volatile so that the double-checked read in getInstance sees a fully built object.
	 */
	private static volatile MovingConfig instance = null;

	/**
	 * Cached answer of isInNightMode. The night switch and the two time setters reset it to 0.
	 */
	private int nightModeState = 0; // 0:unknown; 1:night mode; 2:not night mode
	/**
	 * Minute (epoch millis / 60000) in which nightModeState was last valid; -1 makes the first
	 * isInNightMode call recompute.
	 */
	private long nightModeStateMinute = -1L;
	/**
	 * Stays null when the first getInstance call had no usable context; the instance is still
	 * kept, so later calls do not reopen the file.
	 */
	private SharedPreferences prefs;

	private MovingConfig(Context context) {
		if ((prefs == null) && (context != null) && (context.getApplicationContext() != null)) {
			prefs = context.getApplicationContext().getSharedPreferences("moving_config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		}
	}

	/**
	 * The first context passed decides the preferences file for the life of the process; contexts
	 * passed later are ignored.
	 */
	public static synchronized MovingConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (MovingConfig.class) {
				if (instance == null) {
					instance = new MovingConfig(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Restores the medal version to the getter's default "0", blanks the last sign time and drops
	 * the Title and Medal keys; every other setting is kept.
	 */
	public void reset() {
        setMedalVersion("0");
        setLastSignTime("");
        removeKey("Title");
        removeKey("Medal");
	}

	public int getDailyWalkTarget() {
		return prefs.getInt("DailyWalkTarget", defaultDailyTarget);
	}

	public void setDailyWalkTarget(int target) {
		prefs.edit().putInt("DailyWalkTarget", target).apply();
	}

	public String getHomeLocal() {
		return prefs.getString("HomeLocal", "");
	}

	public void setHomeLocal(String homeLocal) {
		prefs.edit().putString("HomeLocal", homeLocal).apply();
	}

	public boolean isSportAlarmOn() {
		return prefs.getBoolean("SportAlarmSwitch", defaultAlarmSwitch);
	}

	public void setSportAlarmOn(boolean isOn) {
		prefs.edit().putBoolean("SportAlarmSwitch", isOn).apply();
	}

	public int getSportAlarmTime() {
		int time = 1930; // 19:30
		// The time is stored as one HHMM int, so 1930 means 19:30. getInt throws when the key
		// holds a String, so the catch parses an "H:MM" value: "7:05" gives 7 * 100 + 5 = 705. The
		// parsed value is not written back, and any parse failure leaves 1930.
		try {
			time = prefs.getInt("SportAlarmTime", time);
		} catch (Exception e) {
			// old version compatible
			try {
				String sportAlarmTimeStr = prefs.getString("SportAlarmTime", "19:30");
				if (!StringUtils.isEmpty(sportAlarmTimeStr) && sportAlarmTimeStr.contains(":")) {
					String[] timeStrs = sportAlarmTimeStr.split(":");
					time = Integer.valueOf(timeStrs[0]) * 100 + Integer.valueOf(timeStrs[1]);
				}
			} catch (Exception e1) {
				// do nothing
			}
		}

		return time;
	}

	public void setSportAlarmTime(int time) {
		prefs.edit().putInt("SportAlarmTime", time).apply();
	}

	/**
	 * Reads the same key that setSportCountDownOn writes.
	 */
	public boolean isSportSupported() {
        return prefs.getBoolean("SportCountDownSwitch", defaultSportSupported);
    }

	public void setSportCountDownOn(boolean isOn) {
		prefs.edit().putBoolean("SportCountDownSwitch", isOn).apply();
	}

	public int getSportCountDown() {
		return prefs.getInt("SportCountDown", defaultCountDown);
	}

	public void setSportCountDown(int countDown) {
		prefs.edit().putInt("SportCountDown", countDown).apply();
	}

	public boolean isNightSportOn() {
		return prefs.getBoolean("NightSportSwitch", defaultNightSwitch);
	}

	public void setNightSportOn(boolean isOn) {
		nightModeState = 0;
		prefs.edit().putBoolean("NightSportSwitch", isOn).apply();
	}

	public int getNightModeStartTime() {
		return prefs.getInt("NightModeStartTime", 1830);
	}

	public void setNightModeStartTime(int time) {
		nightModeState = 0;
		prefs.edit().putInt("NightModeStartTime", time).apply();
	}

	public int getNightModeEndTime() {
		return prefs.getInt("NightModeEndTime", 630);
	}

	public void setNightModeEndTime(int time) {
		nightModeState = 0;
		prefs.edit().putInt("NightModeEndTime", time).apply();
	}

	/**
	 * Private and read only by toSportInfo; returns 0.0 until saveStepLength or applySportInfo has
	 * stored a length.
	 */
	private float getStepLength() {
		return prefs.getFloat("StepLength", 0.0f);
	}

	public void setStepLength(float length) {
		prefs.edit().putFloat("StepLength", length).apply();
	}

    public boolean isShowGuide() {
        return prefs.getBoolean("isShowGuide", true);
    }

    public void dismissGuide() {
        prefs.edit().putBoolean("isShowGuide", false).apply();
    }

    public boolean isOnlyWlanSync() {
		return prefs.getBoolean("OnlyWlanSyncSwitch", false);
	}

	public void setOnlyWlanSync(boolean isOnlyWlan) {
		prefs.edit().putBoolean("OnlyWlanSyncSwitch", isOnlyWlan).apply();
	}

	public long getLastSyncTime() {
		return prefs.getLong("LastSyncTime", 0L);
	}

	public void setLastSyncTime(long lastTime) {
		prefs.edit().putLong("LastSyncTime", lastTime).apply();
	}

	public boolean isSyncSetting() {
		return prefs.getBoolean("IsSyncSetting", false);
	}

	public void setSyncSetting(boolean setting) {
		prefs.edit().putBoolean("IsSyncSetting", setting).apply();
	}

	public boolean isScreenEffectOpen() {
		return prefs.getBoolean("IsOpenScreenEffect", false);
	}

	public boolean isShowAddress() {
		return prefs.getBoolean("IsShowAddress", false);
	}

	public void setShowAddress(boolean isOpen) {
		prefs.edit().putBoolean("IsShowAddress", isOpen).apply();
	}

	public void setScreenEffectOpen(boolean screenEffectOpen) {
		prefs.edit().putBoolean("IsOpenScreenEffect", screenEffectOpen).apply();
	}

	public int getRunModeDistance() {
		return prefs.getInt("RunModeDistance", 5000);
	}

	public void setRunModeDistance(int distance) {
		prefs.edit().putInt("RunModeDistance", distance).apply();
	}

	public String getMedalVersion() {
		return prefs.getString("MedalVersion", "0");
	}

	public void setMedalVersion(String version) {
		prefs.edit().putString("MedalVersion", version).apply();
	}

	public int getRunModeTime() {
		return prefs.getInt("RunModeTime", 30);
	}

	public void setRunModeTime(int time) {
		prefs.edit().putInt("RunModeTime", time).apply();
	}

	/**
	 * Pairs each setting with a SportSettings field whose name differs from the setting's.
	 * applySportInfo reads back the same pairs, except LastSyncTime, which is only exported.
	 */
	public SportSettings toSportInfo() {
		SportSettings info = new SportSettings();
		info.setMode(getDailyWalkTarget());
		info.setTimeoutMillis(getLastSyncTime());
		info.setKeepScreenOn(isNightSportOn());
		info.setGoal(getNightModeStartTime());
		info.setFrequency(getNightModeEndTime());
		info.setVibrate(isOnlyWlanSync());
		info.setLocationEnabled(isSportSupported());
		info.setLevel(getSportCountDown());
		info.setInterval(getSportAlarmTime());
		info.setAutoPause(isSportAlarmOn());
		info.setSensitivity(getStepLength());
		info.setEnabled(isSyncSetting());

		return info;
	}

	public void applySportInfo(SportSettings sportSettings) {
		// A mode of 0 or less is taken as no settings, and nothing is written. The night setters
		// called here clear the cached night-mode answer.
		if (sportSettings.getMode() > 0) {
			setDailyWalkTarget(sportSettings.getMode());
			setNightSportOn(sportSettings.isKeepScreenOn());
			setNightModeStartTime(sportSettings.getGoal());
			setNightModeEndTime(sportSettings.getFrequency());
			setOnlyWlanSync(sportSettings.isVibrate());
			setSportCountDownOn(sportSettings.isLocationEnabled());
			setSportCountDown(sportSettings.getLevel());
			setSportAlarmTime(sportSettings.getInterval());
			setSportAlarmOn(sportSettings.isAutoPause());
			// Sensitivities of 0.2 or less leave the stored step length unchanged, so a zero value
			// does not overwrite it.
			if (sportSettings.getSensitivity() > 0.2d) {
				setStepLength(sportSettings.getSensitivity());
			}
			setSyncSetting(sportSettings.isEnabled());
		}
	}

	public boolean isFirstStart() {
		return prefs.getBoolean("first_start", true);
	}
	
	public void markFirstStartDone() {
		prefs.edit().putBoolean("first_start", false).apply();
	}

	public boolean isPlayWelcomeSound() {
		return prefs.getBoolean("PlayWelcomeSound", true);
	}

	public void setPlayWelcomeSound(boolean isOpen) {
		prefs.edit().putBoolean("PlayWelcomeSound", isOpen).apply();
	}

	public boolean isOpenSound() {
		return prefs.getBoolean("isOpenSound", true);
	}

	public void setOpenSound(boolean isOpen) {
		prefs.edit().putBoolean("isOpenSound", isOpen).apply();
	}

	public int getLocSource() {
		return prefs.getInt("LocSource", 1);
	}

	public void setLocSource(int sourceID) {
		prefs.edit().putInt("LocSource", sourceID).apply();
	}

	/**
	 * Any failure, such as the key holding a value of another type, yields 0, just as an absent
	 * key does.
	 */
	public long getLongByKey(String ssid) {
		long lastConnected;
		try {
			lastConnected = prefs.getLong(ssid, 0);
		} catch (Throwable e) {
			lastConnected = 0;
		}
		return lastConnected;
	}

	public void putLong2(String ssid, long time) {
		prefs.edit().putLong(ssid, time).apply();
	}

	/**
	 * The result is cached in nightModeState for the current minute or until a time setter resets it. When
	 * start <= end, night includes both ends: 100 to 500 means 01:00 through 05:00; otherwise the
	 * window crosses midnight: 2200 to 700 means 22:00 through 07:00 the next morning.
	 */
	public boolean isInNightMode() {
		boolean result;
		// Counts whole minutes since the epoch. When the minute changes the cache is dropped, so a
		// cached answer lasts at most to the end of the current minute.
		long nowMinute = System.currentTimeMillis() / 60000L;
		if (nowMinute != nightModeStateMinute) {
			nightModeState = 0;
			nightModeStateMinute = nowMinute;
		}

		if (nightModeState == 1) {
			result = true;
		} else if (nightModeState == 2) {
			result = false;
		} else {
			if (!isNightSportOn()) {
				result = false;
				nightModeState = 2;
			} else {
				int nightStartTime = 0;
				int nightEndTime = 0;
				// getInt throws when a non-int value is stored under the key. The default (1830
				// for the start, 630 for the end) is then written back and the sync-setting flag
				// cleared.
				try {
					nightStartTime = Integer.valueOf(getNightModeStartTime());
				} catch (Exception e) {
					nightStartTime = 1830;
					setNightModeStartTime(nightStartTime);
					setSyncSetting(false);
				}
				try {
					nightEndTime = Integer.valueOf(getNightModeEndTime());
				} catch (Exception e) {
					nightEndTime = 630;
					setNightModeEndTime(nightEndTime);
					setSyncSetting(false);
				}

				// Splits the HHMM value: 1830 gives hour 18 and minute 30.
				int nightStartHour = nightStartTime / 100;
				int nightStartMinute = nightStartTime % 100;
				int nightEndHour = nightEndTime / 100;
				int nightEndMinute = nightEndTime % 100;

				Calendar calendar = Calendar.getInstance();
				int curHour = calendar.get(Calendar.HOUR_OF_DAY);
				int curMinute = calendar.get(Calendar.MINUTE);

				// Same-day window: the time counts as day only when strictly before the start or
				// strictly after the end. With 100 to 500, both 00:59 and 05:01 are day.
				if (nightStartTime <= nightEndTime) {
					if ((curHour <= nightStartHour && (curHour != nightStartHour || curMinute < nightStartMinute)) || (curHour >= nightEndHour && (curHour != nightEndHour || curMinute > nightEndMinute))) {
						result = false;
						nightModeState = 2;
					} else {
						result = true;
						nightModeState = 1;
					}
				} else if ((curHour >= nightEndHour && (curHour != nightEndHour || curMinute > nightEndMinute)) && (curHour <= nightStartHour && (curHour != nightStartHour || curMinute < nightStartMinute))) {
					result = false;
					nightModeState = 2;
				} else {
					result = true;
					nightModeState = 1;
				}
			}
		}

		return result;
	}

	public String getLastSignTime() {
		return prefs.getString("LAST_SIGN_TIME", "");
	}

	public void setLastSignTime(String time) {
		prefs.edit().putString("LAST_SIGN_TIME", time).apply();
	}

	public String getLastLatLng() {
		// Holds "latitude_longitude" as written by setLastLatLng, for example 31.2_121.5; null
		// when it was never set.
		return prefs.getString("LastLatLng", null);
	}

	public void setLastLatLng(double latitude,double longitude) {
		prefs.edit().putString("LastLatLng", latitude + "_" + longitude).apply();
	}

	public void putString2(String key,String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void removeKey(String key) {
		prefs.edit().remove(key).apply();
	}

	public void putInt2(String key, int i) {
		prefs.edit().putInt(key, i).apply();
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * Uses commit, so the write is finished before the method returns, unlike the apply used by
	 * every other writer here.
	 */
	public void putLongSync(String key, long time) {
		prefs.edit().putLong(key, time).commit();
	}
}
