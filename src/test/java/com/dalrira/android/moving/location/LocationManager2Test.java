/*
 * Checks that LocationManager2 shares one GPS request between named callers. Two callers request
 * location and one stops, yet a simulated Android GPS fix still reaches the registered listener as
 * a valid AMapLocation. After the last caller stops, a new fix is no longer delivered. Idling the
 * main looper after each simulated fix delivers any pending updates before the count is checked.
 */
package com.dalrira.android.moving.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalrira.android.moving.common.state.SportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {

	@Test
	public void gpsFixesFlowUntilTheLastCallerStops() {
		Application app = RuntimeEnvironment.getApplication();
		// Without the fine-location grant the manager could not register for GPS updates, and no
		// fix would arrive.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager gps = app.getSystemService(LocationManager.class);
		final List<AMapLocation> fixes = new ArrayList<AMapLocation>();
		LocationManager2 manager = LocationManager2.getInstance(app);
		manager.registerListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				fixes.add(location);
			}
		});
		manager.requestLocation("HomeActivity");
		manager.requestLocation("SportTaskService");
		// One caller still wants location, so updates must keep flowing.
		manager.stopLocation("HomeActivity");

		shadowOf(gps).simulateLocation(fix(39.9042, 116.4074));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, fixes.size());
		assertTrue(SportUtil.isLocationValid(fixes.get(0)));
		// The fix is passed on as an AMapLocation that keeps the GPS provider name of the Android
		// fix.
		assertEquals(LocationManager.GPS_PROVIDER, fixes.get(0).getProvider());

		manager.stopLocation("SportTaskService");
		shadowOf(gps).simulateLocation(fix(39.9050, 116.4080));
		shadowOf(Looper.getMainLooper()).idle();
		// Still 1: after the last caller stops, the second fix is not delivered.
		assertEquals(1, fixes.size());
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
