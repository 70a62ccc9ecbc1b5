/*
 * Keeps an update state for one screen, reports changes to a listener, and sets the state to
 * UPDATED after a fixed ten-second delay. restoreInstanceState has to run when the screen is
 * created. With no saved bundle it switches to UPDATING and notifies the listener. With a saved
 * bundle it restores the state and, if that is still UPDATING, schedules the delayed UPDATED.
 * onSaveInstanceState stores the state, and onDestroy cancels the pending runnable.
 */
package com.evvevan.app.model.botboxUpdate;

import android.os.Bundle;
import android.os.Handler;

public class BotBoxUpdateManager {
    private static final String KEY_UPDATE_STATE = "update state";

    private UpdateState updateState = UpdateState.NOT_UPDATE;
    private final BotBoxUpdateManagerListener listener;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager.
     */
    private final Handler handler = new Handler();
    private final Runnable fakeComplete = new Runnable() {
        @Override
        public void run() {
            updateState = UpdateState.UPDATED;
            listener.onUpdateStateChanged(updateState);
        }
    };

    public BotBoxUpdateManager(BotBoxUpdateManagerListener listener) {
        this.listener = listener;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_UPDATE_STATE, updateState);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // A screen created fresh, with nothing saved, starts the update.
        if (savedInstanceState == null) {
            updateState = UpdateState.UPDATING;
            listener.onUpdateStateChanged(updateState);
            return;
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_UPDATE_STATE))
            updateState = (UpdateState) savedInstanceState.getSerializable(KEY_UPDATE_STATE);

        if (updateState == UpdateState.UPDATING)
            fakeInstallComplete();
    }

    public UpdateState getUpdateState() {
        return updateState;
    }

    public enum UpdateState {NOT_UPDATE, UPDATING, UPDATED, FAIL}

    public void fakeInstallComplete() {
        handler.postDelayed(fakeComplete, 10000); // 10s
    }

    public void onDestroy() {
        handler.removeCallbacks(fakeComplete);
    }

    public interface BotBoxUpdateManagerListener {
        void onUpdateStateChanged(UpdateState updateState);
    }
}
