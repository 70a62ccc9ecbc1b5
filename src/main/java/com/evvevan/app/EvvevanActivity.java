/*
 * Base activity that owns a PermissionService for its lifetime. onCreate builds it from the
 * factory with the saved bundle, and permission results, state saving and destruction are
 * forwarded to it after the platform handling. getSystemService hands it out under
 * PermissionService.SYSTEM_SERVICE_NAME, so code holding only this context can reach it.
 * Subclasses must call super in each @CallSuper method, or the service misses those events.
 */
package com.evvevan.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.evvevan.app.util.permissions.service.PermissionService;

@SuppressLint("Registered")
public abstract class EvvevanActivity extends AppCompatActivity {

    /**
     * onRequestPermissionsResult, onSaveInstanceState and onDestroy
     * are forwarded to this service
     */
    protected PermissionService permissionService;

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        permissionService = PermissionService.FACTORY.newInstance(this, savedInstanceState);
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permissionService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @CallSuper
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        permissionService.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        permissionService.onDestroy();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        // Before onCreate the field is still null, so this lookup returns null; any other name
        // goes to the platform lookup.
        if (PermissionService.SYSTEM_SERVICE_NAME.equals(name)) {
            return permissionService;
        }

        return super.getSystemService(name);
    }
}
