/*
 * Recovers one sync source for an account after the same network and WLAN-only checks as
 * RestoreAllTask, with three differences. The WLAN-only setting can't be skipped. The listener
 * gets no onStart, error or DONE call from this task, so failed checks show only in the log. The
 * syncer is asked to recover without an isSyncing check.
 */
package com.dalrira.android.moving.sync;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;

/**
 * Recovers a single sync source. When the network checks fail, the listener gets no call at all.
 */
class RestoreTask extends Executor.RunNoThrowable {
  final SyncAgent syncAgent;
  /**
   * Picks the syncer through SyncFactory.getSyncer and is written into both warning logs.
   */
  final int syncSource;
  final QtAccount qtEntity;
  final SyncCallback syncListener;

  RestoreTask(SyncAgent syncAgent, int syncSource, QtAccount qtEntity, SyncCallback syncListener) {
    this.syncAgent = syncAgent;
    this.syncSource = syncSource;
    this.qtEntity = qtEntity;
    this.syncListener = syncListener;
  }
  
  @Override
  public void rundo()
  {
    if (!SystemUtils2.isNetworkAvailable(this.syncAgent.context))
    {
      Logger.logWarn("SyncAgent", " no network syncSource=" + this.syncSource);
      return;
    }
    // The WLAN-only setting blocks a recover on a metered or non-Wi-Fi connection.
    if ((MovingConfig.getInstance(this.syncAgent.context).isOnlyWlanSync()) && (!SystemUtils2.isWifiConnectedUnmetered(this.syncAgent.context)))
    {
      Logger.logWarn("SyncAgent", " backup() open only wifi sync, current is not wifi net, do not recover, syncSource=" + this.syncSource);
      return;
    }
    // The listener is handed to the syncer, which makes its own onComplete calls.
    SyncFactory.getSyncer(this.syncAgent.context, this.syncSource).recover(this.qtEntity, this.syncListener);
  }
}
