/*
 * Takes each location fix from the AMap client and, unless the service's taskState is 2, refreshes
 * the floating window, broadcasts the satellite count for valid GPS fixes and records valid fixes
 * in the RunningSportTask singleton. It then passes the fix on to the service's handleLocation. It
 * shares state with SportTaskService by reading taskState and writing lastTrackPoint.
 */
package com.dalrira.android.moving.algorithm.service;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.SportUtil;
import com.dalrira.android.moving.floatwindow.FloatWindowManager;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.TrackPoint;

class SportTaskLocationListener implements AMapLocationListener {
    final SportTaskService service;

    SportTaskLocationListener(SportTaskService sportTaskService) {
        this.service = sportTaskService;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
    	// When taskState is 2, the fix is dropped before any window update, broadcast or
    	// handleLocation call.
    	if(service.taskState == 2)
    		return;

    	if(SportUtil.isLocationValid(aMapLocation)) {
            Logger.logVerbose("SportTaskService", aMapLocation.toString());
        }
    	
    	FloatWindowManager.getInstance(service).updateFloatWindow(); // 更新悬浮窗
    	
    	if(SportUtil.isLocationValid(aMapLocation) && StringUtils.isEqual(aMapLocation.getProvider(), "gps")) {
			Intent intent = new Intent();
			intent.setAction("com.dalrira.android.moving.receiver.SportTaskReceiver");
			intent.putExtra("type", "onGpsSatellites");
			intent.putExtra("Satellites", aMapLocation.getSatellites());
			service.sendBroadcast(intent);
		}

    	if(SportUtil.isLocationValid(aMapLocation)) {
    		// The first valid fix of a task has no current lat/lng yet, so it is added as a point
    		// and also seeds lastTrackPoint with the current distance and step count.
    		if(StringUtils.isEmpty(RunningSportTask.getInstance().getCurrentLatLng())) { // 如果当前运动还没有地址信息
    			RunningSportTask.getInstance().addPoint(SportUtil.buildLocalName(service, aMapLocation));
    			service.lastTrackPoint = TrackPoint.fromLocation(aMapLocation, RunningSportTask.getInstance().getCurrentDistance(), RunningSportTask.getInstance().getCurrentStepCount());
    		}
    		
            // This runs for every valid fix, including the first, so the first fix goes through
            // both addPoint and updateLastPoint.
            RunningSportTask.getInstance().updateLastPoint(SportUtil.buildLocalName(service, aMapLocation));
        }

        // handleLocation gets every fix, valid or not, whenever taskState is not 2.
        service.handleLocation(aMapLocation);
    }
}
