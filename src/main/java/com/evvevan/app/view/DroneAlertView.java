/*
 * A banner that reflects the current drone's connection. On attach it takes its state from
 * DroneManager.getDrone and subscribes to DroneEventBus connection and status events; on detach it
 * unsubscribes. Each CONNECTION or GPS_FIX event maps the drone's connection state to a State
 * entry, whose fields set the title, action button, spinner and background. A CONNECTED state
 * reached from CONNECTING is shown temporarily, and a Handler hides it after SNACKBAR_INTERVAL.
 */
package com.evvevan.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;

/**
 * Overlay that shows errors and messages broadcast through the
 * DroneEventBus.  Controlled by the UserDrone passed by the event,
 * when the UserDrone is null, the overlay is hidden.
 */
public class DroneAlertView extends LinearLayout implements DroneEventBus.Listener {
    /**
     * In milliseconds: a temporary state is hidden 5000 ms after it is shown.
     */
    private static final int SNACKBAR_INTERVAL = 5 * 1000;
    private static final String TAG = DroneAlertView.class.getSimpleName();
    /**
     * Each entry carries the banner's title, the action button text (null hides the button),
     * whether the spinner shows, and a background colour.
     */
    private enum State {
        HIDDEN("Drone ok.", null, false, R.color.evvevan_blue),
        CONNECTING("Connecting to drone...", null, true, R.color.evvevan_blue),
        CONNECTED("Drone connected.", null, false, R.color.evvevan_blue),
        GPS("Drone lost GPS fix.", null, false, R.color.evvevan_orange),
        FAIL("Drone connection failed.", "Retry", false, R.color.evvevan_red),
        TIMEOUT("Drone communication lost...", null, true, R.color.evvevan_red),
        ERROR("Drone connection lost.", "Reconnect", false, R.color.evvevan_red);

        public final String title;
        public final String button;
        public final boolean progress;
        public final int backgroundRes;

        State(String title, String button, boolean progress, int backgroundRes) {
            this.title = title;
            this.button = button;
            this.progress = progress;
            this.backgroundRes = backgroundRes;
        }
    }
    @InjectView(R.id.drone_alert_title)
    protected TextView _title;
    @InjectView(R.id.drone_alert_message)
    protected TextView _message;
    @InjectView(R.id.drone_alert_reconnect)
    protected Button _reconnectButton;
    @InjectView(R.id.drone_alert_progress)
    protected ProgressBar _progress;

    private State _state = State.HIDDEN;
    /**
     * Holds the pending delayed hide; it is cleared whenever the state changes.
     */
    private Handler _handler = new Handler();

    public DroneAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_drone_alert, this);
        ButterKnife.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Initialize the state from the current drone.
        if (!isInEditMode()) {
            setState(DroneManager.getDrone());
        }

        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addStatusListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeStatusListener(this);
    }

    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        // Event types other than CONNECTION and GPS_FIX are ignored.
        switch(event) {
            case CONNECTION:
            case GPS_FIX:
                setState(drone);
                break;
        }
    }

    // Controls the _state based on the event and
    // _messages added to the drone.
    private void setState(UserDrone drone) {
        // The error message line is refreshed before the state, and a null message hides it.
        if (drone != null) {
            setTextAndVisibility(_message, drone.getErrorMessage());
        }

        if (drone == null) {
            setState(State.HIDDEN);
        } else {
            switch (drone.getConnectionState()) {
                case FAIL:
                    setState(State.FAIL);
                    break;
                case TIMED_OUT:
                    setState(State.TIMEOUT);
                    break;
                case ERROR:
                    setState(State.ERROR);
                    break;
                case CONNECTING:
                    setState(State.CONNECTING);
                    break;
                // A lost GPS fix takes priority. A fresh connection from CONNECTING shows
                // CONNECTED for the temporary interval. A repeat CONNECTED during that interval
                // keeps it, and any other prior state goes straight to HIDDEN.
                case CONNECTED:
                    if (drone.isGpsNoFix()) {
                        setState(State.GPS);
                        break;
                    }
                    if (_state == State.CONNECTING) {
                        setState(State.CONNECTED, true);
                        break;
                    }
                    // Do not show a connected alert if none is currently being displayed.
                    if (_state != State.CONNECTED) {
                        setState(State.HIDDEN);
                    }
                    break;
                default:
                    setState(State.HIDDEN);
                    break;
            }
        }
    }

    private void setState(State state) {
        setState(state, false);
    }

    private void setState(State state, boolean temporary) {
        // Views are rebuilt, and the pending hide cancelled, only when the state actually changes.
        if (_state != state) {
            // Clear any pending actions.
            _handler.removeCallbacksAndMessages(null);

            _state = state;
            _title.setText(_state.title);
            setTextAndVisibility(_reconnectButton, _state.button);
            _progress.setVisibility(_state.progress ? VISIBLE : GONE);
            setBackgroundResource(_state.backgroundRes);
        }

        // Visibility is applied on every call, so it also restores the banner after OnCloseClick
        // hid it without changing _state.
        setVisibility(_state == State.HIDDEN ? GONE : VISIBLE);

        if (temporary) {
            // Setup action to hide.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setState(State.HIDDEN);
                }
            }, SNACKBAR_INTERVAL);
        }

    }

    /**
     * A null text hides the view and leaves its old text in place.
     */
    private static void setTextAndVisibility(TextView view, String text) {
        view.setVisibility(text == null ? GONE : VISIBLE);
        if (text != null) {
            view.setText(text);
        }
    }

    /**
     * Only visibility changes here; _state is kept, so the next setState call shows the banner
     * again.
     */
    public void OnCloseClick() {
        setVisibility(GONE);
    }

    @OnClick(R.id.drone_alert_reconnect)
    public void OnReconnectClick() {
        DroneManager.connect();
    }
}
