package com.dalrira.android.moving.sync;

/**
 * Receives sync results, keyed by a SyncType constant for the data type and a result or error
 * code.
 */
public abstract class SyncCallback {

	public abstract void onComplete(int syncType, int result, String msg);

	public abstract void onError(int syncType, int error, String msg);

	public abstract void onStart(int syncType);

}
