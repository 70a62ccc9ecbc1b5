/*
 * Sends permission transactions and registers receivers for them through the in-process
 * LocalBroadcastManager. sendBroadcast packs a transaction into an Intent whose action is the
 * shared filter key, and register subscribes a PermissionReceiver with an IntentFilter on that
 * same key, so only receivers registered here get it.
 */
package com.evvevan.app.util.permissions.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevan.app.util.permissions.entity.PermissionTransaction;

public class PermissionBroadcast {

  private final PermissionFilter filter;
  private final PermissionParcel parcel;
  private final LocalBroadcastManager broadcastManager;

  public PermissionBroadcast(@NonNull Context context) {
    this.filter = new PermissionFilter();
    this.parcel = new PermissionParcel();
    this.broadcastManager = LocalBroadcastManager.getInstance(context);
  }

  public void register(PermissionReceiver localBroadcastReceiver) {
    broadcastManager.registerReceiver(localBroadcastReceiver, filter.create());
  }

  public void unregister(PermissionReceiver localBroadcastReceiver) {
    broadcastManager.unregisterReceiver(localBroadcastReceiver);
  }

  public void sendBroadcast(@NonNull PermissionTransaction permissionsTransaction) {
    Intent broadcastInt = parcel.pack(permissionsTransaction);
    // Delivery is asynchronous: receivers run later on the main thread, not inside this call.
    broadcastManager.sendBroadcast(broadcastInt);
  }
}
