/*
 * Lets the user create or edit a drone profile (its name, connection, maximum landing descent rate
 * and takeoff pitch), then saves it and switches the activity to the drone profiles tab. onCreate
 * resolves the Drone from the arguments, and onCreateView fills the injected views from it; a
 * missing profile dismisses the dialog and yields no view. The chosen connection id lives in
 * _connectionId and survives recreation through onSaveInstanceState. setConnection or the popup's
 * delete item changes it, and updateConnectionViews redraws the rows from it. Nothing is written
 * to the Drone until onSaveClicked, which copies every field at once.
 */
package com.evvevan.app.view.equip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evvevan.app.App;
import com.evvevan.app.MainActivity;
import com.evvevan.app.R;
import com.evvevan.app.model.equip.Connection;
import com.evvevan.app.model.equip.Drone;
import com.evvevan.app.util.Blog;
import com.evvevan.app.view.NavigationDrawerView;

public class DroneProfileEditFragment extends DialogFragment {
    public static final String DRONE_PROFILE_ADD_EDIT_TAG_KEY = "AddEditDroneProfileFragmentTag";
    public static final String DRONE_KEY = "droneId";
    private static final String CONNECTION_KEY = "connectionId";
    private static final int INVALID_CONNECTION = -1;
    private static final int INVALID_DRONE = -1;
    /**
     * Each seek bar's progress is stored as an offset above its floor, so progress 0 means 10 for
     * descent and 20 for pitch. The ceilings clamp stored values before they are shown.
     */
    public static final double LANDING_DESCENT_FLOOR = 10.0f;
    public static final double LANDING_DESCENT_CEILING = 40.0f;
    public static final double TAKEOFF_PITCH_FLOOR = 20.0f;
    public static final double TAKEOFF_PITCH_CEILING = 40.0f;

    @InjectView(R.id.drone_profile_action_bar) protected Toolbar toolbar;
    @InjectView(R.id.connection_device_layout) protected View _connectionDeviceLayout;
    @InjectView(R.id.xrd_layout) protected RelativeLayout _xrdLayout;
    @InjectView(R.id.new_connection_layout) protected RelativeLayout _newConnectionLayout;
    @InjectView(R.id.usb_layout) protected RelativeLayout _usbLayout;
    @InjectView(R.id.network_layout) protected RelativeLayout _networkLayout;
    @InjectView(R.id.xrd_name) protected TextView _xrdName;
    @InjectView(R.id.drone_profile_name) protected EditText _droneProfileName;
    @InjectView(R.id.connection_device) protected TextView _connectionDeviceLabel;
    @InjectView(R.id.button_new_connection) protected ImageView _newConnectionImage;
    @InjectView(R.id.save) protected Button _save;
    @InjectView(R.id.decent_rate_seek_bar) protected SeekBar decentRateSeekBar;
    @InjectView(R.id.max_decent_rate) protected TextView _MaxDecentRate;
    @InjectView(R.id.takeoff_pitch) protected TextView _takeoffPitchText;
    @InjectView(R.id.takeoff_pitch_seek_bar) protected SeekBar _takeoffPitchSeekBar;
    @InjectView(R.id.menu_connection_device) protected ImageView _connectionDeviceMenu;

