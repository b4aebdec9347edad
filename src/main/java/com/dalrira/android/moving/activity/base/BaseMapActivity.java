/*
 * Base for map screens: it binds a MapView, sets a normal map with zoom, my-location and compass
 * controls hidden, and centres on and marks the user's position as fixes arrive, saving each valid
 * fix as the last known position. MapView lifecycle calls are forwarded from the activity's
 * resume, pause, save and destroy callbacks, so initMapView or setupMap must run before those
 * callbacks can reach the map.
 */
package com.dalrira.android.moving.activity.base;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;

public abstract class BaseMapActivity extends BaseNoSwipeActivity {
	protected AMap aMap;
	private MapView mapView;
	private final String TAG16="BaseMapActivity";

	/**
	 * Looks up the MapView by id, configures it and returns it; the layout must already be set.
	 */
	protected MapView initMapView(int mapViewResId) {
		setupMap((MapView) this.findViewById(mapViewResId));
		return mapView;
	}
	
	protected void setupMap(MapView viewIn) {
		mapView = viewIn;
		aMap = mapView.getMap();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		UiSettings mUiSettings = aMap.getUiSettings();
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setMyLocationButtonEnabled(false);
		mUiSettings.setCompassEnabled(false);
	}

	/**
	 * Turns on the location layer at zoom level 19 before placing the first fix.
	 */
	public void onLocationReady(int mStartState, AMapLocation aMaplocation) {
		aMap.setMyLocationEnabled(true);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		updateLocation(aMaplocation);
	}
	
	/**
	 * Created on the first valid fix and only moved afterwards, so at most one marker exists.
	 */
	private Marker locationMarker;

	protected void updateLocation(AMapLocation aMaplocation) {
		// Invalid fixes are ignored: camera, marker and saved position stay as they were.
		boolean validLocation = SportUtil.isLocationValid(aMaplocation);
		try {
			if (validLocation) {
				LatLng LatLngTmp = new LatLng(aMaplocation.getLatitude(),
						aMaplocation.getLongitude());
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLngTmp));
				if(locationMarker==null){
					locationMarker = aMap.addMarker(new MarkerOptions()
							.position(LatLngTmp)
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.running_icon_direction_orange)));
				}else{
					locationMarker.setPosition(LatLngTmp);
				}
				// Saves the fix as the last known position in the shared config.
				MovingConfig.getInstance(this.getApplicationContext()).setLastLatLng(aMaplocation.getLatitude(), aMaplocation.getLongitude());
			}
		} catch (Throwable t) {
			Logger.logWarn(TAG16, "[AMapLocation : "+ aMaplocation.toString() + "] updateLocalData (Throwable) "+t);
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Every map screen gets the translucent status bar style.
		setStatusBarStyle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no map was bound, in which case forwarding is skipped.
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
}
