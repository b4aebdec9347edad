// Stand-in for the AMap location SDK's client: hands on Android's GPS fixes to its listeners.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks Android's LocationManager for GPS fixes at the option's interval and turns each one into an
 * AMapLocation for every registered listener, on the main thread.
 */
public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";

	private final Context context;
	private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			AMapLocation fix = new AMapLocation(location);
			for (AMapLocationListener listener : listeners) {
				listener.onLocationChanged(fix);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
		if (started) {
			stopLocation();
			startLocation();
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void startLocation() {
		if (started) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Only the GPS provider is asked, so no fix arrives without GPS. The SDK also uses
			// network positioning.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f, gpsListener,
					Looper.getMainLooper());
			started = true;
		} catch (SecurityException | IllegalArgumentException e) {
			Log.w(TAG, "no GPS fixes: " + e);
		}
	}

	public void stopLocation() {
		if (!started) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(gpsListener);
		started = false;
	}

	public void onDestroy() {
		stopLocation();
		listeners.clear();
	}
}
