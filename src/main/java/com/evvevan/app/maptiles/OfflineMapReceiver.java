/*
 * Receives the download service's local progress broadcasts and hands each progress value to a
 * single listener. setListener registers the receiver with the app-wide LocalBroadcastManager for
 * the status action. removeListener unregisters it and clears the listener.
 */
package com.evvevan.app.maptiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evvevan.app.App;

public class OfflineMapReceiver extends BroadcastReceiver {
    /**
     * OfflineMapDownloadService.fireProgress sends this action and extra, so both sides depend on
     * these exact strings.
     */
    public static final String ACTION_STATUS = "com.evvevan.app.OFFLINE_MAP_DOWNLOAD_STATUS";
    public static final String EXTRA_PROGRESS = "com.evvevan.app.PROGRESS";

    public interface Listener {
        void onMapDownloadProgress(float progress);
    }

    private Listener _listener;

    public Listener getListener() {
        return _listener;
    }

    /**
     * Registers through the application context's LocalBroadcastManager, so deliveries continue
     * until removeListener is called.
     */
    public void setListener(Listener listener) {
        IntentFilter intentFilter = new IntentFilter(ACTION_STATUS);
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(App.getContext());
        bm.registerReceiver(this, intentFilter);

        _listener = listener;
    }

    public void removeListener() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(App.getContext());
        bm.unregisterReceiver(this);

        _listener = null;
    }

    /**
     * A missing extra reads as 0. A broadcast that arrives with no listener set is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Listener listener = getListener();
        if (listener != null) {
            float progress = intent.getFloatExtra(EXTRA_PROGRESS, 0f);
            listener.onMapDownloadProgress(progress);
        }
    }
}
