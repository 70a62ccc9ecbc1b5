/*
 * Turns an image view into the drone's single flight button: a long press on the ground starts
 * take-off, a long press in the air starts landing, and a short tap in the air toggles mission
 * play and pause. Touch events start a repeating handler task that turns hold time into a progress
 * fraction, fires the long-press action once the hold passes its limit, and redraws the icon.
 * Drone event bus callbacks are registered only while the view is attached. They refresh cached
 * armed and mode flags, visibility and a pending plane launch, and progress is reported through
 * the optional listener.
 */
package com.evvevan.app.view.missionmenu.missioncontrol;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.model.mission.Mission;
import com.evvevan.app.model.mission.TakeOffSequence;
import com.evvevan.app.model.mission.command.TakeoffMissionCommand;
import com.evvevan.app.view.mission.wizard.LandingDialogFragment;
import com.evvevan.app.view.mission.wizard.TakeoffDialogFragment;

/**
 * Implements take off, etc...
 */
public class DroneFlightControlView extends ImageView implements View.OnTouchListener, DroneEventBus.Listener {

    /**
     * Receives user messages and hold-progress updates; it is set through
     * setFlightControlListener, and every callback is skipped while it is null.
     */
    public interface FlightControlListener {
        void onShowTempMessage(String message);
        void onProgressChanged(boolean progressActive, float progress);
    }

    /**
     * Delay in milliseconds before hold progress starts when the drone is armed. When unarmed,
     * progress starts at once and spans LONG_PRESSED plus LONG_PRESSED_LENGTH, so the full hold is
     * 2300 ms in either case.
     */
    static long LONG_PRESSED = 300;
    /**
     * Milliseconds of visible progress when armed; the long-press action fires once hold time
     * passes LONG_PRESSED + LONG_PRESSED_LENGTH.
     */
    static long LONG_PRESSED_LENGTH = 2000;


    /**
     * True while hold progress is shown; it picks the pressed icons in setImage and stops a
     * release from counting as a tap.
     */
    boolean showProgress;
    float progress;

    /**
     * Only read in hide(), which hides it along with the view when it is non-null.
     */
    MenuItem homeItem;
    boolean pressed = false;
    /**
     * Bound to the looper of the thread that builds the view; it drives processPressedRunnable
     * every 30 ms while pressed.
     */
    Handler processPressedHandler = new Handler();

    /**
     * Set when a hold completes so the following ACTION_UP does not also count as a tap.
     */
    boolean performedLongClick;

    /**
     * Press start time in epoch milliseconds; every progress value is measured from it.
     */
    long onPressedStarted;
    long onPressedStopped;

    FlightControlListener flightControlListener;

    public DroneFlightControlView(Context context) {
        super(context);

        setOnTouchListener(this);
    }

