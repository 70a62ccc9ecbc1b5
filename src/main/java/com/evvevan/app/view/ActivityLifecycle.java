/*
 * Declares the Android activity lifecycle callbacks, from creation through state saving, pausing
 * and resuming to destruction, as one interface.
 */
package com.evvevan.app.view;

import android.os.Bundle;

public interface ActivityLifecycle {
    public void onCreate(Bundle savedInstanceState);
    public void onStart();
    public void onSaveInstanceState(Bundle outState);
    public void onPause();
    public void onResume();
    public void onStop();
    public void onDestroy();
}
