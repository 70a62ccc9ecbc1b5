/*
 * Binds eight views from the fragment's layout to its fields and routes clicks on the calibrate
 * button to onCalibrateClick. Reset sets those same fields back to null.
 */
package com.evvevan.app.view.preFlight;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evvevan.app.R;
import com.evvevan.app.view.AnimatedSuccessFailView;
import com.evvevan.app.view.CalibrationCircleView;

public class AirspeedCalibrationFragment$$ViewInjector {
    /**
     * Each id is looked up under source through the finder, cast to the field's declared type and
     * stored on target. The description string names the field, and for the button also the bound
     * method. With a required lookup, a missing id fails here rather than leaving a field null. No
     * lookup depends on an earlier one, so the order of the steps does not matter.
     */
    public static void inject(ButterKnife.Finder finder, final AirspeedCalibrationFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.calibrate_button, "field '_calibrateButton' and method 'onCalibrateClick'");
        target._calibrateButton = (FloatingActionButton) view;
        // The listener ignores the clicked view and calls the fragment method. Every click on the
        // button therefore reaches onCalibrateClick, whatever the calibration stage is; that
        // method does its own checks.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {

                        target.onCalibrateClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.calibration_layout, "field '_calibrationLayout'");
        target._calibrationLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.tvTimerNumber, "field 'tvTimerNumber'");
        target.tvTimerNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.calibrationCircleTimer, "field 'calibrationCircleTimer'");
        target.calibrationCircleTimer = (CalibrationCircleView) view;
        view = finder.findRequiredView(source, R.id.tvAirSpeedNumber, "field 'tvAirSpeedNumber'");
        target.tvAirSpeedNumber = (TextView) view;
        view = finder.findRequiredView(source, R.id.calibrationCircleAirSpeed, "field 'calibrationCircleAirSpeed'");
        target.calibrationCircleAirSpeed = (CalibrationCircleView) view;
        view = finder.findRequiredView(source, R.id.calibrationCircleTimerBack, "field 'calibrationCircleTimerBack'");
        target.calibrationCircleTimerBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.animatedSuccessFail, "field 'animatedSuccessFail'");
        target.animatedSuccessFail = (AnimatedSuccessFailView) view;
    }

    /**
     * Clears every field that inject set, in the same order. Call it once the view hierarchy is
     * discarded, so the fragment keeps no reference to old views.
     */
    public static void reset(AirspeedCalibrationFragment target) {
        target._calibrateButton = null;
        target._calibrationLayout = null;
        target.tvTimerNumber = null;
        target.calibrationCircleTimer = null;
        target.tvAirSpeedNumber = null;
        target.calibrationCircleAirSpeed = null;
        target.calibrationCircleTimerBack = null;
        target.animatedSuccessFail = null;
    }
}
