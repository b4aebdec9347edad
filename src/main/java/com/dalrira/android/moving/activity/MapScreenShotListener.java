/*
 * Receives a map screenshot on the detail screen and passes the bitmap, together with this
 * listener, to a ShareImageTask run through Executor. The overload that takes a status does
 * nothing.
 */
package com.dalrira.android.moving.activity;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.dalrira.android.common.util.Executor;

class MapScreenShotListener implements AMap.OnMapScreenShotListener {
    final TaskDetailActivity activity;
    final int index;

    MapScreenShotListener(TaskDetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        Executor.execute(new ShareImageTask(this, bitmap));
    }
}
