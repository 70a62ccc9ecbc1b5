/*
 * Holds the single action string that ties senders and receivers of permission broadcasts
 * together.
 */
package com.evvevan.app.util.permissions.broadcast;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

public class PermissionFilter {

  private static final String FILTER = "PERMISSION_FILTER";

  public boolean matches(@Nullable Intent intent) {
    // A null intent or a null action yields false rather than throwing.
    return intent != null && intent.getAction() != null && FILTER.equals(intent.getAction());
  }

  public IntentFilter create() {
    return new IntentFilter(getKey());
  }

  public String getKey() {
    return FILTER;
  }
}
