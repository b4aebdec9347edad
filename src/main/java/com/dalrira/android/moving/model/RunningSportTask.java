/*
 * Single process-wide object for the run in progress. It extends SportTask so the live totals sit
 * in the inherited fields, with several alias accessors mapped onto them. It also keeps the list
 * of recorded TrackPoints, from which it derives the map path (getLatLngs), the last position and
 * the last sample time. getInstance creates the object lazily with double-checked locking, and
 * clearInstance drops it so the next getInstance starts over with an empty point list.
 */
package com.dalrira.android.moving.model;

import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunningSportTask extends SportTask {
    private static final String TAG = "RuningSportTask";

    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile RunningSportTask instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private RunningSportTask() {
        ;
    }

    private boolean running = false;
    private double distance = 0;
    /**
     * A CopyOnWriteArrayList lets getLatLngs and the other readers iterate while addPoint appends;
     * each iteration sees a snapshot.
     */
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

    // The live run keeps its totals in SportTask's fields, so insertSportTask saves them as they
    // are: time in sumTime (ms), steps in sumStep, metres in sumDistance, the level in state.
    public long getTotalTime() { return getSumTime(); }

    public void setTotalTime(long ms) { setSumTime(ms); }

    public long getElapsedTime() { return getSumTime(); }

    public long getSteps() { return getSumStep(); }

    public long getCurrentStepCount() { return getSumStep(); }

    public double getTotalDistance() { return getSumDistance(); }

    public void setTotalDistance(double m) { setSumDistance(m); }

    public double getTotal() { return getSumDistance(); }

    public double getCurrentDistance() { return getSumDistance(); }

    public int getLevel() { return getState(); }

    public void setLevel(int level) { setState(level); }

    public int getSportType() { return getType(); }

    public void setTaskType(int type) { setType(type); }

    public void setLocSource(int source) { setStatus(source); }

    public double getCalories() { return getCalorie(); }

    /**
     * Keeps only the highest speed seen: with maxSpeed at 3.2, a call with 2.8 changes nothing and
     * a call with 4.1 raises it to 4.1.
     */
    public void setSpeed(double speed) {
        if (speed > getMaxSpeed()) {
            setMaxSpeed(speed);
        }
    }

    public String getAddress() { return getStartAddress(); }

    public void setAddress(String address) { setStartAddress(address); }

    /**
     * Returns the start-address string, the same field that setAddress and addPoint(String) write.
     */
    public String getCurrentLatLng() { return getStartAddress(); }

    /**
     * This String overload only writes the start address and leaves the track point list
     * untouched; updateLastPoint writes the end address.
     */
    public void addPoint(String address) { setStartAddress(address); }

    public void updateLastPoint(String address) { setEndAddress(address); }

    public synchronized void addPoint(TrackPoint point) {
        points.add(point);
    }

    public List<LatLng> getLatLngs() {
        // Builds a new LatLng list on each call, so the caller's copy does not grow as more points
        // are added.
        List<LatLng> ret = new CopyOnWriteArrayList<>();
        synchronized (TAG) {
            for (TrackPoint point : points) {
                ret.add(new LatLng(point.latitude, point.longitude));
            }
        }
        return ret;
    }

    public synchronized LatLng getLastLatLng() {
        // Returns null when no point has been recorded yet; otherwise returns the coordinates of
        // the newest point.
        return points.size() == 0 ? null :
            new LatLng(points.get(points.size() - 1).latitude,
                    points.get(points.size() - 1).longitude);
    }

    public List<TrackPoint> getPoints() {
        // Returns the live list itself, so callers see later additions.
        return points;
    }

    public long getLastTime() {
        // Returns -1 when there are no points; otherwise the time field of the newest point.
        return points.size() == 0 ? -1 : points.get(points.size() - 1).time;
    }

    public static RunningSportTask getInstance(){
        // The outer check avoids locking once the instance exists, and the check inside the lock
        // stops two threads from each creating one.
        if (instance == null){
            synchronized (TAG){
                if (instance == null) {
                    instance = new RunningSportTask();
                }
            }
        }

        return instance;
    }

    public static void clearInstance(){
        // The next getInstance call creates a new instance, but references already held elsewhere
        // still point to the old one.
        instance = null;
    }
}
