/*
 * Shares one AMap location client across the app. The client and its 1000 ms option are created
 * lazily, and start requests are counted by caller name so location stops only when the last
 * caller leaves. Listeners are attached to the same client, and registerListener can also create
 * it. Once stopLocation destroys the client, a later request builds a new one, and listeners set
 * on the old client must be registered again.
 */
package com.dalrira.android.moving.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class LocationManager2 {

	private static final String TAG = "LocationManage";
	private static volatile LocationManager2 instance;
	private AMapLocationClient client = null;
	private AMapLocationClientOption clientOption;
	private Context context;

	private Map<String, Boolean> callers;

	private LocationManager2(Context context) {
		this.context = context;
	}

	public static LocationManager2 getInstance(Context context) {
		if (instance == null) {
			// The lock is the TAG string. The second null check inside it keeps two threads that
			// both saw null from each building an instance.
			synchronized (TAG) {
				if (instance == null) {
					instance = new LocationManager2(context);
				}
			}
		}

		return instance;
	}

	/**
	 * @param caller
	 *            请求定位的调用者
	 */
	public void requestLocation(String caller) {
		// An empty caller name is ignored, so it never starts location.
		if (StringUtils.isEmpty(caller))
			return;

		if (client == null) {
			client = new AMapLocationClient(context.getApplicationContext());
			initOption();
			client.setLocationOption(clientOption);
		}

		// The first caller creates the map. A name already in the map does nothing, while each new
		// name calls startLocation again on the running client. For example, request("A") then
		// request("B") then stop("A") keeps location running, and stop("B") then destroys the
		// client.
		if (callers == null) {
			callers = new HashMap<String, Boolean>();
			callers.put(caller, true);
			client.startLocation();
			return;
		}
		if (!callers.containsKey(caller)) {
			callers.put(caller, true);
			client.startLocation();
		}
	}

	/**
	 * @param caller
	 *            请求停止定位的调用者
	 *
	 */
	public void stopLocation(String caller) {
		if (StringUtils.isEmpty(caller)) {
			Logger.logWarn(TAG, "caller is null");
			return;
		}

		// Removing an unknown name has no effect. If no caller ever requested location but
		// registerListener created a client, callers is still null and that client is destroyed
		// here.
		if (callers != null)
			callers.remove(caller);

		if (callers == null || callers.isEmpty()) {
			if (client != null) {
				client.stopLocation();
				client.onDestroy();

				// The option is cleared as well, so initOption builds a fresh one for the next
				// client.
				clientOption = null;
				client = null;
			}
		} else {
			Logger.logInfo(TAG, "have caller, do not stop");
		}
	}

	public void registerListener(AMapLocationListener listener) {
		if (client == null) {
			client = new AMapLocationClient(context.getApplicationContext());
			initOption();
			client.setLocationOption(clientOption);
		}

		// A null listener is skipped, but the client is still created above.
		if (listener != null) {
			client.setLocationListener(listener);
		}
	}

	public void unregisterListener(AMapLocationListener listener) {
		if (client == null) {
			return;
		}

		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	private void initOption() {
		// The option is built only once per client lifetime, with a 1000 ms location interval.
		if (clientOption != null) {
			return;
		}

		clientOption = new AMapLocationClientOption();
		clientOption.setInterval(1000l);
	}
}
