/*
 * Gathers device and environment facts: network type and Wi-Fi metering, a device identifier, app
 * versions, permissions, running services, the foreground task, lock and screen state, usage
 * access, and whether the home screen is in front. getDeviceId tries the telephony id first; when
 * that is empty or all zeros, it falls through MAC address, Android id, serial number and a
 * timestamp, testing each with isNotEmptyOrZero. Home packages are looked up once and kept in a
 * static list. Several methods swallow exceptions and return a neutral value such as false, "" or
 * -1.
 */
package com.dalrira.android.common.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.dalrira.android.moving.common.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SystemUtils2 {
	private final static String TAG = "SystemUtils";

	/**
	 * Returns "unknown" for a null context, a missing service or no active network. Otherwise the
	 * form is type/extra or type(subtype)/extra, e.g. "MOBILE(LTE)/internet"; a null extra info
	 * prints as "null".
	 */
	public static String getNetworkType(Context context) {
		String networkType = "unknown";

		if (context == null) {
			Logger.logWarn(TAG, "get network type failed(null context)");
			return networkType;
		}

		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager == null) {
			Logger.logDebug(TAG, "get connectivity manager failed");
			return networkType;
		}

		NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return networkType;
		}

		String typeName = networkInfo.getTypeName();
		String subTypeName = networkInfo.getSubtypeName();
		String extraInfo = networkInfo.getExtraInfo();
		if (StringUtils.isEmpty(subTypeName)) {
			networkType = typeName + "/" + extraInfo;
		} else {
			networkType = typeName + "(" + subTypeName + ")/" + extraInfo;
		}

		return networkType;
	}

	public static boolean isNetworkAvailable(Context context) {
		// getNetworkType never returns an empty string, so this is true exactly when an active
		// network exists.
		String networkType = getNetworkType(context);
		return !StringUtils.isEmpty(networkType) && !networkType.equals("unknown") ? true : false;
	}

	public static boolean isWifiConnectedUnmetered(Context context) {
		boolean result = false;
		// Any exception, including reflection failures from isWifiMetered, yields false. The
		// result is therefore true only for a connected Wi-Fi network whose metered hint is false.
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isConnected = netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;

			if (isConnected) {
				result = !isWifiMetered(context);
				return result;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * @see android.net.wifi.WifiInfo#getMeteredHint
	 */
	private static boolean isWifiMetered(Context context) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = wm.getConnectionInfo();
		if (mWifiInfo == null) throw new IllegalArgumentException("mWifiInfo == null");

		// Called reflectively and made accessible. getDeclaredMethod searches only the runtime
		// class itself, and a missing method throws to the caller.
		Method getMeteredHint = mWifiInfo.getClass().getDeclaredMethod("getMeteredHint");
		getMeteredHint.setAccessible(true);
		return (Boolean) getMeteredHint.invoke(mWifiInfo);
	}

	/**
	 * A null TelephonyManager returns null without trying the fallbacks. A telephony id that is
	 * null, empty or all zeros is replaced by a generated one.
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
			if (!isNotEmptyOrZero(deviceId)) {
				deviceId = getDeviceIdFallback(context);
			}
		} else {
			Logger.logDebug(TAG, "get telephony manager failed while getting deviceId");
		}
		return deviceId;
	}
	/**
	 * Synchronized so concurrent fallbacks run one at a time. Nothing is cached, so each call
	 * generates again and timestamp-based results differ between calls.
	 */
	private synchronized static String getDeviceIdFallback(Context context) {
			return generateCustomDeviceId(context);
	}
	/*
	  pid之后的逻辑 ， 首先去mac ， mac不存在 接着取androidid ，取不到androidid  接着去序列号 ,序列号取不到接着拿时间戳
	*/

	private static String generateCustomDeviceId(Context context) {
		String deviceId = getMacAddress2(context);
		if (!isNotEmptyOrZero(deviceId)) {
			deviceId = getAndroidId(context);
			if (!isNotEmptyOrZero(deviceId)) {
				deviceId = getSerialNumber();
				if (!isNotEmptyOrZero(deviceId)) deviceId = getTimestamp();
			}
		}

		if (!isNotEmptyOrZero(deviceId)) deviceId = buildModelId();

		Logger.logInfo(TAG, "generate custom deviceId: " + deviceId);
		return deviceId;
	}

	private static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// A lookup that throws falls back to an empty string, which the caller treats as
			// absent.
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Throwable e) {
			Logger.logDebug(TAG, "get android ID failed(Throwable): " + e.getMessage());
			androidId = "";
		}
		return androidId;
	}

	private static String buildModelId() {
		// Non-alphanumeric characters are stripped from the model before the 17-digit timestamp is
		// appended, e.g. "FooX-1" becomes "FooX1" plus the digits.
		String modelId = replacePattern(getDeviceModel(), "[^0-9a-zA-Z]", "") + getTimestamp();
		return modelId;
	}

	private static String getTimestamp() {
		SimpleDateFormat originDafSmap = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		Date date = new Date();
		return originDafSmap.format(date);
	}

	private static String getSerialNumber() {
		String serialNumber = null;
		try {
			serialNumber = Build.SERIAL;
		} catch (Throwable e) {
			Logger.logWarn("Device", "get serial failed(Throwable): " + e.getMessage());
		}
		return serialNumber;
	}

	public static boolean isNotEmptyOrZero(String deviceId) {
		// null, "", "0" and "0000" fail; "0a0" and "10" pass, because the regex must match the
		// whole string.
		return !isEmpty(deviceId) && !deviceId.matches("[0]+");
	}

	public static String getDeviceModel() {
		String model;
		// The brand is prefixed only when the model does not already start with it
		// (case-sensitive), then spaces are removed. With brand "Foo", both model "X 1" and model
		// "Foo X1" give "FooX1".
		if (Build.MODEL.startsWith(Build.BRAND)) {
			model = Build.MODEL;
		} else {
			model = Build.BRAND + Build.MODEL;
		}
		if (!isEmpty(model)) {
			model = model.replaceAll(" ", "");
		}
		return model;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() <= 0;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo pi = null;
			if (context != null) {
				// A null context or an unknown package leaves "".
				pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
			}
		} catch (NameNotFoundException e) {
		}

		return versionName;
	}

	private static String toHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending: byte -1 becomes "ff",
			// not "ffffffff", and bytes {0x0A, 0xB3} give "0ab3".
			sb.append(String.format("%02x", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	public static String getMacAddress2(Context context) {
		String macAddress = "";
		try {
			 /* 获取mac地址有一定的规则的 */ 
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String macStr = null;
			if(wifi != null) {
				macStr = wifi.getConnectionInfo().getMacAddress();
				// The fixed value 02:00:00:00:00:00 counts as no address. A real address has its
				// colons removed and keeps the case WifiManager reported.
				if (macStr != null && !macStr.equals("02:00:00:00:00:00")) {
					macAddress = replacePattern(macStr, ":", "");
				} else {
					macAddress = "";
				}
			}

			if (!isNotEmptyOrZero(macAddress)) {
				// The fallback reads the wlan0 interface and renders it in lowercase hex, so the
				// two sources may give differently cased ids for the same hardware.
				NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
				if (networkInterface != null) {
					macAddress = SystemUtils2.toHexString(networkInterface.getHardwareAddress());
				}
			}
		} catch (Throwable e) {
			// Any failure returns whatever macAddress held at that point, often "", which callers
			// treat as absent.
			Logger.logWarn(TAG, "get mac address failed" + "(Throwable): " + e.getMessage());
		}
		return macAddress;
	}

	private static String replacePattern(String text, String pattern, String replacement) {
		// pattern is a regular expression; null or empty text is returned unchanged.
		return !isEmpty(text) ? text.replaceAll(pattern, replacement) : text;
	}

    /**
     * To check whether GPS service is enabled or not
     */
    public static final boolean isGpsEnabled(Context c) {
        final LocationManager manager = (LocationManager) c.getSystemService( Context.LOCATION_SERVICE );
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    public static final boolean isPackageEnabled(Context context, String packageName) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package, or any other exception, gives false.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            ret = info.applicationInfo.enabled;
        } catch (NullPointerException localNullPointerException) {
        } catch (Exception e) {
        }
        return ret;
    }

	private static boolean hasPermission(Context context,String permissionName) {
		int permState = ContextCompat.checkSelfPermission(context, permissionName);
		return permState == PackageManager.PERMISSION_GRANTED;
	}
	public static boolean hasLocationPermission(Context context) {
		return hasPermission(context,Manifest.permission.ACCESS_FINE_LOCATION);
	}
	public static boolean hasRebootPermission(Context context) {
		return hasPermission(context,Manifest.permission.REBOOT);
	}

	public static boolean isServiceRunning(Context context, String serviceClassName) {
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 100 running services are examined, and the match is on the exact
			// fully qualified class name.
			List<RunningServiceInfo> serviceList = manager.getRunningServices(100);
			for (RunningServiceInfo serviceInfo : serviceList) {
				String runningClassName = serviceInfo.service.getClassName();
				if (runningClassName.compareTo(serviceClassName) == 0) return true;
			}
		} catch (Throwable e) {
			Logger.logWarn(TAG, "[ServiceClassName : " + serviceClassName + "] isServiceStarted" + e);
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	public static boolean isTopActivityClass(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first task in the list is checked; an empty list gives false.
		List<RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		return !taskInfos.isEmpty() && StringUtils.isEqual(taskInfos.get(0).topActivity.getClassName(), className);
	}
	@SuppressWarnings("deprecation")
	public static boolean isTopActivityPackage(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		return !taskInfos.isEmpty() && StringUtils.isEqual(taskInfos.get(0).topActivity.getPackageName(), packageName);
	}

	//获取app的versionCode
	public static int getVersionCode(Context context, String pacakageName) {
		PackageManager packageManager = context.getPackageManager();
		// -1 is returned when the package is not installed.
		int number = -1;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(pacakageName, 0);
			number = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}
	public static boolean isScreenOn2(Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isScreenOn();
	}

	public static boolean isAppOpsAllowed(Context context) {
		boolean result = false;
		try {
			Object appOpsManager = context.getSystemService("appops");
			if (appOpsManager == null) {
				return false;
			}
			Method checkOpNoThrowMethod = appOpsManager
					.getClass().getMethod(
							"checkOp",
							new Class[]{int.class, int.class,
									String.class});
			if (checkOpNoThrowMethod == null) {
				return false;
			}
			final int OP_GET_USAGE_STATS = 43;
			// checkOp is invoked reflectively with the op number, the calling uid and this package
			// name; outside a binder call, Binder.getCallingUid returns this process's own uid.
			// Mode 0 is AppOpsManager.MODE_ALLOWED, and any exception gives false.
			int mode = (Integer) checkOpNoThrowMethod.invoke(appOpsManager,
					OP_GET_USAGE_STATS, Binder.getCallingUid(),
					context.getPackageName());
			result = (mode == 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Filled on first use from the activities that resolve an ACTION_MAIN/CATEGORY_HOME intent,
	 * and never refreshed after that. An empty result means the query runs again on the next call.
	 */
	private static List<String> homePackages = new ArrayList<String>();
	/* 获取Home包名 */
	private static List<String> getHomePackages(Context context) {
		if (homePackages.size() >= 1) {
			return homePackages;
		} else {
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolve : resolveInfo) {
				String packageName = resolve.activityInfo.packageName;
				homePackages.add(packageName);
			}
			return homePackages;
		}
	}

	public static boolean isTopAppHome(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		// No running task means false; otherwise the top activity's package is checked against
		// each known home package.
		if (runningTasks.isEmpty()) return false;
		String packageName = runningTasks.get(0).topActivity.getPackageName();

		List<String> homePackages = getHomePackages(context);
		return homePackages.contains(packageName);
	}
}
