/*
 * Toggles the message layout on map taps: while the screen is locked a tap shows it, otherwise a
 * tap hides it.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

class MapClickListener implements AMap.OnMapClickListener {
    final SportTaskActivity activity;

    MapClickListener(SportTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // SlideAnimatorListener clears screenLocked when its slide animation ends.
        if (this.activity.screenLocked) {
            this.activity.showMessageLayout();
        } else {
            this.activity.hideMessageLayout();
        }
    }
}
