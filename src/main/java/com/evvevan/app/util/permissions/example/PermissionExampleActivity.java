/*
 * Shows how a screen asks for the camera permission through PermissionService and listens for the
 * outcome. Each onResume fetches the service by its name, installs the listener, then issues the
 * request with code 1007. Results arrive later through onResult, which logs whether the code
 * matches and branches on the transaction's result.
 */
package com.evvevan.app.util.permissions.example;

import android.Manifest;
import android.annotation.SuppressLint;
import android.util.Log;

import com.evvevan.app.EvvevanActivity;
import com.evvevan.app.util.permissions.broadcast.PermissionResultListener;
import com.evvevan.app.util.permissions.entity.PermissionResult;
import com.evvevan.app.util.permissions.entity.PermissionTransaction;
import com.evvevan.app.util.permissions.entity.Permissions;
import com.evvevan.app.util.permissions.entity.PermissionsRequest;
import com.evvevan.app.util.permissions.service.PermissionService;

@SuppressLint("Registered")
public class PermissionExampleActivity extends EvvevanActivity {

  Permissions cameraPermissions = new Permissions(Manifest.permission.CAMERA);
  /**
   * 1007 is the code the listener compares incoming results against.
   */
  PermissionsRequest cameraRequest = new PermissionsRequest(cameraPermissions, 1007);

  private final PermissionResultListener resultListener = new PermissionResultListener() {
    @Override
    public void onResult(int requestCode, PermissionTransaction response) {
      Log.d(PermissionExampleActivity.class.getName(),
              "code match ? " + String.valueOf(cameraRequest.getRequestCode() == requestCode));

      switch (response.getResult()) {
        case PermissionResult.PERMISSION_GRANTED:
          break;

        case PermissionResult.PERMISSION_DENIED:
          break;
      }
    }
  };


  @Override
  protected void onResume() {
    super.onResume();

    // The cast assumes that getSystemService returns a PermissionService for this name; any other
    // object raises a ClassCastException.
    PermissionService permissionService =
            (PermissionService) getSystemService(PermissionService.SYSTEM_SERVICE_NAME);

    permissionService.setListener(resultListener);
    permissionService.requestPermissions(cameraRequest);
  }
}
