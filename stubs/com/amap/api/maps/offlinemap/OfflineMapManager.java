// Stand-in for the AMap map SDK's offline map manager: keeps the list of cities asked for, fetches nothing.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * The list of downloaded cities lives in the app's preferences. There is no map data to fetch, so
 * a download completes at once (status 4, 100%), a check never finds a newer version and stop has
 * nothing to stop. Every answer reaches the listener on the main thread.
 */
public class OfflineMapManager {
	private static final String PREFS = "offline_map_stand_in";
	private static final String KEY_CITIES = "cities";
	private static final int STATUS_DONE = 4;

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String name);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	private final SharedPreferences prefs;
	private final OfflineMapDownloadListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		this.listener = listener;
	}

	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (String city : cities()) {
			list.add(new OfflineMapCity(city));
		}
		return list;
	}

	public void downloadByCityName(final String city) {
		Set<String> cities = cities();
		cities.add(city);
		prefs.edit().putStringSet(KEY_CITIES, cities).apply();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDownload(STATUS_DONE, 100, city);
			}
		});
	}

	public void updateOfflineCityByName(final String city) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCheckUpdate(false, city);
			}
		});
	}

	public void remove(final String city) {
		Set<String> cities = cities();
		final boolean removed = cities.remove(city);
		prefs.edit().putStringSet(KEY_CITIES, cities).apply();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRemove(removed, city, removed ? "removed" : "not downloaded");
			}
		});
	}

	public void stop() {
	}

	private Set<String> cities() {
		return new TreeSet<String>(prefs.getStringSet(KEY_CITIES, new TreeSet<String>()));
	}
}
