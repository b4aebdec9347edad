/*
 * The contract each sync backend implements: upload, download, and a flag showing whether a
 * request is active.
 */
package com.dalrira.android.moving.sync;

import com.dalrira.android.moving.model.QtAccount;

public abstract interface SyncBackend
{
  public abstract void backup2(QtAccount qtEntity, SyncCallback syncListener);
  
  public abstract boolean isSyncing();
  
  public abstract void recover(QtAccount qtEntity, SyncCallback syncListener);
}
