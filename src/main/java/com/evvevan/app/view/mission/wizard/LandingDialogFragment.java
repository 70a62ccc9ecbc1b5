/*
 * Shows a dialog where the user edits a landing sequence's entry altitude, loiter radius, approach
 * altitude and touchdown altitude in feet, and reports them in meters to the host activity.
 * Defaults are held in meters and come from LandingSequence constants or from the fragment
 * arguments; they are converted to feet for display. onAttach binds the host as Listener before
 * the Create button can be pressed. onCreateDialog injects the views before it fills them.
 */
package com.evvevan.app.view.mission.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.R;
import com.evvevan.app.model.mission.LandingSequence;
import com.evvevan.app.util.UnitUtil;

public class LandingDialogFragment extends DialogFragment {

    /** The listener interface that the dialog's creator must implement. */
    public interface Listener {
        /**
         * Receives all four values already converted from the feet typed by the user to meters, in
         * the order entry altitude, radius, final altitude, touchdown altitude.
         */
        public void onCreateLandingMission(float initAlt, float initRadius, float finalAlt, float touchdownAlt);
    }

    public static final String ALTITUDE_KEY = "altitude";

    /**
     * Argument keys for the four defaults; each value is a float in meters.
     */
    public static final String DEFAULT_INITIAL_ALT = "default initial alt";
    public static final String DEFAULT_INITIAL_RADIUS = "default initial radius";
    public static final String DEFAULT_FINAL_ALT = "default final alt";
    public static final String DEFAULT_TOUCH_DOWN_ALT = "default touch down alt";

    private float defaultInitialAlt = LandingSequence.DEFAULT_ENTRY_ALT_M;
    private float defaultInitialRadius =  LandingSequence.DEFAULT_LOITER_RADIUS_M;
    private float defaultFinalAlt =  LandingSequence.DEFAULT_APPROACH_ALT_M;
    /**
     * Touchdown defaults to 0 m when no arguments are given.
     */
    private float defaultTouchDownAlt = 0;

    private Listener _listener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_landing, null);
        // Views must be injected before the setText calls below and before any button click reads
        // them.
        ButterKnife.inject(this, layout);

        Bundle args = getArguments();
        if (args != null) {
            // When arguments exist, every default is replaced: a key absent from the bundle reads
            // as 0f rather than keeping the LandingSequence constant.
            defaultInitialAlt = args.getFloat(DEFAULT_INITIAL_ALT);
            defaultInitialRadius = args.getFloat(DEFAULT_INITIAL_RADIUS);
            defaultFinalAlt = args.getFloat(DEFAULT_FINAL_ALT);
            defaultTouchDownAlt = args.getFloat(DEFAULT_TOUCH_DOWN_ALT);
        }

        builder.setView(layout);

        builder.setTitle("Landing Parameters");

        // Add action buttons
        builder.setPositiveButton("Create landing", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Each field must hold text Float.valueOf accepts; an empty or non-numeric field
                // is rejected and no landing mission is created.
                try {
                    // All four fields are parsed before the call, so a single bad field throws
                    // before the listener sees any value.
                    _listener.onCreateLandingMission(
                        UnitUtil.ftToM(Float.valueOf(_initialAltitude.getText().toString())),
                        UnitUtil.ftToM(Float.valueOf(_initialRadius.getText().toString())),
                        UnitUtil.ftToM(Float.valueOf(_finalAltitude.getText().toString())),
                        UnitUtil.ftToM(Float.valueOf(_touchdownAltitude.getText().toString())));
                } catch (NumberFormatException e) {
                    // The toast is the only feedback, because AlertDialog buttons dismiss the
                    // dialog after onClick returns.
                    Toast.makeText(getActivity(), "Invalid number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Set initial text values
        _initialAltitude.setText(String.valueOf(UnitUtil.mToFt(defaultInitialAlt)));
        _initialRadius.setText(String.valueOf(UnitUtil.mToFt(defaultInitialRadius)));
        // Display converts meters to feet, the inverse of the ftToM applied on submit, so an
        // untouched field returns roughly the same meters it started with.
        _finalAltitude.setText(String.valueOf(UnitUtil.mToFt(defaultFinalAlt)));
        _touchdownAltitude.setText(String.valueOf(UnitUtil.mToFt(defaultTouchDownAlt)));

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

          try {
              // A listener that is already set is kept; otherwise the host activity itself must
              // implement Listener.
              if (_listener == null) {
                  _listener = (Listener) activity;
              }
          } catch (ClassCastException e) {
              // The exception is rethrown with the activity named, so a host without the interface
              // fails at attach time with a readable message.
              throw new ClassCastException(activity.toString()
                      + " must implement Listener.");
          }
    }

    @InjectView(R.id.dialog_initial_altitude)  protected EditText  _initialAltitude;
    @InjectView(R.id.dialog_initial_radius)    protected EditText  _initialRadius;
    @InjectView(R.id.dialog_final_altitude)    protected EditText  _finalAltitude;
    @InjectView(R.id.dialog_touchdown_altitude)  protected EditText  _touchdownAltitude;

}
