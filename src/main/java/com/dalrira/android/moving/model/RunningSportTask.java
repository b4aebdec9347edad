package com.dalrira.android.moving.model;

import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide state of the run in progress, reached through getInstance. The point list is a
 * CopyOnWriteArrayList, so reads iterate a snapshot while points are being added.
 */
public class RunningSportTask extends SportTask {
    private static final String TAG = "RuningSportTask";

    private static volatile RunningSportTask instance = null;

    private RunningSportTask() {
        ;
    }

    private boolean running = false;
    private double distance = 0;
    private List<TrackPoint> points = new CopyOnWriteArrayList<>();

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public synchronized void addPoint(TrackPoint point) {
        points.add(point);
    }

    /**
     * Returns a new list. Changing it does not affect the stored points.
     */
    public List<LatLng> getLatLngs() {
        List<LatLng> ret = new CopyOnWriteArrayList<>();
        synchronized (TAG) {
            for (TrackPoint point : points) {
                ret.add(new LatLng(point.latitude, point.longitude));
            }
        }
        return ret;
    }

    public synchronized LatLng getLastLatLng() {
        // Returns null before the first point has been added.
        return points.size() == 0 ? null :
            new LatLng(points.get(points.size() - 1).latitude,
                    points.get(points.size() - 1).longitude);
    }

    /**
     * Returns the live list. Changes made through it change the task's track.
     */
    public List<TrackPoint> getPoints() {
        return points;
    }

    public long getLastTime() {
        // Returns -1 while no point has been added.
        return points.size() == 0 ? -1 : points.get(points.size() - 1).time;
    }

    public static RunningSportTask getInstance(){
        if (instance == null){
            synchronized (TAG){
                if (instance == null) {
                    instance = new RunningSportTask();
                }
            }
        }

        return instance;
    }

    /**
     * The next getInstance call builds a fresh task with no points, zero distance and running
     * false.
     */
    public static void clearInstance(){
        instance = null;
    }
}
