/*
 * Int constants for transaction outcomes, with source retention, so lint checks them but nothing
 * does at runtime; the values equal the platform's grant and deny codes.
 */
package com.evvevan.app.util.permissions.entity;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({PermissionResult.PERMISSION_GRANTED, PermissionResult.PERMISSION_DENIED})
public @interface PermissionResult {

  int PERMISSION_GRANTED = 0;
  int PERMISSION_DENIED = -1;
}
