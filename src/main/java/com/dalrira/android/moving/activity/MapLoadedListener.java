/*
 * Runs when the map finishes loading. If live location has not started yet, it rebuilds the last
 * saved position from MovingConfig as an AMapLocation and hands it to onLocationReady with the
 * orange direction icon.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.R;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;

class MapLoadedListener implements AMap.OnMapLoadedListener {
    final SportTaskActivity activity;

    MapLoadedListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        String lastLatLonStr = MovingConfig.getInstance(this.activity.getApplicationContext()).getLastLatLng();
        if (!this.activity.locationStarted && !StringUtils.isEmpty(lastLatLonStr)) {
            try {
                AMapLocation location = new AMapLocation("lbs");
                // Error code 0 marks the built location as a successful fix for any code that
                // checks it.
                location.setErrorCode(0);
                // stored as "latitude_longitude"
                String[] latLonStr = lastLatLonStr.split("_");
                // For a stored "12.5_45.25", the latitude becomes 12.5 and the longitude 45.25. A
                // value with no underscore, or a part that is not a number, throws, and the catch
                // below logs it.
                location.setLatitude(Double.valueOf(latLonStr[0]).doubleValue());
                location.setLongitude(Double.valueOf(latLonStr[1]).doubleValue());
                this.activity.onLocationReady(R.drawable.running_icon_direction_orange, location);
            } catch (Exception e) {
                Logger.logWarn("SportTaskActivity", "onMapLoaded error", e);
            }
        }
    }
}
