/*
 * Receives permission broadcasts and hands each decoded transaction to one optional listener.
 * onReceive checks the action through PermissionFilter, unpacks the transaction with
 * PermissionParcel, and forwards it together with the request code of its original request. Events
 * that arrive while no listener is set are logged and dropped.
 */
package com.evvevan.app.util.permissions.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evvevan.app.util.permissions.entity.PermissionTransaction;

public class PermissionReceiver extends BroadcastReceiver {

  private static final String TAG = PermissionReceiver.class.getName();

  private final PermissionFilter filter;
  private final PermissionParcel parcel;

  @Nullable
  private PermissionResultListener listener;

  public PermissionReceiver() {
    this.filter = new PermissionFilter();
    this.parcel = new PermissionParcel();
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    if (filter.matches(intent)) {

      PermissionTransaction ptresult = parcel.unpack(intent);
      if (ptresult != null) {
        emitPermissionEvent(ptresult.getRequest().getRequestCode(), ptresult);
      }
    }
  }

  public void setListener(@Nullable PermissionResultListener listener) {
    this.listener = listener;
  }

  private void emitPermissionEvent(int requestCode, PermissionTransaction response) {

    if (listener == null) {
      Log.d(TAG, "no listener registered");
      return;
    }

    listener.onResult(requestCode, response);
  }
}
