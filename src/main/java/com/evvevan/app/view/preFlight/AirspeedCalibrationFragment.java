/*
 * A dialog runs a five-second countdown, then asks the current drone to calibrate its airspeed
 * sensor, while a second ring follows live airspeed. A CalibrationStage value drives everything.
 * onCalibrateClick moves between Start and Running, and animateRunnable ticks on a Handler. Its
 * last tick sets Completed and sends the request, and command callbacks then move to Success or
 * Failure. The go-to-stage methods run fades whose end listeners set the stage, clear animating
 * and call a CompletedCallback. Stage and tick count survive recreation, and the bus listeners are
 * registered only between onStart and onStop.
 */
package com.evvevan.app.view.preFlight;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.drone.DroneEventBus;
import com.evvevan.app.model.drone.DroneManager;
import com.evvevan.app.model.drone.UserDrone;
import com.evvevan.app.view.AnimatedSuccessFailView;
import com.evvevan.app.view.CalibrationCircleView;

import java.text.DecimalFormat;

public class AirspeedCalibrationFragment extends DialogFragment implements DroneEventBus.Listener, DroneEventBus.CommandListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in the restore branch of
     * onCreateView.
     */
    private static final String KEY_STAGE = "stage";
    private static final String KEY_COUNTDOWN = "count down";
    /**
     * Tick length in ms. With COUNTDOWN_COUNT of 50 ticks, the countdown lasts 100 × 50 = 5000 ms,
     * the 5 seconds shown by the timer text.
     */
    private static final int COUNTDOWN_INTERVAL = 100;
    private static final int COUNTDOWN_COUNT = 50;

    /**
     * Number of ticks already run, from 0 up to COUNTDOWN_COUNT. It is saved with the stage, so a
     * restored Running countdown carries on from the same tick.
     */
    private int countDownId = 0;
    /**
     * Starts as NA. onCalibrateClick picks its branch from this value, and the fade listeners, the
     * start callback and the last tick change it.
     */
    CalibrationStage stage = CalibrationStage.NA;


    @InjectView(R.id.calibrate_button)
    protected FloatingActionButton _calibrateButton;
    @InjectView(R.id.calibration_layout)
    protected RelativeLayout _calibrationLayout;
    @InjectView(R.id.tvTimerNumber)
    TextView tvTimerNumber;
    @InjectView(R.id.calibrationCircleTimer)
    CalibrationCircleView calibrationCircleTimer;
    @InjectView(R.id.tvAirSpeedNumber)
    TextView tvAirSpeedNumber;
    @InjectView(R.id.calibrationCircleAirSpeed)
    CalibrationCircleView calibrationCircleAirSpeed;
    @InjectView(R.id.calibrationCircleTimerBack)
    ImageView calibrationCircleTimerBack;
    @InjectView(R.id.animatedSuccessFail)
    AnimatedSuccessFailView animatedSuccessFail;


    /**
     * Set just before a go-to method starts a fade and cleared in that fade's end listener. Only
     * the start branch of onCalibrateClick reads it.
     */
    boolean animating = false; //if animating, don't allow another animation to start.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate
        View layout = inflater.inflate(R.layout.view_airspeed_calibration, container, false);
        // The fields must be bound before the listeners and the restore code below use them.
        ButterKnife.inject(this, layout);

        calibrationCircleTimer.setPercentChangeListener(new CalibrationCircleView.PercentChangeListener() {

            @Override
            public void onChange(float percent) {
                DecimalFormat df = new DecimalFormat("0.#");
                // percent is the share of the ring still left, scaled by 5 s. For example, 0.5
                // gives 2.5, shown as "2.5". The "0.#" pattern keeps at most one decimal and drops
                // a trailing zero, so 1.0 shows as "1".
                float secondsLeft = percent * (COUNTDOWN_INTERVAL * COUNTDOWN_COUNT / 1000f);
                tvTimerNumber.setText(df.format(secondsLeft));
            }
        });

        // The airspeed ring needs no text from its animation, because onDroneEvent writes the
        // number directly.
        calibrationCircleAirSpeed.setPercentChangeListener(new CalibrationCircleView.PercentChangeListener() {

            @Override
            public void onChange(float percent) {
            }
        });

        //Restore
        if (savedInstanceState != null) {

            // Reads back the stage and tick that onSaveInstanceState stored, then rebuilds the
            // screen that belongs to that stage.
            stage = (CalibrationStage) savedInstanceState.getSerializable(KEY_STAGE);
            countDownId = savedInstanceState.getInt(KEY_COUNTDOWN);

            if (stage == CalibrationStage.Running) {

                // The Start screen is rebuilt first because setUpStart resets both rings. Its
                // callback, run when the fade ends, then restores Running, moves the ring to the
                // saved position and restarts the ticks.
                setUpStart(true, new CompletedCallback() {
                    @Override
                    public void Completed() {
                        _calibrateButton.setImageResource(R.drawable.ic_btn_pause);
                        stage = CalibrationStage.Running;

                        // Example: 20 saved ticks give 20 / 50 = 0.4 elapsed, so the ring is set
                        // to 0.6. The runnable then goes on counting from tick 21.
                        float percent = countDownId / ((float) COUNTDOWN_COUNT);
                        calibrationCircleTimer.setCurrentPercent(1f - percent);   //Want to decrement
                        calibrationCircleTimer.setSecondsPerRotation(5f);
                        // onStart already posted a tick chain for the restored Running stage.
                        // Removing it first keeps a single chain; two chains would each increment
                        // countDownId and run the countdown twice as fast.
                        handler.removeCallbacks(animateRunnable);
                        handler.post(animateRunnable);
                    }
                });
            } else if (stage == CalibrationStage.Start) {
                setUpStart(true, new CompletedCallback() {
                    @Override
                    public void Completed() {
                    }
                });
            } else if (stage == CalibrationStage.Success) {
                // Result screens come back with a zero-length fade. setupResult's end listener
                // still sets the stage and shows the status icon.
                setupResult(false, new CompletedCallback() {
                    @Override
                    public void Completed() {
                    }
                }, R.drawable.orange_circle, CalibrationStage.Success, AnimatedSuccessFailView.Status.Success, R.color.evvevan_orange);
            } else if (stage == CalibrationStage.Failure) {
                setupResult(false, new CompletedCallback() {
                    @Override
                    public void Completed() {
                    }
                }, R.drawable.red_circle, CalibrationStage.Failure, AnimatedSuccessFailView.Status.Failure, R.color.evvevan_red);
            }

        } else {
            // A new dialog starts at NA, which is not Start, so this runs setUpStart with no fade;
            // its listener then sets Start.
            goToStartStage(false, new CompletedCallback() {
                @Override
                public void Completed() {
                }
            });
        }
        // Animation end listeners run while the views are drawn, after this method returns. A
        // restored result icon is therefore shown after this hide.
        animatedSuccessFail.hide();
        return layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Evvevan_Dark);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drone and command events are received only while the fragment is started, because onStop
        // removes both listeners.
        DroneEventBus.addCommandListener(this);
        DroneEventBus.addLocationListener(this);
        // Restarts the countdown after a stop. Removing first ensures only one tick chain runs.
        if (stage == CalibrationStage.Running) {
            handler.removeCallbacks(animateRunnable);
            handler.post(animateRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DroneEventBus.removeCommandListerner(this);
        DroneEventBus.removeLocationListener(this);
        // countDownId keeps its value and stage stays Running, so onStart continues from the same
        // tick.
        handler.removeCallbacks(animateRunnable);
    }



    @OnClick(R.id.calibrate_button)
    protected void onCalibrateClick() {
        // Every action, pause included, needs a connected drone. Otherwise only a toast appears
        // and the stage is unchanged.
        UserDrone drone = DroneManager.getDrone();
        if (drone == null || !drone.hasConnection()) {
            App.toast("You must be connected to a drone to calibrate sensors.");
        } else {
            //pressed start
            if (!animating && (stage == CalibrationStage.Start || stage == CalibrationStage.NA || stage == CalibrationStage.Success)) {
                // From Start the callback runs at once. From NA or Success the Start screen is
                // faded in first. The callback switches to Running, resets the tick count to 0 and
                // posts the first tick immediately.
                goToStartStage(true, new CompletedCallback() {

                    @Override
                    public void Completed() {
                        _calibrateButton.setImageResource(R.drawable.ic_btn_pause);
                        stage = CalibrationStage.Running;
                        calibrationCircleTimer.setCurrentPercent(1f);
                        calibrationCircleTimer.setSecondsPerRotation(5f);

                        countDownId = 0;
                        handler.postDelayed(animateRunnable, 0);
                    }
                });
                //Pressed pause
            } else if (stage == CalibrationStage.Running) {
                // Pause returns to the Start screen without a fade and stops the ticks. A later
                // start counts from tick 0 again, because the start callback resets countDownId.
                goToStartStage(false, new CompletedCallback() {
                    @Override
                    public void Completed() {

                    }
                });
                handler.removeCallbacks(animateRunnable);
            } else if (stage == CalibrationStage.Failure) {
                goToStartStage(false, new CompletedCallback() {

                    @Override
                    public void Completed() {

                    }
                });
            }
        }
    }

    /**
     * Built together with the fragment, so it posts to the looper of the thread that creates the
     * fragment; every tick runs there.
     */
    Handler handler = new Handler();

    Runnable animateRunnable = new Runnable() {
        public void run() {
            countDownId++;

            // Example: tick 10 gives (5000 − 10 × 100) / 5000 = 0.8 of the ring left, and tick 50
            // gives 0.
            float percent = ((5000 - countDownId * COUNTDOWN_INTERVAL) / 5000F);

            calibrationCircleTimer.setTargetPercent(percent);

            // Reposts itself every 100 ms until tick 50. Then the ring is forced to 0 and
            // calibration is requested. With no drone, nothing is sent and it moves to Failure.
            if (countDownId < COUNTDOWN_COUNT) {
                handler.postDelayed(animateRunnable, COUNTDOWN_INTERVAL);
            } else {
                calibrationCircleTimer.setCurrentPercent(0f);

                // Completed holds the stage until onCommandSucceed or onCommandError moves it to a
                // result.
                stage = CalibrationStage.Completed;
                UserDrone drone = DroneManager.getDrone();
                if (drone != null)
                    drone.calibrateAirspeed();
                else
                    goToFailStage(true, new CompletedCallback() {
                        @Override
                        public void Completed() {
                        }
                    });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending tick and any other message on this handler, so none of them runs
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * The event type is not checked, so any event refreshes both the ring and the number. The ring
     * takes its value from getPercentFromAirSpeed, and the text shows at most one decimal.
     */
    @Override
    public void onDroneEvent(UserDrone drone, DroneEventBus.Event event) {
        //if airspeed event update airspeed
        if (drone.hasAirspeed()) {
            calibrationCircleAirSpeed.setTargetPercent(this.getPercentFromAirSpeed(drone.getAirspeed()));
            DecimalFormat df = new DecimalFormat("0.#");
            tvAirSpeedNumber.setText(df.format(drone.getAirspeed()));
        } else {
            calibrationCircleAirSpeed.setCurrentPercent(0f);
            tvAirSpeedNumber.setText(R.string.airspeed_not_available_value);
        }
    }


    /**
     * Any command error heard while listening moves to Failure, whatever the stage. If the stage
     * is already Failure, only the empty callback runs.
     */
    @Override
    public void onCommandError(String errorMsg) {

        goToFailStage(true, new CompletedCallback() {
            @Override
            public void Completed() {

            }
        });
    }

    /**
     * Any successful command heard while listening moves to Success, whatever the stage was.
     */
    @Override
    public void onCommandSucceed() {
        goToSuccessStage(true, new CompletedCallback() {
            @Override
            public void Completed() {
            }
        });
    }

    /**
     * Maps airspeed onto the ring as log2(1 + airSpeed) / 4, so low speeds take up more of the
     * ring. For example, 0 gives 0, 3 gives 2 / 4 = 0.5 and 15 gives 4 / 4 = 1.0. Speeds above 15
     * give values above 1.
     */
    public static float getPercentFromAirSpeed(float airSpeed) {

        double logAirSpeed = Math.log(1f + airSpeed) / Math.log(2.0);
        float maxLog = 4;

        return (float) (logAirSpeed / maxLog);
    }

    /**
     * When the stage is already Start, the callback runs at once. Otherwise it runs from
     * setUpStart's fade end listener, after the stage has become Start.
     */
    public void goToStartStage(boolean animate, CompletedCallback callback) {
        if (stage == CalibrationStage.Start) {
            callback.Completed();
        } else {
            animating = true;
            setUpStart(animate, callback);
        }
    }


    /**
     * Resets the timer ring to full and the airspeed ring to empty, shows both rings and both
     * numbers, and hides the status icon. The button gets the orange tint and the play icon. The
     * back circle fades out from fully opaque when leaving a result stage; otherwise it starts
     * transparent. Either way its end listener hides the circle, sets Start and runs the callback.
     */
    public void setUpStart(boolean animate, final CompletedCallback callback) {

        calibrationCircleTimer.setCurrentPercent(1f);
        calibrationCircleTimer.setSecondsPerRotation(5f);
        calibrationCircleAirSpeed.setCurrentPercent(0);
        calibrationCircleAirSpeed.setSecondsPerRotation(0.5f);

        final AlphaAnimation alphaAnimationTimer = new AlphaAnimation(
                stage == CalibrationStage.Success || stage == CalibrationStage.Failure ? 1f : 0f,
                0f
        );

        // A duration of 0 still reaches the end listener, so callers that pass false get the same
        // stage change.
        alphaAnimationTimer.setDuration(animate ? FADE_IN_LENGTH : 0);

        alphaAnimationTimer.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                calibrationCircleTimerBack.setVisibility(View.INVISIBLE);
                stage = CalibrationStage.Start;
                callback.Completed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        calibrationCircleTimerBack.clearAnimation();
        calibrationCircleTimerBack.startAnimation(alphaAnimationTimer);
        calibrationCircleTimer.setVisibility(View.VISIBLE);
        calibrationCircleAirSpeed.setVisibility(View.VISIBLE);
        tvTimerNumber.setVisibility(View.VISIBLE);
        tvAirSpeedNumber.setVisibility(View.VISIBLE);
        animatedSuccessFail.hide();
        _calibrateButton.setBackgroundTintList(new ColorStateList(
                new int[][]{{0}},
                new int[]{ContextCompat.getColor(getActivity(), R.color.evvevan_orange)}
        ));
        _calibrateButton.setImageResource(R.drawable.ic_play_arrow_24dp);
    }

    /**
     * At Success the callback runs at once. Otherwise setupResult shows the orange circle and sets
     * Success when its fade ends.
     */
    private void goToSuccessStage(boolean animate, CompletedCallback callback) {
        if (stage == CalibrationStage.Success) {
            callback.Completed();
        } else {
            animating = true;
            setupResult(animate, callback, R.drawable.orange_circle, CalibrationStage.Success, AnimatedSuccessFailView.Status.Success, R.color.evvevan_orange);
        }
    }

    /**
     * The back circle takes the result drawable and fades in. When that fade ends, stage becomes
     * newStage, animating clears, the callback runs and the status icon appears. Meanwhile the
     * timer ring fades out, and its listener hides the ring and the timer number. The button gets
     * the result tint and the retry icon.
     */
    private void setupResult(boolean animate, final CompletedCallback callback, @DrawableRes int backgroundCircleColor, final CalibrationStage newStage, final AnimatedSuccessFailView.Status status, int buttonBackgroundColor) {


        calibrationCircleTimerBack.setVisibility(View.VISIBLE);
        calibrationCircleTimerBack.setImageResource(backgroundCircleColor);
        final AlphaAnimation alphaAnimationTimer = new AlphaAnimation(
                0f,
                1f
        );
        alphaAnimationTimer.setDuration(animate ? FADE_IN_LENGTH : 0);
        alphaAnimationTimer.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                stage = newStage;
                callback.Completed();

                animatedSuccessFail.showStatus(status);

                //Animate in
                AlphaAnimation alphaAnimationStatus = new AlphaAnimation(
                        0f,
                        1f
                );

                alphaAnimationStatus.setDuration(animate ? FADE_IN_LENGTH : 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        calibrationCircleTimerBack.clearAnimation();
        calibrationCircleTimerBack.startAnimation(alphaAnimationTimer);

        //fade out
        final AlphaAnimation alphaRingTimer = new AlphaAnimation(
                stage == CalibrationStage.Success || stage == CalibrationStage.Failure ? 0f : 1f,
                0f
        );

        alphaRingTimer.setDuration(animate ? FADE_IN_LENGTH : 0);

        alphaRingTimer.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calibrationCircleTimer.setVisibility(View.INVISIBLE);
                tvTimerNumber.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        calibrationCircleTimer.clearAnimation();
        calibrationCircleTimer.startAnimation(alphaRingTimer);
        tvTimerNumber.clearAnimation();
        _calibrateButton.setBackgroundTintList(new ColorStateList(
                new int[][]{{0}},
                new int[]{ContextCompat.getColor(getActivity(), buttonBackgroundColor)}
        ));
        _calibrateButton.setImageResource(R.drawable.ic_success_retry);
    }

    /**
     * At Failure the callback runs at once. Otherwise setupResult shows the red circle and sets
     * Failure when its fade ends.
     */
    private void goToFailStage(boolean animate, CompletedCallback callback) {
        if (stage == CalibrationStage.Failure) {
            callback.Completed();
        } else {
            animating = true;
            setupResult(animate, callback, R.drawable.red_circle, CalibrationStage.Failure, AnimatedSuccessFailView.Status.Failure, R.color.evvevan_red);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreateView reads both values back; the enum is stored as a Serializable.
        outState.putInt(KEY_COUNTDOWN, countDownId);
        outState.putSerializable(KEY_STAGE, stage);
    }

    /**
     * Called once the stage change it was given has finished: at once when nothing changes,
     * otherwise from a fade end listener.
     */
    public interface CompletedCallback {
        public abstract void Completed();
    }

    /**
     * Fade length in ms for every animated stage change; unanimated changes use 0.
     */
    private static final int FADE_IN_LENGTH = 250;


    /**
     * NA is the initial stage. Completed is set on the last tick and lasts while the calibration
     * request awaits its result.
     */
    enum CalibrationStage {
        NA, Start, Running, Success, Completed, Failure
    }
}
