// Stand-in for the AMap search SDK's geocoding service: reverse geocoding through Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Each query runs Geocoder on its own thread and answers on the main thread with code 0 and the
 * first address, or with code 1 and no address when Geocoder finds none or fails.
 */
public class GeocodeSearch {
	private static final String TAG = "GeocodeSearch";
	private static final int CODE_FOUND = 0;
	private static final int CODE_NOT_FOUND = 1;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RegeocodeAddress address = lookUp(query.getPoint());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						OnGeocodeSearchListener l = listener;
						if (l != null) {
							l.onRegeocodeSearched(new RegeocodeResult(query, address),
									address != null ? CODE_FOUND : CODE_NOT_FOUND);
						}
					}
				});
			}
		}, TAG).start();
	}

	@SuppressWarnings("deprecation")
	private RegeocodeAddress lookUp(LatLonPoint point) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : new RegeocodeAddress(found.get(0));
		} catch (Exception e) {
			Log.w(TAG, "no address for " + point + ": " + e);
			return null;
		}
	}
}
