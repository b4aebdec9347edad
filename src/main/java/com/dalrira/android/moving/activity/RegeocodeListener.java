/*
 * Receives the reverse geocode result for the home location and applies it to the home screen. The
 * formatted local address is stored and shown, and the province, city and district drive a weather
 * request and an offline map download. Forward geocode results are ignored.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalrira.android.common.util.StringUtils;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.common.state.SportUtil;

class RegeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
    final HomeLocationListener locationListener;

    RegeocodeListener(HomeLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Failures show up here only as exceptions: any Throwable, including the
        // NullPointerException a null result causes, is caught and logged so the home screen keeps
        // running.
        try{
            Logger.logVerbose("HomeActivity", "onRegeocodeSearched : " + regeocodeResult.getRegeocodeAddress().getFormatAddress());
            String local = SportUtil.formatLocalAddress(locationListener.activity.context, regeocodeResult.getRegeocodeAddress());
            if (!StringUtils.isEmpty(local)) {
                // The address is saved to MovingConfig only while the location TextView exists,
                // but the weather and offline map requests below run whenever the address is
                // non-empty.
                if (locationListener.activity.locationText != null) {
                    MovingConfig.getInstance(locationListener.activity.context).setHomeLocal(local);
                    locationListener.activity.locationText.setText(local);
                }
                locationListener.activity.weatherView.requestWeather(regeocodeResult.getRegeocodeAddress().getProvince(),
                        regeocodeResult.getRegeocodeAddress().getCity(),
                        regeocodeResult.getRegeocodeAddress().getDistrict());
                locationListener.activity.downloadOfflineMap(regeocodeResult.getRegeocodeAddress());
            }
        }catch (Throwable throwable){
            Logger.logWarn("HomeActivity", "onRegeocodeSearched (Throwable)" + throwable);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
}
