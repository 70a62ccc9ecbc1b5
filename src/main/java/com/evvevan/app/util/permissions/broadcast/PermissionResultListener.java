/*
 * Callback that receives a request code and the transaction delivered for it.
 */
package com.evvevan.app.util.permissions.broadcast;

import com.evvevan.app.util.permissions.entity.PermissionTransaction;

public interface PermissionResultListener {

  void onResult(int requestCode, PermissionTransaction response);
}