    /**
     * Connection chosen in this dialog, which may differ from droneProfile.connection until save.
     * INVALID_CONNECTION means none is chosen.
     */
    private long _connectionId;
    private Drone droneProfile;
    private String TAG = DroneProfileEditFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Theme_Evvevan);
        // When selectById gives null for the argument id, the warning, toast and dismiss below
        // run, and onCreateView then returns no view.
        droneProfile = loadOrCreateProfile();

        if (droneProfile == null) {
            Blog.w(TAG, "Invalid drone ID");
            App.toast("Invalid drone ID");
            dismiss();
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards the case onCreate already dismissed; without it the code below would dereference
        // a null profile.
        if (droneProfile == null) return null;
        View layout = inflater.inflate(R.layout.fragment_add_edit_drone_profile, container, false);
        ButterKnife.inject(this, layout);

        //figure out connectionId
        if (savedInstanceState != null) {
            // Saved state wins over the profile, so a connection picked but not yet saved survives
            // recreation. The INVALID_CONNECTION default covers a bundle without the key.
            _connectionId = savedInstanceState.getLong(CONNECTION_KEY, INVALID_CONNECTION);
        } else _connectionId = (droneProfile.connection != null) ? droneProfile.connection.id : INVALID_CONNECTION;

        //set name
        _droneProfileName.setText(droneProfile.name);

        //set connection item
        updateConnectionViews();

        //set toolbar navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        //set the progress of max landing decent rate
        int landingDescentRate = (int) Math.max(droneProfile.landDecentRateMax, LANDING_DESCENT_FLOOR); // keeps number at least 10
        // Clamps the stored rate into 10..40 before display. For example, 55 becomes 40 with
        // progress 30, 5 becomes 10 with progress 0, and 12.7 is truncated to 12 by the int cast.
        int ceilingBoundedDescent = (int) Math.min(landingDescentRate, LANDING_DESCENT_CEILING);
        landingDescentRate = ceilingBoundedDescent;
        _MaxDecentRate.setText(String.valueOf(landingDescentRate) + "%");
        decentRateSeekBar.setProgress((int)(landingDescentRate - LANDING_DESCENT_FLOOR));
        decentRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // i plus the double floor is a double, so progress 15 shows 25.0% here while the
                // initial text above shows 25%.
                _MaxDecentRate.setText(String.valueOf(i + LANDING_DESCENT_FLOOR) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //set the progress of takeoff pitch
        int pitch = (int) Math.max(droneProfile.takeOffPitchDegrees, TAKEOFF_PITCH_FLOOR);  // keeps pitch from dropping below 20
        int ceilingBoundedPitch = (int) Math.min(pitch, TAKEOFF_PITCH_CEILING);
        pitch = ceilingBoundedPitch;
        _takeoffPitchText.setText(String.valueOf(pitch) + "°");
        // Uses the same floor-offset scheme as descent: pitch 30 gives progress 10, and a stored
        // 45 is clamped and shown as 40.
        _takeoffPitchSeekBar.setProgress((int)(pitch - TAKEOFF_PITCH_FLOOR));
        _takeoffPitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                _takeoffPitchText.setText(String.valueOf(i + TAKEOFF_PITCH_FLOOR) + "°");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the unsaved connection choice across recreation; onCreateView reads it back.
        outState.putLong(CONNECTION_KEY, _connectionId);
    }

    private void updateConnectionViews() {
        // Looks the connection up again from the id on each call. When selectById returns null,
        // the device row hides and the add-connection row shows.
        Connection connection = Connection.selectById(_connectionId);

        if (connection == null) {
            _connectionDeviceLayout.setVisibility(View.GONE);
            _newConnectionLayout.setVisibility(View.VISIBLE);
            _connectionDeviceLabel.setText("Add connection");
        } else {
            _connectionDeviceLayout.setVisibility(View.VISIBLE);
            _newConnectionLayout.setVisibility(View.GONE);

            //only show XRDName if the drone profile type matches
            switch (connection.type) {
                case USB:
                    _usbLayout.setVisibility(View.VISIBLE);
                    _networkLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.GONE);
                    break;

                case BOTBOX:
                    _networkLayout.setVisibility(View.GONE);
                    _usbLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.VISIBLE);
                    _xrdName.setText(connection.name);
                    break;

                case TCP:
                case UDP:
                    _networkLayout.setVisibility(View.VISIBLE);
                    _usbLayout.setVisibility(View.GONE);
                    _xrdLayout.setVisibility(View.GONE);
                    break;

                // Any other type is treated like no connection: the device row is hidden and the
                // add row is offered again.
                default:
                    _newConnectionLayout.setVisibility(View.VISIBLE);
                    _connectionDeviceLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private Drone loadOrCreateProfile() {
        // first, check bundle
        Bundle bun = getArguments();
        // With no arguments, or arguments lacking DRONE_KEY, the id stays INVALID_DRONE and a new
        // unsaved Drone is returned. Any other id is looked up and may come back null.
        long droneId = bun == null ? INVALID_DRONE : bun.getLong(DRONE_KEY, INVALID_DRONE);
        return droneId == INVALID_DRONE ? new Drone() : Drone.selectById(droneId);
    }

    @OnClick(R.id.new_connection_layout)
    protected void onNewConnectionClicked() {
        DroneProfileConnectionListFragment f = new DroneProfileConnectionListFragment();
        Bundle bun = new Bundle();
        String tag = getTag();
        bun.putString(DRONE_PROFILE_ADD_EDIT_TAG_KEY, tag);
        f.setArguments(bun);
        f.show(getFragmentManager(), "new connection list");
    }

    /**
     * Replaces the pending connection choice and redraws the rows. Like every other change here,
     * it reaches the Drone only when save is clicked.
     */
    public void setConnection(long connectionId) {
        _connectionId = connectionId;
        updateConnectionViews();
    }

    @OnClick(R.id.menu_connection_device)
    protected void onMenuClicked(View view) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the delete item is handled: it clears the pending connection but leaves the
                // stored profile alone until save. Other items return false.
                boolean handled = false;
                switch (menuItem.getItemId()) {
                    case R.id.delete: {
                        _connectionId = INVALID_CONNECTION;
                        updateConnectionViews();
                        handled = true;
                        break;
                    }
                }

                return handled;
            }
        });

        popupMenu.inflate(R.menu.drone_profile_connection);
        popupMenu.show();
    }

    @OnClick(R.id.save)
    protected void onSaveClicked() {
        // An empty name only marks the field with an error, leaving both the profile and the
        // dialog as they are.
        if (_droneProfileName.getText().length() == 0) {
            _droneProfileName.setError("Please enter a name");
        } else {
            droneProfile.name = _droneProfileName.getText().toString();
            // Re-reads the connection from the pending id, so a cleared choice stores whatever
            // selectById returns for INVALID_CONNECTION.
            droneProfile.connection = Connection.selectById(_connectionId);
            // Reverses the floor offset: descent progress 15 saves 25.0, and pitch progress 10
            // saves 30.0.
            droneProfile.landDecentRateMax = (float) (decentRateSeekBar.getProgress() + LANDING_DESCENT_FLOOR);
            droneProfile.takeOffPitchDegrees = (float) (_takeoffPitchSeekBar.getProgress() + TAKEOFF_PITCH_FLOOR);
            droneProfile.save();
            // The tab switch runs before dismiss, and its failure is caught inside setActivityTab,
            // so dismiss still runs.
            setActivityTab();
            dismiss();
        }
    }

    /**
     * Casts the host to MainActivity. Any exception, such as from a different host class or no
     * attached activity, is logged rather than thrown.
     */
    private void setActivityTab() {
        //Jump to drone profile list fragment
        try {
            ((MainActivity) getActivity()).onTabSelected(NavigationDrawerView.NavigationTab.DroneProfiles);
        } catch (Exception e) {
            Blog.e("Error changing tab position of activity.", e);
        }
    }
}
