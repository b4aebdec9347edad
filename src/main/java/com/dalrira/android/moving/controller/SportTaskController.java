/*
 * Saves a finished RunningSportTask through saveSportTaskAsync on a job handed to
 * Executor.execute. The task row is inserted first and reported via SaveListener.onTaskSaved. Its
 * recorded TrackPoints are then thinned into a shorter TaskTrail list and stored. After that,
 * onTrailsSaved reports and a SyncAgent backup of SyncType.SPORT_TASK is requested. The controller
 * is a singleton holding only the application context.
 */
package com.dalrira.android.moving.controller;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.dalrira.android.common.util.Executor;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.GeoUtil;
import com.dalrira.android.moving.model.RunningSportTask;
import com.dalrira.android.moving.model.TaskTrail;
import com.dalrira.android.moving.model.TrackPoint;
import com.dalrira.android.moving.storage.MovingDatabase;
import com.dalrira.android.moving.sync.SyncAgent;
import com.dalrira.android.moving.sync.SyncType;

import java.util.ArrayList;
import java.util.List;

public class SportTaskController {
	private volatile static SportTaskController instance;
	Context context;

	private static final String TAG = "SportTaskController";

	private SportTaskController(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create a single instance.
	 */
	public static synchronized SportTaskController getInstance(Context context) {
		if (instance == null) {
			instance = new SportTaskController(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Both callbacks run inside the Executor job rather than on the caller's thread; listener must
	 * not be null, since it is called unconditionally.
	 */
	public void saveSportTaskAsync(final RunningSportTask runningSportTask, final TrackPoint locTaskNode,
								   final SaveListener listener) {
		Executor.execute(new Executor.RunNoThrowable() {
			@Override
			public void rundo() {
				try {
					long time = System.currentTimeMillis();
					// The task id is the start time, and every trail row written below carries
					// this same value.
					runningSportTask.setTaskId(runningSportTask.getStartTime());

					// Insert new SportTask.
					if (MovingDatabase.getInstance(context.getApplicationContext()).insertSportTask(runningSportTask) > 0) {
						listener.onTaskSaved(true, "");
					} else {
						listener.onTaskSaved(false, "");
					}

					// Trail saving goes on whether or not the task insert succeeded.
					List<TrackPoint> srcTaskTrailList = runningSportTask.getPoints();
					Logger.logDebug(TAG, "TaskTrails Size Before Optimization : " + srcTaskTrailList.size());
					List<TaskTrail> targetTaskTrailList = new ArrayList<TaskTrail>();

					// Thinning runs only with more than three points; with 0 to 3 points the kept
					// list stays empty and the fallback below stores at most one row, from
					// locTaskNode.
					if (srcTaskTrailList.size() > 3) {
						// The first two points are always kept, as the triangle test below needs
						// two earlier points.
						for (int i = 0; i < 2; i++) {
							TrackPoint trackPoint = srcTaskTrailList.get(i);
							TaskTrail taskTrail = new TaskTrail();
							taskTrail.setTaskId(runningSportTask.getTaskId());
							taskTrail.setAltitude(trackPoint.altitude);
							taskTrail.setLatitude(trackPoint.latitude);
							taskTrail.setLongitude(trackPoint.longitude);
							taskTrail.setSumTime(trackPoint.time);
							taskTrail.setCumSpeed(trackPoint.speed);
							taskTrail.setCumSteps(trackPoint.stepCount);
							taskTrail.setCumDistance(trackPoint.distance);
							targetTaskTrailList.add(taskTrail);
						}

						// Each middle point (index 2 to size-2) is tested against the last two
						// kept points, not the last two source points, so after a skip the test
						// spans the gap. A point is kept only when GeoUtil.triangleArea returns
						// above 1; nearly collinear points give a small area and are dropped. For
						// example, six points keep 0 and 1, test 2 to 4, and always add 5, giving
						// 3 to 6 rows.
						for (int i = 2; i < srcTaskTrailList.size() - 1; i++) {
							double rst = GeoUtil.triangleArea(new LatLng(
									targetTaskTrailList.get(targetTaskTrailList.size() -2).getLatitude(),
									targetTaskTrailList.get(targetTaskTrailList.size() -2).getLongitude()
									),
									new LatLng(
											targetTaskTrailList.get(targetTaskTrailList.size() -1).getLatitude(),
											targetTaskTrailList.get(targetTaskTrailList.size() -1).getLongitude()),
									new LatLng(srcTaskTrailList.get(i).latitude, srcTaskTrailList.get(i).longitude)
									);
							if (rst > 1) {
								TrackPoint trackPoint = srcTaskTrailList.get(i);
								TaskTrail taskTrail = new TaskTrail();
								taskTrail.setTaskId(runningSportTask.getTaskId());
								taskTrail.setAltitude(trackPoint.altitude);
								taskTrail.setLatitude(trackPoint.latitude);
								taskTrail.setLongitude(trackPoint.longitude);
								taskTrail.setSumTime(trackPoint.time);
								taskTrail.setCumSpeed(trackPoint.speed);
								taskTrail.setCumSteps(trackPoint.stepCount);
								taskTrail.setCumDistance(trackPoint.distance);
								targetTaskTrailList.add(taskTrail);
							}
						}

						// The final source point is always added, so the stored trail keeps the
						// recording's end point.
						TrackPoint trackPoint = srcTaskTrailList.get(srcTaskTrailList.size() - 1);
						TaskTrail taskTrail = new TaskTrail();
						taskTrail.setTaskId(runningSportTask.getTaskId());
						taskTrail.setAltitude(trackPoint.altitude);
						taskTrail.setLatitude(trackPoint.latitude);
						taskTrail.setLongitude(trackPoint.longitude);
						taskTrail.setSumTime(trackPoint.time);
						taskTrail.setCumSpeed(trackPoint.speed);
						taskTrail.setCumSteps(trackPoint.stepCount);
						taskTrail.setCumDistance(trackPoint.distance);
						targetTaskTrailList.add(taskTrail);
					}

					Logger.logDebug(TAG, "TaskTrails Size After Optimization : " + targetTaskTrailList.size());

					if (!targetTaskTrailList.isEmpty()) {
						MovingDatabase.getInstance(context.getApplicationContext()).insertTrailPoints(targetTaskTrailList);
					} else {
						// No trail points kept: fall back to the given location node
						if (locTaskNode != null) {
							// Gives a one-row trail built from locTaskNode; when locTaskNode is
							// null no trail rows are written, yet onTrailsSaved below still
							// reports true.
							TaskTrail taskTrail = new TaskTrail();
							taskTrail.setTaskId(runningSportTask.getTaskId());
							taskTrail.setAltitude(locTaskNode.altitude);
							taskTrail.setLatitude(locTaskNode.latitude);
							taskTrail.setLongitude(locTaskNode.longitude);
							taskTrail.setSumTime(locTaskNode.time);
							taskTrail.setCumSpeed(locTaskNode.speed);
							taskTrail.setCumDistance(locTaskNode.distance);
							taskTrail.setCumSteps(locTaskNode.stepCount);
							targetTaskTrailList.add(taskTrail);
							MovingDatabase.getInstance(context.getApplicationContext()).insertTrailPoints(targetTaskTrailList);
						}
					}

					Logger.logInfo(TAG, "saveTaskTrailsEndTime=" + DateUtil.formatDateTime(System.currentTimeMillis()));
					// True here means only that nothing threw; the result of insertTrailPoints is
					// not read.
					listener.onTrailsSaved(true, "");
					//上传运动轨迹数据
					com.dalrira.android.moving.sync.SyncAgent.getInstance(context)
							.backup3(SyncType.SPORT_TASK, null);
					// Logs the time from the job's start to just after the backup request.
					Logger.logInfo(TAG, "[startTime:" + DateUtil.formatDateTime(time) + "][endTime:" + DateUtil.formatDateTime(System.currentTimeMillis()) + "]saveSportTask");
				} catch (Exception ex) {
					// Any exception from the task insert onward, including the thinning and the
					// backup request, is reported as a failed trail save. If it came from
					// insertSportTask, onTaskSaved is never called; otherwise onTaskSaved has
					// already reported.
					listener.onTrailsSaved(false, "");
				}
			}
		});
	}

}
