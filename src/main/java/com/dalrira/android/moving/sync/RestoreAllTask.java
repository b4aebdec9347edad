/*
 * Runs a recover over every sync type for one account and reports to an optional listener. The
 * listener hears onStart(ALL) first. It then gets either a single onError(ALL, FAILED, "") when a
 * network check fails, or DONE once each type's syncer has been asked to recover. Each syncer is
 * handed the same listener.
 */
package com.dalrira.android.moving.sync;

import com.dalrira.android.common.util.Executor;
import com.dalrira.android.common.util.SystemUtils2;
import com.dalrira.android.moving.common.Logger;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.QtAccount;

/**
 * Recovers every sync type. onStart comes first, so each exit path reports to the listener.
 */
class RestoreAllTask extends Executor.RunNoThrowable {
  final SyncAgent syncAgent;
  final SyncCallback syncListener;
  /**
   * Set by the caller. RestoreTask has no such flag, so a single-source recover always obeys the
   * WLAN-only setting.
   */
  final boolean ignoreNetype;
  /**
   * Passed unchanged to every syncer's recover call.
   */
  final QtAccount qtEntity;

  RestoreAllTask(SyncAgent syncAgent, SyncCallback syncListener, boolean ignoreNetype, QtAccount qtEntity) {
    this.syncAgent = syncAgent;
    this.syncListener = syncListener;
    this.ignoreNetype = ignoreNetype;
    this.qtEntity = qtEntity;
  }
  
  @Override
  public void rundo()
  {
    if (this.syncListener != null) {
      this.syncListener.onStart(SyncType.ALL);
    }
    // No network ends the run with FAILED and an empty message.
    if (!SystemUtils2.isNetworkAvailable(this.syncAgent.context))
    {
      Logger.logWarn("SyncAgent", " backupAll() no network");
      if (this.syncListener != null) {
        this.syncListener.onError(SyncType.ALL, SyncType.FAILED, "");
      }
      return;
    }
    // ignoreNetype bypasses only the WLAN-only setting, not the network-availability check.
    if ((!this.ignoreNetype) && (MovingConfig.getInstance(this.syncAgent.context).isOnlyWlanSync()) && (!SystemUtils2.isWifiConnectedUnmetered(this.syncAgent.context)))
    {
      Logger.logWarn("SyncAgent", " backupAll() wifi net, do not backup");
      if (this.syncListener != null) {
        this.syncListener.onError(SyncType.ALL, SyncType.FAILED, "");
      }
      return;
    }
    // An empty array skips the loop, so the listener gets onStart followed straight away by DONE.
    int[] syncTypes = this.syncAgent.getSyncTypes();
    int count = syncTypes.length;
    int index = 0;
    while (index < count)
    {
      SyncBackend syncer = SyncFactory.getSyncer(this.syncAgent.context, syncTypes[index]);
      // Syncers already busy are skipped for this run.
      if (!syncer.isSyncing()) {
        syncer.recover(this.qtEntity, this.syncListener);
      }
      // Every type counts as visited, busy or not, so DONE below follows whatever each syncer's
      // state or outcome.
      index += 1;
    }
    if (this.syncListener != null) {
      // DONE is sent with a null message once every type has been visited.
      this.syncListener.onError(SyncType.ALL, SyncType.DONE, null);
    }
  }
}
