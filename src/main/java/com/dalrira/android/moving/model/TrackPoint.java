/*
 * A single location sample for the live run. fromLocation fills its public fields from an
 * AMapLocation plus the caller's running distance and step count, and RunningSportTask stores
 * these samples to build the path.
 */
package com.dalrira.android.moving.model;

import com.amap.api.location.AMapLocation;

public class TrackPoint {
    public float bearing = 0;
    public double speed = 0;
    public double altitude;
    public double latitude;
    public double longitude;
    public long time;
    public double distance = 0;
    public long stepCount = 0;

    public static boolean isValid(TrackPoint point){
        // Valid only when both latitude and longitude are non-zero, so a coordinate of exactly 0
        // on either axis is treated as missing.
        return point != null && Double.compare(point.latitude, 0) != 0 && Double.compare(point.longitude, 0) != 0;
    }

    public static TrackPoint fromLocation(AMapLocation andLocation, double distance, long stepCount) {
        TrackPoint point = new TrackPoint();
        point.altitude = andLocation.getAltitude();
        point.speed = andLocation.getSpeed();
        point.latitude = andLocation.getLatitude();
        point.longitude = andLocation.getLongitude();
        point.bearing = andLocation.getBearing();
        point.distance = distance;
        point.stepCount = stepCount;
        // Uses the device clock at creation time, not a time taken from the location fix.
        point.time = System.currentTimeMillis();
        return point;
    }
}