    public DroneFlightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
    }

    public DroneFlightControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnTouchListener(this);
    }

    /**
     * Pushes the current flight state at once, so a new listener gets progress without waiting for
     * a drone event.
     */
    public void setFlightControlListener(FlightControlListener flightControlListener) {
        this.flightControlListener = flightControlListener;

        updateFlightViews(DroneManager.getDrone(), true);
    }

    /**
     * Armed shows land-now while holding, otherwise pause in AUTO mode or play; unarmed shows
     * take-off, pressed or not. The pause choice uses showPauseButton from the previous refresh.
     */
    private void setImage() {
        if (isArmed()) {

            if (progressBarActive()) {
                setImageResource(R.drawable.ab_land_now_pressed);
            } else {
                if (showPauseButton) {
                    setImageResource(R.drawable.ab_pause);
                } else {
                    setImageResource(R.drawable.ab_play_unselected);
                }
            }
        } else {
            if (progressBarActive()) {
                setImageResource(R.drawable.ab_take_off_press);
            } else {
                setImageResource(R.drawable.ab_take_off);
            }
        }

        // Passing false matters: updateFlightViews with true calls setImage again, so true here
        // would recurse without end. This refresh also reports progress to the listener.
        updateFlightViews(DroneManager.getDrone(), false);
    }

    /**
     * Runs every 30 ms while pressed. Unarmed, progress starts at once: after 1150 ms it is 1150 /
     * 2300 = 0.5. Armed, or with no drone, nothing shows for 300 ms: after 1300 ms progress is
     * (1300 - 300) / 2000 = 0.5.
     */
    Runnable processPressedRunnable = new Runnable() {
        @Override
        public void run() {

            if (DroneManager.getDrone() != null && !DroneManager.getDrone().getArmed()) {
                showProgress = true;
                progress = (float) (System.currentTimeMillis() - onPressedStarted) / (LONG_PRESSED + LONG_PRESSED_LENGTH);
            } else {
                if (System.currentTimeMillis() - onPressedStarted > LONG_PRESSED) {
                    showProgress = true;
                    progress = (float) (System.currentTimeMillis() - onPressedStarted - LONG_PRESSED) / LONG_PRESSED_LENGTH;
                }
            }

            // Once hold time passes 2300 ms the long press fires and onReleased removes this task;
            // otherwise the task reschedules itself.
            if (System.currentTimeMillis() - onPressedStarted - LONG_PRESSED - LONG_PRESSED_LENGTH > 0) {
                onReleased(false, true);
            } else {
                processPressedHandler.postDelayed(processPressedRunnable, 30);

            }

            // Redraws the icon, which also reports the new progress to the listener.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setImage();
                }
            });
        }
    };

    private boolean isArmed() {
        return DroneManager.getDrone() != null && DroneManager.getDrone().getArmed();
    }

    private boolean progressBarActive() {
        return showProgress;
    }

    private float getProgress() {
        return progress;
    }

    /**
     * Returns pressed, so true after ACTION_DOWN keeps the gesture coming to this view; after a
     * release or a completed hold it is false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // handle button activity
        switch ( event.getAction() & MotionEvent.ACTION_MASK ) {

            case MotionEvent.ACTION_DOWN: {
                onPressed();
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                onReleased(false, false);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A tap counts only if no hold completed and no progress was shown. Unarmed,
                // progress shows from the first task run, so ground taps normally give no click;
                // armed, a release within 300 ms clicks.
                boolean performClick = !performedLongClick && !showProgress;
                onReleased(performClick, false);
                break;
            }

            // Extra fingers are ignored; only the first pointer drives the button.
            case MotionEvent.ACTION_POINTER_DOWN: {

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {

                break;
            }
        }

        return pressed ;
    }

    /**
     * Starts a new hold: records its start, schedules the progress task and clears the flags left
     * by the previous hold before redrawing.
     */
    private void onPressed() {
        onPressedStarted = System.currentTimeMillis();
        pressed = true;

        processPressedHandler.post(processPressedRunnable);

        showProgress = false;
        performedLongClick = false;
        setImage();
    }

    /**
     * Ends a hold from touch or from the progress task: stops the task, hides progress, then runs
     * at most one of click and long click before redrawing.
     */
    private void onReleased(boolean performClick, boolean performLongPressed) {
        onPressedStopped = System.currentTimeMillis();

        pressed = false;

        processPressedHandler.removeCallbacks(processPressedRunnable);
        showProgress = false;

        if (performClick) {
            onClick();
        } else if (performLongPressed){
            // Set before onLongClick so the ACTION_UP that follows a completed hold is not taken
            // as a tap.
            performedLongClick = true;
            onLongClick();
        }

        setImage();
    }

    /**
     * Acts only in the air. The message reflects the mode before playPause toggles it, so a
     * mission not in AUTO reports resuming.
     */
    private void onClick() {
        Log.d("DroneFlightControl", "OnClick!");

        if (!isOnGround()) {
            if (flightControlListener != null) {
                if (isMissionPaused()) {
                    flightControlListener.onShowTempMessage("Resumed mission");
                } else {
                    flightControlListener.onShowTempMessage("Press and hold play to land now. Tap play to resume");
                }
            }
            playPause();
        }
    }

    /**
     * Branches on the cached armed flag: unarmed launches, armed lands.
     */
    private void onLongClick() {
        Log.d("DroneFlightControl", "OnLongClick!");

        if (isOnGround()) {
            launch();
            if (flightControlListener != null) {
                flightControlListener.onShowTempMessage("Take off started. Launch your drone.");
            }
        } else {
            land();
            if (flightControlListener != null) {
                flightControlListener.onShowTempMessage("Landing started.");
            }
        }
    }


    /**
     * Unless in the layout editor, seeds visibility, flags and icon from the current drone before
     * subscribing to connection, status and mission item events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            updateVisibility(DroneManager.getDrone());
            updateFlightViews(DroneManager.getDrone(), true);
            setImage();
        }

        DroneEventBus.addConnectionListener(this);
        DroneEventBus.addStatusListener(this);
        DroneEventBus.addMissionItemListener(this);
    }

    /**
     * Unsubscribes from the three event types added when attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DroneEventBus.removeConnectionListener(this);
        DroneEventBus.removeStatusListener(this);
        DroneEventBus.removeMissionItemListener(this);
    }

    /**
     * CONNECTION only changes visibility; STATUS refreshes flags, icon and visibility;
     * MISSION_ITEM may complete a pending plane launch.
     */
    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        switch (event) {
            case CONNECTION:
                updateVisibility(drone);
                break;

            case STATUS:
                updateFlightViews(drone, true);
                updateVisibility(drone);
                break;
            case MISSION_ITEM:
                checkLaunch(drone);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the button only for a drone that is connected or timed out; no drone or any other
     * state hides it.
     */
    private void updateVisibility(UserDrone drone) {
        if (drone == null ||
                (drone.getConnectionState() != UserDrone.ConnectionState.CONNECTED &&
                        drone.getConnectionState() != UserDrone.ConnectionState.TIMED_OUT)) {

            hide();
        } else {

            show();

        }
    }


    /**
     * Snapshot of drone state taken by updateFlightViews; isOnGround and isMissionPaused read
     * these, not the live drone.
     */
    boolean armed;
    boolean auto;
    boolean guided;
    boolean rtl;
    boolean land;

    /**
     * Equal to auto: AUTO mode shows pause, and any other armed mode shows play.
     */
    boolean showPauseButton;

    /**
     * All flags are false for a null drone, so the button then reads as on the ground with no
     * mission running.
     */
    private void updateFlightViews(UserDrone drone, boolean triggerInvalidate) {

        armed = drone != null && drone.getArmed();
        auto = drone != null && drone.getMode() == UserDrone.Mode.AUTO;
        guided = drone != null && drone.getMode() == UserDrone.Mode.GUIDED;
        rtl = drone != null && drone.getMode() == UserDrone.Mode.RTL;
        land = drone != null && drone.getMode() == UserDrone.Mode.LAND;

        showPauseButton = auto;

        if (flightControlListener != null) {
            flightControlListener.onProgressChanged(progressBarActive(), getProgress());
        }

        if (triggerInvalidate) {
            setImage();
        }
    }

    private boolean isOnGround() {
        return !armed;
    }

    private boolean isMissionPaused() {
        return !auto;
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Uses GONE, so the view takes no layout space, and hides homeItem with it when it is set and
     * visible.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }

        if (homeItem != null && homeItem.isVisible()) {
            homeItem.setVisible(false);
        }
    }



    /**
     * Toggles arming of the current drone; does nothing without one.
     */
    protected void onArmDisarm() {

        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            if (drone.getArmed()) {
                drone.disarm();
            } else {
                drone.arm();
            }
        }
    }


    /**
     * Pending plane launch: set after moving the mission to its take-off item, cleared by
     * checkLaunch once that item is current.
     */
    private boolean _requestLaunch;

    /**
     * Planes launch through their mission and first need a downloaded mission and an idle mission
     * transaction. Other vehicles arm and launch, then start the mission one second later.
     */
    protected void launch() {
        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            if (drone.getVehicleType().isPlane()) {
                Mission mission = drone.getMission();
                if (mission == null) {
                    App.toast("Cannot launch drone.  Please wait until mission has finished downloading.");
                } else if (!drone.isMissionIdle()) {
                    App.toast("Cannot launch drone.  Please wait until current mission transaction is finished.");
                } else if (mission.getCurrentItem() instanceof TakeoffMissionCommand) {
                    drone.armAndRunMission();
                } else {
                    // 22 = MAVLink NAV_TAKEOFF command
                    int takeOffAlt = mission.indexOf(22);
                    // Found: move the mission to that item and let the resulting MISSION_ITEM
                    // event run checkLaunch to arm and start.
                    if (takeOffAlt >= 0) {
                        drone.setCurrentMissionItem(takeOffAlt);
                        _requestLaunch = true;
                    } else {
                        App.toast("Can not take off without a mission set to drone");
                    }
                }
            } else {
                drone.armAndLaunch();
                // The delay runs on a handler for the calling thread's looper, using the drone
                // captured at launch time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drone.runMission();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Arms and runs only when a launch is pending and the current item is a take-off command or
     * take-off sequence; otherwise the request stays pending for the next event.
     */
    private void checkLaunch(UserDrone drone) {
        if (_requestLaunch &&
                ((drone != null && drone.getMission() != null && drone.getMission().getCurrentItem() instanceof TakeoffMissionCommand) || (drone != null && drone.getMission() != null && drone.getMission().getCurrentItem() instanceof TakeOffSequence))) {
            drone.armAndRunMission();
            _requestLaunch = false;
        }
    }

    /**
     * Adds the showLoiter argument only when true, so otherwise the dialog gets no arguments.
     */
    private void showTakeoffDialog(boolean showLoiter) {
        FragmentManager fm = getActivity().getFragmentManager();
        TakeoffDialogFragment taskoffDialogFragment = new TakeoffDialogFragment();
        if (showLoiter) {
            Bundle args = new Bundle();
            args.putBoolean("showLoiter", true);
            taskoffDialogFragment.setArguments(args);
        }
        taskoffDialogFragment.show(fm, "takeoff");
    }

    /**
     * Planes use the same guards as launch; with a land-start item they land directly, otherwise
     * the user picks a landing in the dialog. Other vehicles land at once.
     */
    protected void land() {
        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {

            if (drone.getVehicleType().isPlane()) {
                Mission mission = drone.getMission();
                if (mission == null) {
                    App.toast("Cannot land drone.  Please wait until mission has finished downloading.");
                } else if (!drone.isMissionIdle()) {
                    App.toast("Cannot land drone.  Please wait until current mission transaction is finished.");
                } else {
                    // 189 = MAVLink DO_LAND_START command
                    int landAlt = mission.indexOf(189);
                    if (landAlt >= 0) {
                        drone.land();
                    } else {
                        showLandingDialog();
                    }
                }
            } else {
                drone.land();
            }
        }
    }

    /**
     * Like land, but a plane always gets the landing dialog once the guards pass; it returns true
     * in every case.
     */
    protected boolean onLauchLongClick() {
        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {

            if (drone.getVehicleType().isPlane()) {
                Mission mission = drone.getMission();
                if (mission == null) {
                    App.toast("Cannot land drone.  Please wait until mission has finished downloading.");
                } else if (!drone.isMissionIdle()) {
                    App.toast("Cannot land drone.  Please wait until current mission transaction is finished.");
                } else {
                    showLandingDialog();
                }
            } else {
                drone.land();
            }
        }
        return true;
    }

    private void showLandingDialog() {
        FragmentManager fm = getActivity().getFragmentManager();
        LandingDialogFragment fragment = new LandingDialogFragment();
        fragment.show(fm, "landing");
    }

    /**
     * AUTO mode pauses; any other mode runs the mission.
     */
    protected void playPause() {
        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            if (drone.getMode() == UserDrone.Mode.AUTO) {
                drone.pauseMission();
            } else {
                drone.runMission();
            }
        }
    }

    protected void home() {
        final UserDrone drone = DroneManager.getDrone();
        if (drone != null) {
            drone.returnToLaunch();
        }
    }

    /**
     * Walks the ContextWrapper chain to the first Activity and returns null if none is found.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
}
