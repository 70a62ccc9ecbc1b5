package com.evvevan.app.view.mission.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evvevan.app.App;
import com.evvevan.app.R;
import com.evvevan.app.model.equip.Drone;

/**
 * Dialog that collects takeoff, and optionally loiter, parameters and passes them to the host
 * unconverted.
 */
public class TakeoffDialogFragment extends DialogFragment {

    /** The listener interface that the dialog's creator must implement. */
    public interface Listener {
        public void onAddTakeoffToMission(float takeoffAlt, float pitch, float loiterAlt, float loiterRadius);
    }

    /**
     * Boolean argument; when true, the loiter altitude and radius fields are shown.
     */
    public static final String SHOW_LOITER_KEY = "showLoiter";

    public static String DEFAULT_ALTITUDE = "default altitude";
    public static String DEFAULT_PITCH = "default pitch";

    /**
     * The preference is read as an int but shown as a float. For example, 400 displays as "400.0".
     */
    private float defaultAltitude = App.UserSettings.parseInt(
        R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt);

    private float defaultPitch = 30;

    private boolean isCopter;
    private Listener _listener;

    /** Override to create an AlertDialog according to user input. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        boolean showLoiter = false;
        Bundle args = getArguments();
        if (args != null && args.getBoolean(SHOW_LOITER_KEY))
            showLoiter = true;

        // The preferred drone's pitch is the default only without arguments. With arguments, a
        // missing DEFAULT_PITCH or DEFAULT_ALTITUDE key reads as 0.
        Drone drone = Drone.selectPrefDrone();
        defaultPitch = drone.takeOffPitchDegrees;

        if (args != null) {
            defaultAltitude = args.getFloat(DEFAULT_ALTITUDE);
            defaultPitch    = args.getFloat(DEFAULT_PITCH);

            // When the "drone type" argument is true, the pitch label and field are hidden.
            // Without arguments it stays false.
            isCopter = args.getBoolean("drone type");
        }

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_takeoff, null);
        // Must precede the setText and setVisibility calls below, which use the injected fields.
        ButterKnife.inject(this, layout);

        builder.setView(layout);

        builder.setTitle("Take Off Parameters");

        // Add action buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Values pass through as typed, with no feet-to-meters conversion. Hidden pitch
                // and loiter fields are parsed too, so they must keep numeric text. An empty or
                // non-numeric field adds nothing to the mission.
                try {
                    _listener.onAddTakeoffToMission(
                            Float.valueOf(_takeoffAltitude.getText().toString()),
                            Float.valueOf(_pitch.getText().toString()),
                            Float.valueOf(_loiterAltitude.getText().toString()),
                            Float.valueOf(_loiterRadius.getText().toString()));
                } catch (NumberFormatException e) {
                    Toast.makeText(((Dialog) dialog).getContext(), "Please enter a number in every field",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Set initial text values
        _takeoffAltitude.setText(String.valueOf(defaultAltitude));
        _pitch.setText(String.valueOf(defaultPitch));

        // Loiter altitude starts from the takeoff-altitude preference, not from the
        // DEFAULT_ALTITUDE argument.
        _loiterAltitude.setText(String.valueOf(App.UserSettings.parseInt(R.string.pref_key_drone_takeoff_alt, R.integer.pref_default_drone_takeoff_alt)));
        // Unlike the other fields, this seed comes from no preference or argument.
        _loiterRadius.setText("200");

        //set the state of the views
        _pitchLabel.setVisibility(isCopter ? View.GONE : View.VISIBLE);
        _pitch.setVisibility(isCopter ? View.GONE : View.VISIBLE);
        _loiterAltitudeLabel.setVisibility(showLoiter ? View.VISIBLE : View.GONE);
        _loiterAltitude.setVisibility(showLoiter ? View.VISIBLE : View.GONE);
        _loiterRadiusLabel.setVisibility(showLoiter ? View.VISIBLE : View.GONE);
        _loiterRadius.setVisibility(showLoiter ? View.VISIBLE : View.GONE);

        return builder.create();
    }

    // Override the Fragment.onAttach() method to instantiate the Listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the Listener so we can send events to the host
            if (_listener == null)
                _listener = (Listener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement Listener.");
        }
    }

    @InjectView(R.id.dialog_takeoff_altitude)  protected EditText  _takeoffAltitude;
    @InjectView(R.id.dialog_takeoff_pitch_label)  protected TextView  _pitchLabel;
    @InjectView(R.id.dialog_takeoff_pitch)  protected EditText  _pitch;
    @InjectView(R.id.dialog_loiter_altitude_label)  protected TextView  _loiterAltitudeLabel;
    @InjectView(R.id.dialog_loiter_altitude)  protected EditText  _loiterAltitude;
    @InjectView(R.id.dialog_loiter_radius_label)  protected TextView  _loiterRadiusLabel;
    @InjectView(R.id.dialog_loiter_radius)  protected EditText  _loiterRadius;

}
