package com.evvevan.app.util.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class EvvevanGCMRegistrationListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Token refresh is handed to EvvevanGCMRegistrationIntentService, started as a separate
     * service.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this,EvvevanGCMRegistrationIntentService.class);
        startService(intent);
    }
}
