/*
 * Backs up one sync source for qtEntity through the syncer from SyncFactory, reporting onStart and
 * DONE to an optional listener under syncSource. Unlike BackupAllTask, it has no flag to bypass
 * the WLAN-only setting and does not check whether the syncer is already syncing.
 */
package com.dalrira.android.moving.sync;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;

/**
 * Backs up a single sync source. The network checks come first and return silently, without
 * calling onStart.
 */
class BackupTask extends Executor.RunNoThrowable {
  final SyncAgent syncAgent;
  /**
   * Sync type id used both to pick the syncer and as the type in listener reports.
   */
  final int syncSource;
  final SyncCallback syncListener;
  final QtAccount qtEntity;

  BackupTask(SyncAgent syncAgent, int syncSource, SyncCallback syncListener, QtAccount qtEntity) {
    this.syncAgent = syncAgent;
    this.syncSource = syncSource;
    this.syncListener = syncListener;
    this.qtEntity = qtEntity;
  }
  
  @Override
  public void rundo()
  {
    if (!SystemUtils2.isNetworkAvailable(this.syncAgent.context))
    {
      Logger.logVerbose("SyncAgent", " backup() no network syncSource=" + this.syncSource);
      return;
    }
    // When the WLAN-only setting is on, a connection that is not unmetered Wi-Fi skips the backup.
    if ((MovingConfig.getInstance(this.syncAgent.context).isOnlyWlanSync()) && (!SystemUtils2.isWifiConnectedUnmetered(this.syncAgent.context)))
    {
      Logger.logVerbose("SyncAgent", " backup() open only wifi sync, current is not wifi net, do not backup, syncSource=" + this.syncSource);
      return;
    }
    // onStart is reached only once both network checks pass.
    if (this.syncListener != null) {
      this.syncListener.onStart(this.syncSource);
    }
    SyncFactory.getSyncer(this.syncAgent.context, this.syncSource).backup2(this.qtEntity, this.syncListener);
    if (this.syncListener != null) {
      // Completion is reported through onError with SyncType.DONE once backup2 returns.
      this.syncListener.onError(this.syncSource, SyncType.DONE, "");
    }
  }
}
