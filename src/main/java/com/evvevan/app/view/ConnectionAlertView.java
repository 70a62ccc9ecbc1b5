/*
 * A banner that is visible while the device has no active network and hidden otherwise. While the
 * view is attached, a receiver listens for connectivity-change broadcasts. Each broadcast queries
 * ConnectivityManager and sets visibility, and the receiver is unregistered again on detach.
 */
package com.evvevan.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.evvevan.app.R;

/**
 * Banner Alert that can appear at the top of a view.
 * Shown while no network connection is available.
 */
public class ConnectionAlertView extends LinearLayout{
    private final static String TAG = ConnectionAlertView.class.getSimpleName();

    public ConnectionAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_connection_alert, this);
        setBackgroundResource(R.color.evvevan_blue);
        ButterKnife.inject(this);
    }

    private void setOffline(boolean offline){
        if(offline){
            setVisibility(VISIBLE);
            Log.d(TAG, "Disconnected");
        } else {
            setVisibility(GONE);
            Log.d(TAG, "Connected");
        }
    }
    
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a null active network counts as offline; any non-null network, whatever its
            // state, hides the banner.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) {
                setOffline(true);
            } else {
                setOffline(false);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow; each attach must be
        // matched by a detach, or the receiver would be registered twice.
        getContext().registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }
}
