// Stand-in for Google Play services (com.google.android.gms.iid.InstanceIDListenerService), which no
// Maven registry serves: a service that, when started with the instance-ID action (as the system would
// on a token refresh), hands on to onTokenRefresh().
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
	public static final String ACTION = "com.google.android.gms.iid.InstanceID";

	public void onTokenRefresh() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION.equals(intent.getAction())) {
			onTokenRefresh();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
