/*
 * Checks and asks for runtime permissions for one activity, then broadcasts each outcome as a
 * PermissionTransaction to the receiver it registered in its constructor. A request whose
 * permissions are all held is answered at once. Any other request goes into pending until the
 * activity forwards the system's callback to onRequestPermissionsResult, which matches it by
 * request code. The activity must also forward onSaveInstanceState, so pending survives
 * recreation, and onDestroy, which unregisters the receiver registered at construction.
 */
package com.evvevan.app.util.permissions.service;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.evvevan.app.util.permissions.broadcast.PermissionBroadcast;
import com.evvevan.app.util.permissions.broadcast.PermissionReceiver;
import com.evvevan.app.util.permissions.broadcast.PermissionResultListener;
import com.evvevan.app.util.permissions.entity.PermissionResult;
import com.evvevan.app.util.permissions.entity.PermissionTransaction;
import com.evvevan.app.util.permissions.entity.Permissions;
import com.evvevan.app.util.permissions.entity.PermissionsRequest;
import com.evvevan.app.util.permissions.entity.PermissionsResponse;
import com.evvevan.app.util.permissions.entity.PermissionsResult;

import java.util.ArrayList;

/**
 * Runtime permissions for one activity: asks through the support library, and sends each answer as a
 * PermissionTransaction through PermissionBroadcast to the PermissionReceiver, which hands it to the
 * listener. Requests still waiting for an answer survive a restart through the saved state.
 */
public class PermissionService {

  public static final String SYSTEM_SERVICE_NAME = "com.evvevan.app.PERMISSION_SERVICE";

  public interface Factory {
    PermissionService newInstance(@NonNull Activity activity, @Nullable Bundle savedState);
  }

  /**
   * Default factory; it is the only path in this code to the protected constructor.
   */
  public static final Factory FACTORY = new Factory() {
    @Override
    public PermissionService newInstance(@NonNull Activity activity, @Nullable Bundle savedState) {
      return new PermissionService(activity, savedState);
    }
  };

  private static final String KEY_PENDING = "PERMISSION_SERVICE_PENDING";

  private final Activity activity;
  private final PermissionBroadcast broadcast;
  private final PermissionReceiver receiver;
  /**
   * Requests handed to the system and not yet answered; a request is removed when its answer is
   * sent.
   */
  private final ArrayList<PermissionsRequest> pending = new ArrayList<>();

  protected PermissionService(@NonNull Activity activity, @Nullable Bundle savedState) {
    this.activity = activity;
    this.broadcast = new PermissionBroadcast(activity);
    this.receiver = new PermissionReceiver();
    // Registered here and unregistered only in onDestroy, so every instance needs a matching
    // onDestroy call.
    broadcast.register(receiver);
    if (savedState != null) {
      // Without the class loader the Bundle cannot rebuild the PermissionsRequest objects it
      // holds.
      savedState.setClassLoader(PermissionsRequest.class.getClassLoader());
      ArrayList<PermissionsRequest> saved = savedState.getParcelableArrayList(KEY_PENDING);
      if (saved != null) {
        pending.addAll(saved);
      }
    }
  }

  public void setListener(@Nullable PermissionResultListener listener) {
    receiver.setListener(listener);
  }

  /**
   * Permissions already held are answered at once as granted; otherwise the user is asked.
   */
  public void requestPermissions(@NonNull PermissionsRequest request) {
    String[] values = request.getPermissions().getValues();
    // One checkSelfPermission result per name, in the same order, so an answer given at once has
    // the same shape as the system's callback.
    int[] states = new int[values.length];
    boolean allGranted = true;
    for (int i = 0; i < values.length; i++) {
      states[i] = ContextCompat.checkSelfPermission(activity, values[i]);
      allGranted &= states[i] == PackageManager.PERMISSION_GRANTED;
    }
    // An empty permission list leaves allGranted true and states empty, so it is answered here,
    // and send reports it as denied.
    if (allGranted) {
      send(request, values, states);
    } else {
      pending.add(request);
      // Every name in the request is asked for, including those already held.
      ActivityCompat.requestPermissions(activity, values, request.getRequestCode());
    }
  }

  /**
   * Takes the first pending request with this code and ignores codes that match none; returning
   * right after the remove ends the loop before the list is iterated again.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    for (PermissionsRequest request : pending) {
      if (request.getRequestCode() == requestCode) {
        pending.remove(request);
        send(request, permissions, grantResults);
        return;
      }
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelableArrayList(KEY_PENDING, pending);
  }

  public void onDestroy() {
    broadcast.unregister(receiver);
  }

  /**
   * Granted only when every permission was granted; an empty answer (the dialog was cancelled)
   * counts as denied.
   */
  private void send(PermissionsRequest request, String[] permissions, int[] states) {
    // Starting from states.length > 0 makes an empty array denied; for example, states {GRANTED,
    // DENIED} gives true, then false.
    boolean granted = states.length > 0;
    for (int state : states) {
      granted &= state == PackageManager.PERMISSION_GRANTED;
    }
    PermissionsResult result = new PermissionsResult(new Permissions(permissions), states);
    broadcast.sendBroadcast(PermissionTransaction.fromResult(
            granted ? PermissionResult.PERMISSION_GRANTED : PermissionResult.PERMISSION_DENIED,
            request, new PermissionsResponse(result, request.getRequestCode())));
  }
}
