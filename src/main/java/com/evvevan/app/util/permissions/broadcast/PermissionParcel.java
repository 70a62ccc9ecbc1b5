/*
 * Wraps a PermissionTransaction into a broadcast Intent and reads it back. pack sets the filter's
 * action and stores the transaction as a Parcelable extra, and unpack returns it only when that
 * extra key is present.
 */
package com.evvevan.app.util.permissions.broadcast;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evvevan.app.util.permissions.entity.PermissionTransaction;

public class PermissionParcel {

  private static final String KEY_PERMISSION_TRANSACTION = "PERMISSION_TRANSACTION";
  private final PermissionFilter filter;

  public PermissionParcel() {
    filter = new PermissionFilter();
  }

  public Intent pack(@NonNull PermissionTransaction permissionsTransaction) {

    Intent packagedTransaction = new Intent();
    packagedTransaction.setAction(filter.getKey());
    // This key must stay the same as the one unpack reads, or every unpack returns null.
    packagedTransaction.putExtra(KEY_PERMISSION_TRANSACTION, permissionsTransaction);

    return packagedTransaction;
  }

  @Nullable
  public PermissionTransaction unpack(@Nullable Intent intent) {
    PermissionTransaction permissionTransaction = null;

    // A null intent, an intent without extras, or one lacking this key gives null instead of an
    // exception, so callers must null-check.
    if (intent != null && intent.getExtras() != null &&
            intent.getExtras().containsKey(KEY_PERMISSION_TRANSACTION)) {

      permissionTransaction = intent.getExtras().getParcelable(KEY_PERMISSION_TRANSACTION);
    }

    return permissionTransaction;
  }
}
