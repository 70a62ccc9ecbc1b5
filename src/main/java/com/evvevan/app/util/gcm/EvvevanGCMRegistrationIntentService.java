package com.evvevan.app.util.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.evvevan.app.model.UserLogin;
import com.evvevan.app.net.EvvevanApiConnection;
import com.evvevan.app.util.Blog;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this install's push token and registers it with the server for the logged-in user. Without
 * a login there is no one to register it for, so nothing is sent.
 */
public class EvvevanGCMRegistrationIntentService extends IntentService {

    private static final String TAG = EvvevanGCMRegistrationIntentService.class.getSimpleName();

    public EvvevanGCMRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!UserLogin.isLoggedIn()) {
            Blog.d(TAG, "Not logged in; push token not sent.");
            return;
        }
        try {
            String token = InstanceID.getInstance(this)
                    .getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            EvvevanApiConnection.User.sendGCMToken(token, "");
            Blog.d(TAG, "Push token sent.");
        } catch (Exception e) {
            Blog.e(TAG, "Push token registration failed", e);
        }
    }
}
