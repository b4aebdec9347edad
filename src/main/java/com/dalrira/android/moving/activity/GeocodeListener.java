/*
 * Receives reverse-geocode results for a task's start and end coordinates and writes the resolved
 * address into the sport task. Each result is matched to the start or the end by comparing its
 * query point with the two stored points. A start match also updates the on-screen start label and
 * always saves. An end match saves only when the address text has changed. Forward-geocode results
 * are only logged.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.SportUtil;

class GeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    final TaskDetailActivity activity;
    final LatLonPoint point;
    final LatLonPoint endPoint;

    GeocodeListener(TaskDetailActivity activity, LatLonPoint point, LatLonPoint endPoint) {
        this.activity = activity;
        this.point = point;
        this.endPoint = endPoint;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Logger.logVerbose("TaskDetailActivity", "[start : " + this.point + "][end : " + this.endPoint + "]onRegeocodeSearched" + result);
        // An incomplete result is dropped without touching the task or the label.
        if (result == null || result.getRegeocodeAddress() == null || result.getRegeocodeQuery() == null) {
            return;
        }
        String newAddress = SportUtil.formatLocalAddress(this.activity, result.getRegeocodeAddress());
        // When both stored points are equal, a result always takes this start branch.
        if (result.getRegeocodeQuery().getPoint().equals(this.point)) {
            this.activity.startAddressState.setText(newAddress);
            this.activity.sportTask.setStartAddress(newAddress);
            this.activity.saveSportTask();
        } else if (result.getRegeocodeQuery().getPoint().equals(this.endPoint) &&
                !StringUtils.isEqual(this.activity.sportTask.getEndAddress(), newAddress)) {
            // The end address has no label here, and the comparison above skips the save when the
            // address is unchanged.
            this.activity.sportTask.setEndAddress(newAddress);
            this.activity.saveSportTask();
        }
        Logger.logVerbose("TaskDetailActivity", "[isSaveSucceed : true] onRegeocodeSearched");
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        Logger.logVerbose("TaskDetailActivity", "[start : " + this.point + "][end : " + this.endPoint + "]onGeocodeSearched" + result);
    }
}
