/*
 * One-shot location handler for the home screen. On the first fix it unregisters itself and stops
 * location updates under the "HomeActivity" tag. If a network is available, it then starts an
 * asynchronous reverse geocode of that fix, and the result goes to a RegeocodeListener bound to
 * this listener.
 */
package com.dalrira.android.moving.activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.location.LocationManager2;

class HomeLocationListener implements AMapLocationListener {
    final HomeActivity activity;

    HomeLocationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LocationManager2.getInstance(activity.context.getApplicationContext()).unregisterListener(activity.locationListener);
        LocationManager2.getInstance(activity.context.getApplicationContext()).stopLocation("HomeActivity");

        // Without a network the fix is dropped, and no retry happens here because updates were
        // already stopped above.
        if(!SystemUtils2.isNetworkAvailable(activity)) return;

        RegeocodeQuery reQuery = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(),
                amapLocation.getLongitude()), 10, "autonavi");

        GeocodeSearch geocodeSearch = new GeocodeSearch(activity);
        geocodeSearch.setOnGeocodeSearchListener(new RegeocodeListener(this));
        geocodeSearch.getFromLocationAsyn(reQuery);
    }
}
